/*
 * Represents one row of a Dojo grid; the row is not mapped itself and serves the grid proxy's
 * lookups. Its cell children, reached through the enumeration and released after each walk, give
 * the row's text, its column array and the cell matching a subitem. The "index" and "isHeader"
 * properties decide which index or text keys the row matches.
 */
package com.bravoria.test.ft.domain.html.dojo;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.html.HtmlProxy;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;

import java.util.Vector;

public class DojoGridRowProxy extends DojoHtmlGuiProxy {

    public DojoGridRowProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {
        super(domain, channel, handle);
    }
    
    public boolean shouldBeMapped() {
        return false;
    }
    
    
    /**
     * ".text" joins the cells' texts, each preceded by one space, in the same way as the grid's
     * text; e.g. cells "x" and "y" give " x y". Without an enumeration the result is the empty
     * string.
     */
    public Object getPropertyInternal(String propertyName) {
        
        if(propertyName.equals(".text")) {  
            HtmlProxy child;                       
            String text = "";
            HtmlElementEnumeration children = (HtmlElementEnumeration)getChildrenEnumeration();                                   
            if(children != null) {                              
                while(children.hasMoreElements()) {
                    child = (HtmlProxy)children.nextElement();
                    if(child instanceof DojoGridCellProxy) {
                        String colText = child.getText();
                        if (colText!=null) {
                           text = text + " "+colText;
                        }
                    }
                }
                children.release();              
                return text;
            } else {
               return text;               
            }
        } 
        return super.getPropertyInternal(propertyName);
    }
    
    /**
     * Returns -1 when the index property is missing.
     */
    public int getIndex() {
        Integer indexProperty = (Integer)getPropertyInternal("index");
        if (indexProperty!=null) {
           return indexProperty.intValue();
        } else {
           return -1;
        }                   
    }
    
    /**
     * Returns null both when there is no enumeration and when the row has no cell children, never
     * an empty array, so callers must check for null.
     */
    protected DojoGridCellProxy[] getColumnsArray() {

		Vector v = new Vector();
		HtmlProxy child;

		HtmlElementEnumeration children = (HtmlElementEnumeration) getChildrenEnumeration();

		if (children != null) {
			while (children.hasMoreElements()) {
                child = (HtmlProxy)children.nextElement();
				if (child instanceof DojoGridCellProxy) {
					v.addElement((DojoGridCellProxy) child);
                }
			}
            
            children.release();
            
            DojoGridCellProxy[] rowElements = null;
            
            int n = v.size();
            if (n > 0) {
                rowElements = new DojoGridCellProxy[n];
                for (int i = 0; i < n; i++) {
                    rowElements[i] = (DojoGridCellProxy) v.elementAt(i);
                }
            }
            return rowElements;
		} else {
			return null;
        }
        
	}
    
    public boolean isHeaderRow() {
        boolean isHeader = false;
        
        // A missing property counts as not a header row.
        Boolean isHeaderProperty = (Boolean)getPropertyInternal("isHeader");
        if (isHeaderProperty!=null) {
            isHeader = isHeaderProperty.booleanValue();
        }
        return isHeader;
    }
    
    /**
     * An Index matches by equal row index. Any Text matches every header row, whatever its text,
     * so text keys are searched only in header rows.
     */
    public boolean equalsSubitem(Subitem subitem) {
        if (subitem instanceof Index) {
            if (this.getIndex() == ((Index)subitem).getIndex()) {
               return true;
            }
            return false;
        } 
        if (subitem instanceof Text) {
            return isHeaderRow();
        }
        return false;
    }
    
    /**
     * An Index is exceeded by a row with a greater index; a Text is exceeded by every non-header
     * row.
     */
    public boolean exceeds(Subitem subitem) {
        if (subitem instanceof Index) {
            if (this.getIndex() > ((Index)subitem).getIndex()) {
               return true;
            }
            return false;
        }        
        if (subitem instanceof Text) {
            return !isHeaderRow();
        }
        return false;
    }
    
    /**
     * Returns the first cell child whose equalsSubitem matches, or null for a null subitem, a
     * missing enumeration or no match. The enumeration is released even after an early break.
     */
    public DojoGridCellProxy getDataCell(Subitem subitem) {
        DojoGridCellProxy cellProxy = null;      
        if (subitem!=null) {                  
            HtmlElementEnumeration children = (HtmlElementEnumeration)getChildrenEnumeration();
            if(children != null) {
                HtmlProxy child;
                while(children.hasMoreElements()) {
                    child = (HtmlProxy)children.nextElement();
                    if(child instanceof DojoGridCellProxy) {
                        if (((DojoGridCellProxy)child).equalsSubitem(subitem)) {
                            cellProxy = (DojoGridCellProxy)child;
                            break;
                        }
                    }
                }
                children.release();
            }
        } 
        return cellProxy;
    }
    

}
