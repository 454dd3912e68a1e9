package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.vp.impl.Property;

public class XPathObject {

	private XPathObject(){}
	public static XPathObject myInstance = null;
	/**
	 * Creates the shared instance on the first call and returns that same object afterwards.
	 */
	public static XPathObject getInstance(){
		if(myInstance == null)
			myInstance = new XPathObject();
		return myInstance;
	}
	
	
	public String XpathTag(String xpath, String name){
		if(name.trim().isEmpty())return null;
		if(xpath.contains("*")){
			xpath = xpath.replaceFirst("\\*",name.trim());
		}else{
			// Offset 3 skips ".//", so for ".//input[@id='q']" the tag read here is "input"; a
			// different name returns null.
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
			// Adding 8 skips "text()=" and the opening quote to reach the quoted value.
			loc1=xpath.indexOf("text()")+8;
			// The closing quote is searched for with the same character as the opening one, since
			// quote() may have used either a single or a double quote.
			loc2=xpath.indexOf(xpath.charAt(loc1-1), loc1);
			inText=xpath.substring(loc1,loc2);
			if(!inText.equalsIgnoreCase(name))return null;
		}else{
			xpath = xpath.concat("[text()="+quote(name)+"]");
		}					
		return xpath;
	}
	public String XpathAttribute(String xpath, String key, String value){
		int loc1,loc2;
		String inText;
		if(key.equalsIgnoreCase("className"))
			key = "class";
		if(xpath.contains("@"+key)){
			// Adding key length plus 3 skips "@", the key, "=" and the opening quote. For "@id='" the offset is 5.
			loc1=xpath.indexOf("@"+key)+key.length()+3;
			loc2=xpath.indexOf(xpath.charAt(loc1-1), loc1);
			inText=xpath.substring(loc1,loc2);
			if(!inText.equalsIgnoreCase(value))return null;
		}else{
			xpath = xpath.concat("[@"+key+"="+quote(value)+"]");
		}
		return xpath;
	}

	/**
	 * Wraps a value as an XPath string literal: single quotes, else double quotes, else concat()
	 * when both occur; for a'b"c it yields concat('a',"'",'b"c').
	 */
	private static String quote(String s){
		if(s.indexOf('\'')<0) return "'"+s+"'";
		if(s.indexOf('"')<0) return "\""+s+"\"";
		return "concat('"+s.replace("'", "',\"'\",'")+"')";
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
				else if(key.equalsIgnoreCase("text"))
					xpath = XpathText(xpath,value);
				else
					xpath = XpathAttribute(xpath,key,value);
				// A conflicting property ends the search with null, and so does any exception
				// while reading properties.
				if(xpath==null) return null;
			}
		}catch(Exception e){return null;}
		return xpath;
	}
}
