/*
 * Sorts a set of recognition properties into the groups that decide how an HTML search can run:
 * XPath-optimizable, non-optimizable, tool-specific class values, regular-expression values and
 * document-level .title/.url properties. validateProps fills the lists and sets the optimizable
 * flag, and callJqueryFind and the getters then read them. The lists live on one shared instance
 * and validateProps never resets them, so entries from an earlier set stay unless
 * clearAllPropsAndFlags runs first. Any invalid property empties every list and clears both flags.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.value.RegularExpression;
import com.bravoria.test.ft.vp.impl.Property;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class HtmlXPathObject {
	
	private HtmlXPathObject() {
		  
	}
	
	public static HtmlXPathObject myInstance = null;

	public static HtmlXPathObject getInstance() {
	  if (myInstance == null) {
	   myInstance = new HtmlXPathObject();
	  }
	  return myInstance;
	}
	
	private boolean isOptimizable = false;
	private ArrayList xPathOptimizableProps = new ArrayList();
	private ArrayList xPathNonOptimizableProps = new ArrayList();
	private ArrayList rftSpecificProps = new ArrayList();
	private ArrayList regexProps = new ArrayList();
	private ArrayList documentSpecificProps = new ArrayList();
	private boolean considerDocument = false;	
	/**
	 * Property names that always go to the non-optimizable group. isXpathNonOptProps matches them
	 * ignoring case, so Type also catches the type property that isValidClass derives.
	 */
	private static final Set nonOptProps = new HashSet(Arrays.asList(            
			new String[] {				
				"Type","Bounds","CellIndex","Checked","ClassIndex","ClientRect","Cookie",                
                "HasFocus","HasScript","Indeterminate","Index","OffsetHeight","OffsetLeft","OffsetRight", "OffsetTop",
                "OffsetWidth","ReadyState","RowIndex","ScreenLeft","ScreenTop","Select", "SelectedIndex","Window"            
			}));
    
 
	public boolean isConsiderDocument() {
		return considerDocument;
	}

	public void setConsiderDocument(boolean considerDocument) {
		this.considerDocument = considerDocument;
	}

	public boolean isOptimizable() {
		return isOptimizable;
	}

	public void setOptimizable(boolean optimizable) {
		this.isOptimizable = optimizable;
	}
	
	/**
	 * Returns the optimizable entries whose names are not in nonOptProps and appends the rest to
	 * the non-optimizable list on every call. For Html.INPUT.text, the type entry added by
	 * isValidClass is moved this way, while tag stays.
	 */
	public Property[] getXPathOptimizableProps() {
		List propsList = new ArrayList();
		Property currentProp;

		for (int i = 0; i < xPathOptimizableProps.size(); i++) {
			currentProp = (Property) xPathOptimizableProps.get(i);
			if (!isXpathNonOptProps(currentProp.getProperty().toString()))
				propsList.add((Property) xPathOptimizableProps.get(i));
			else
				xPathNonOptimizableProps.add((Property) xPathOptimizableProps.get(i));
		}

		Property[] props = new Property[propsList.size()];

		for (int i = 0; i < propsList.size(); i++)
			props[i] = (Property) propsList.get(i);

		return props;
	}

	/**
	 * Always returns false, as do the other add methods.
	 */
	public boolean addToXPathOptimizableProps(Property prop) {
		xPathOptimizableProps.add(prop);
		return false;
	}
	
	public Property[] getXPathNonOptimizableProps() {
		Property[] props = new Property[xPathNonOptimizableProps.size()];
		for (int i = 0; i < xPathNonOptimizableProps.size(); i++)
			props[i] = (Property) xPathNonOptimizableProps.get(i);
		return props;
	}

	public boolean addToXPathNonOptimizableProps(Property prop) {
		xPathNonOptimizableProps.add(prop);
		return false;
	}
	
	public boolean addToJqueryRegexProps(Property prop) {
		regexProps.add(prop);
		return false;
	}
	
	public Property[] getRFTspecificProps() {
		Property[] props = new Property[rftSpecificProps.size()];
		for (int i = 0; i < rftSpecificProps.size(); i++)
			props[i] = (Property) rftSpecificProps.get(i);
		return props;
	}

	public boolean addToRFTspecificProps(Property prop) {
		rftSpecificProps.add(prop);
		return false;
	}
	
	public void clearAllPropsAndFlags() {
		xPathOptimizableProps.clear();
		xPathNonOptimizableProps.clear();
		rftSpecificProps.clear();
		regexProps.clear();
		documentSpecificProps.clear();
		setConsiderDocument(false);
		setOptimizable(false);	
	}
	
	/**
	 * Checks and files each property in order. The first invalid one clears everything before
	 * returning, so no partial result from this call remains.
	 */
	public void validateProps(Property[] props) {
		try {			            
            for (int count = 0; count < props.length; count++) {
                if(props[count]== null || props[count].getProperty()== null || props[count].getValue()== null) {
                	clearAllPropsAndFlags();
                	return;
                }
                
                String key = props[count].getProperty().toString();
                key = key.trim();
                // The key is trimmed and a leading dot removed, so .class and class are treated
                // alike; a key of only spaces or a lone dot is invalid.
                if (key.isEmpty() || (key.charAt(0) == '.' && (key = key.substring(1).trim()).isEmpty())) {
                	clearAllPropsAndFlags();
                	return; 
				}                
                
                if (props[count].getValue() instanceof RegularExpression) {
                    RegularExpression regExpr = (RegularExpression) props[count].getValue();
                    if(regExpr.getPattern()== null) {
                    	clearAllPropsAndFlags();
                    	return;
                    }	
                    
					// A regular expression on class goes to the non-optimizable group only when it
					// is the sole property; otherwise it joins the other regex properties.
					if (props.length ==1 && key.equalsIgnoreCase("class"))
						addToXPathNonOptimizableProps(new Property(key, regExpr));
					else
						addToJqueryRegexProps(new Property(key, regExpr));			
				}				
                else  if (key.equalsIgnoreCase("class")) {
                		// A literal class value is not filed itself; isValidClass files its parts
                		// or rejects it.
                		if(!isValidClass(props[count].getValue().toString())) {
                			clearAllPropsAndFlags();
                			return;
                		}
				}	
				else if(isXpathNonOptProps(key)) 
					addToXPathNonOptimizableProps(new Property(key, props[count].getValue()));
				else
					addToXPathOptimizableProps(new Property(key, props[count].getValue()));
                
                    
			}

			// The flag is true only when nothing but plain optimizable properties were found.
			if (xPathNonOptimizableProps.size() > 0 || rftSpecificProps.size() > 0 || regexProps.size() > 0)
				setOptimizable(false);
			else
				setOptimizable(true);
		} catch (Exception e) {
			// Any runtime failure, such as a null props array, is handled like an invalid
			// property.
			clearAllPropsAndFlags();
		}				
	}

    /**
     * Accepts Html followed by one or two dot-separated parts, ignoring case and surrounding
     * spaces. Html.HtmlBrowser, Html.HtmlDocument, Html.Dialog and Html.HtmlDialog are filed as
     * tool-specific class properties. Anything else becomes a tag property plus, with a third
     * part, a type property: Html.INPUT.text gives tag INPUT and type text. Html alone, Html.A.b.c
     * and Web.A return false.
     */
    public boolean isValidClass(String value) {
    	if(value.trim().isEmpty())
    		return false;
		String[] classArr = value.split("\\.");
    if (
			classArr.length < 2 || classArr.length > 3
					|| !classArr[0].trim().equalsIgnoreCase("html")) {
			return false;
		}
    
		if (classArr[1].trim().equalsIgnoreCase("HtmlBrowser")
				|| classArr[1].trim().equalsIgnoreCase("HtmlDocument")) {
			this.addToRFTspecificProps(new Property("class",
					classArr[0].trim() + "." + classArr[1].trim()));
			return true;
		}
    
		if (classArr[1].trim().equalsIgnoreCase("Dialog")||classArr[1].trim().equalsIgnoreCase("HtmlDialog")) {
			this.addToRFTspecificProps(new Property("class",
					classArr[0].trim() + "." + classArr[1].trim()));
			return true;
		}
    
    addToXPathOptimizableProps(new Property("tag", classArr[1].trim()));
			if (classArr.length == 3)
				addToXPathOptimizableProps(new Property("type", classArr[2].trim()));
			return true;

		}

	public boolean isXpathNonOptProps(String key) {
		Iterator it = nonOptProps.iterator();		
		 
		while (it.hasNext()) {			 
            if(it.next().toString().equalsIgnoreCase(key))
            	return true;
        }		
		return false;
	}
	
	/**
	 * True only when there is at least one regex property and no non-optimizable or tool-specific
	 * ones.
	 */
	public boolean callJqueryFind(){
		//will call jquery, only when there are no nonoptimizable or RFT specific props and there are regex props
		if(xPathNonOptimizableProps.size() == 0 && rftSpecificProps.size() == 0 && regexProps.size() > 0)
			return true;
		else
			return false;
	}
	
	/**
	 * Lists the filtered optimizable properties first and the regex properties after them. Because
	 * it calls getXPathOptimizableProps, it has the same side effect on the non-optimizable list.
	 */
	public Property[] getJQueryOptimizableProps() {
		Property[] opt = getXPathOptimizableProps();
		Property[] props = new Property[regexProps.size() + opt.length]; 
		for(int i = 0; i< opt.length; i++)
			props[i] = opt[i];
		
		for(int i =opt.length, j=0; i< props.length; i++, j++ )
			props[i] = (Property) regexProps.get(j);
		
		return props;
	}
	
	/**
	 * Names are matched exactly, dot and case included, so .Title or title make the flag false.
	 * Properties are copied into the document list until the first other name, and those copies
	 * stay after a false result. An empty array sets the flag to true.
	 */
	public void shouldDocBeConsidered(Property[] props) {
		ArrayList documentProps = new ArrayList();
		documentProps.add(".title");
		documentProps.add(".url");
		
		for(int i =0; i< props.length; i++) {
			String property = props[i].getProperty().toString();
			//if any property apart from .title and .url are features in the list then documents are not considered
			if(!documentProps.contains(property)) {
	     		setConsiderDocument(false);
				return;
			} else {
				documentSpecificProps.add(props[i]);
			}
		}
		setConsiderDocument(true);
	}
	
	/**
	 * Returns the live list, so later changes to it show through.
	 */
	public ArrayList getDocSpecificProperty() {
		return documentSpecificProps;
	}	
}
