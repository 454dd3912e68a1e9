/*
 * Wraps an SWT Composite and reports it as a Panel, or as a TabbedPage when a tab text or tab
 * index recognition property has been added. It is mapped only when it has added recognition
 * properties, and its non-empty tab text is used for its name. Its eclipseId is looked up lazily
 * and cached. Its children are listed in this order: GEF root edit part, palette root and
 * alternate figure canvases; then the reordered SWT children; then any embedded AWT child.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.java.eclipse.IsEclipse;
import com.bravoria.test.ft.domain.java.eclipse.Util;
import com.bravoria.test.ft.domain.java.eclipse.gef.GefUtils;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.util.regex.Regex;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class CompositeProxy extends ScrollableProxy {
	/**
	 * Shared by all instances; it is cleared when the reflective SWT_AWT lookup throws, and after
	 * that the lookup is skipped for every composite.
	 */
	private static boolean isEclipse32 = true;
    String eclipse_id = null;
    /**
     * Set only after a lookup that does not throw, so a failed lookup is retried on the next call.
     */
    boolean foundEclipseID = false;
	public CompositeProxy(Object theObjectInTheSUT) {
		super(theObjectInTheSUT);
	}
    
    public String getRole(){
        
        if(
            getAddedRecognitionPropertyValue(".tabText") == null
            && getAddedRecognitionPropertyValue(".tabIndex") == null){
            
            return "Panel";
        }
        else
            return "TabbedPage";
        
    }
    public boolean shouldBeMapped(){
        return hasAddedRecognitionProperties();
    }
    
    
    public String getDescriptiveName()
    {
        // Empty or missing tab text falls back to the superclass name.
        String text = (String) 
            getAddedRecognitionPropertyValue(".tabText");
    	if ((text != null) && (!text.equals("")))
    	{
    		return ProxyUtilities.getIdentifier(text, 
    			64);
    	}
    	else
    	{
    		return super.getDescriptiveName();	
    	}    
    }	
	public Object getProperty(String propertyName)
	{
		// eclipseId is handled here only inside Eclipse; otherwise the superclass answers.
		if (IsEclipse.isEclipse() && propertyName.equals("eclipseId"))
		{  
            try{
            if(!foundEclipseID && theTestObject instanceof Composite){
                Composite testObject = (Composite)theTestObject;
                eclipse_id = Util.getEclipseIdForComposite(testObject);
                foundEclipseID = true;
            }
            }catch(Exception e) {eclipse_id=null;}
            return eclipse_id;
        }
		else
			return super.getProperty(propertyName);
	}
    public Enumeration getImmediateChildren(){
        try{
            Object[] reOrderedChildren = getReorderedChildren(((Composite)theTestObject).getChildren());
            Vector children = new Vector();
            try {
                Object rootEdit = null;
                Object paletteRoot = null;
                // Reading eclipseId here may run and cache the lookup. GEF children are added only
                // when GEF is enabled and an id exists.
                Object eId = getProperty("eclipseId");
                if(GefUtils.isGefEnabled() &&  eId != null)
                {
                    if(GefUtils.isCompositeGEFBased((Composite)theTestObject)){
                        
                        rootEdit = GefUtils.getActiveRootEditPart( (Composite)theTestObject);
                        paletteRoot = GefUtils.getActivePaletteRoot( (Composite)theTestObject);
                        if(rootEdit != null)
                            children.add(rootEdit);
                        if(paletteRoot != null)
                            children.add(paletteRoot);
                    }
                    if(GefUtils.shouldAllowGefFigures()){
                    Object[] figCanvas  = GefUtils.getAlternateFigureCanvas( (Composite)theTestObject, rootEdit,paletteRoot );
                    if(figCanvas != null && figCanvas.length > 0){
                        int size = figCanvas.length;
                        for(int i = 0; i < size; i++){
                            if(figCanvas[i] != null)
                            children.add(figCanvas[i]);
                        }
                    }
                    }
                }
            }catch(Throwable e){
                // Errors in the GEF part are only logged, so the SWT and AWT children are still
                // listed.
                debug.stackTrace("Error in determining the children for composite",e,0);
            }
            // now add to the enumeration
            for(int i = 0; i< reOrderedChildren.length;i++)
                children.add(reOrderedChildren[i]);
            //get the AWt child if present
            Object awtChild = getAwtChild();
            if(awtChild != null)
                children.add(awtChild);
            Object[] retChildren = children.toArray();
            // An empty list is passed as a null array to ChildEnumerator.
            if(retChildren != null && retChildren.length> 0)
                return new ChildEnumerator(children.toArray());
            else
                return new ChildEnumerator(null);
        }catch(ClassCastException e){
            // A wrapped object that is not a Composite gives an empty enumeration.
            debug.stackTrace("Error in determining the children for composite",e,0);
            return new ChildEnumerator(null);
        }
    }
    private static Regex expSWT = new Regex("^SWT_", 1);
    private Object getAwtChild(){
          // Only SWT.EMBEDDED composites can host an AWT child.
          if((getStyle() & SWT.EMBEDDED) != 0){
            // try the eclipse3.2 technique
            Object awtChild  = getAwtChildForEclipse32();
            if(awtChild != null)
                return awtChild;
            // Fallback: the first native child window whose class name does not start with SWT_ is
            // turned into its AWT component.
            Window window = new Window (getHandle());
            Window[] children = window.enumChildWindows();
            String windowClassName = null;
            int childrenCount = children.length;
            for(int i= 0;i<childrenCount;i++){
                windowClassName = children[i].getWindowClassname();
                if(windowClassName != null && !expSWT.matches(windowClassName)){
                    // got the client
                    return Window.componentFromWindowHandle(children[i].getHandle());
                }
            }
            return null;
            
        }
          return null;
        
                
    }
    /**
     * Calls the static SWT_AWT.getFrame(Composite) by reflection. A null frame is returned without
     * clearing the shared flag.
     */
    private Object getAwtChildForEclipse32(){
        if(isEclipse32){
            try {
                 Class swt_awt	= Class.forName ("org.eclipse.swt.awt.SWT_AWT" );
                 Class[] cs = new Class[]{Composite.class};
                 Method getFrameMethod = swt_awt.getMethod("getFrame",cs);
                 if ( getFrameMethod != null ) {
            		getFrameMethod.setAccessible( true );
        		return getFrameMethod.invoke( null, new Object[] {getObject()} );
        	     }
            }catch(Exception e) {}
        }
        isEclipse32 = false;
        return null;
    }
}
