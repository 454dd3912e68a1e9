package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.vp.impl.Property;

public class XPathUtilsObject {
	private XPathUtilsObject(){}

	public static XPathUtilsObject myInstance = null;
	public static XPathUtilsObject getInstance(){
		if(myInstance == null)
			myInstance = new XPathUtilsObject();
		return myInstance;
	}


	public String XpathTag(String xpath, String name){
		if(name.trim().isEmpty())return null;
		if(xpath.contains("*")){
			xpath = xpath.replaceFirst("\\*",name.trim());
		}else{				
			String inStr = xpath.contains("[")? xpath.substring(3,xpath.indexOf('['))
					: xpath.substring(3);
					if(!inStr.equalsIgnoreCase(name.trim()))return null;
		}					
		return xpath;
	}
	public String XpathText(String xpath, String name){
		if(name.trim().isEmpty())return null;
		int loc1,loc2;
		String inText;
		if(xpath.contains("text()")){
			// The stored name is read from just after "normalize-space('", which is 17 characters
			// long, up to the next single quote, matching the form appended below.
			loc1=xpath.indexOf("normalize-space('", xpath.indexOf("text()"))+17;
			loc2=xpath.indexOf('\'', loc1);
			inText=xpath.substring(loc1,loc2);
			if(!inText.equalsIgnoreCase(name))return null;
		}else{
			// The text test is space-normalized on both sides, so leading, trailing and repeated
			// whitespace do not affect the match.
			xpath = xpath.concat("[normalize-space(text())=normalize-space('"+name+"')]");
		}					
		return xpath;
	}
	public String XpathAttribute(String xpath, String key, String value){
		int loc1,loc2;
		String inText;
		if(key.equalsIgnoreCase("className"))
			key = "class";
		if(xpath.contains("@"+key)){
			loc1=xpath.indexOf("@"+key)+key.length()+3;
			// The value always ends at the next single quote, because tests appended here always
			// wrap values in single quotes.
			loc2=xpath.indexOf('\'', loc1);
			inText=xpath.substring(loc1,loc2);
			if(!inText.equalsIgnoreCase(value))return null;
		}else{
			xpath = xpath.concat("[@"+key+"='"+value+"']");
		}
		return xpath;
	}

	public String getXpathFromProps(Property[] props){
		String xpath=".//*";
		String key,value;
		try{
			for(int i=0;i<props.length;i++){
				key=(props[i].getProperty()).toString();
				value=(props[i].getValue()).toString();

				if(key.equalsIgnoreCase("tag"))
					xpath = XpathTag(xpath,value);
				else if(key.equalsIgnoreCase("text") || key.equalsIgnoreCase("contentText"))
					xpath = XpathText(xpath,value);
				else
					xpath = XpathAttribute(xpath,key,value);
				if(xpath==null) return null;
			}

		}catch(Exception e){return null;}

		String xpathNew= xpath;
		if(xpath.toUpperCase().contains("/A[")){
			xpathNew = xpathNew+"|"+xpath.replaceAll("(?i)/(A)\\[", "/$1/*[");
			xpath = xpathNew;
		}
		// Adds an alternative where the value attribute test is replaced by a text test. For
		// example, "[@value='OK']" is also tried as "[text()='OK']".
		if(xpath.contains("@value")){
			xpathNew = xpath+"|";
			xpathNew = xpathNew+ xpath.replace("@value", "text()");
		}
		// With neither an anchor nor a value test this is the loop's expression; with both, the
		// value alternative is built from the already widened union.
		return xpathNew;
	}
	

	public String getJQueryFromProps(Property[] jQueryOptProps) {
		String jquery="";
		String key,value;
		try{
			for(int i=0;i<jQueryOptProps.length;i++){
				key=jQueryOptProps[i].getProperty().toString();
				value=jQueryOptProps[i].getValue().toString();
				// A tag is appended as-is, so it must come before attribute properties to lead the
				// selector; type properties and any property whose value is "text" add nothing.
				if(key.equalsIgnoreCase("tag"))
					jquery = jquery+value;
				else if(key.equalsIgnoreCase("type")||(value.equalsIgnoreCase("text")))
					; //do nothing
				else
					jquery = JQueryAttribute(jquery,key,value);
				if(jquery==null) return null;
			}
		}catch(Exception e){return null;}

		return jquery;
	}

	private String JQueryAttribute(String jquery, String key, String value) {
		if(key.equalsIgnoreCase("className"))
			key = "class";
		// Plain values go unquoted into brackets, so id q gives "[id=q]"; a value such as
		// RegularExpression(a\d+) on key id becomes ":regex(id,a\\d+)".
		if(value.contains("RegularExpression")){
			// Drops the first 18 characters, the length of "RegularExpression(", and the final
			// character, then doubles backslashes for the selector string.
			value = value.substring(18, value.length()-1);
			value = value.replace("\\", "\\\\");
			if(key.equalsIgnoreCase("text"))
				jquery = jquery.concat(":regtext("+value+")");
			else
				jquery = jquery.concat(":regex(" + key + "," + value + ")");
		}
		else
			jquery = jquery.concat("[" + key + "=" +value+"]");
		return jquery;
	}
}
