/*
 * Keeps one Renderer per datastore string and draws visual object map matches into a host AWT
 * frame through an ImageRenderer. renderById and renderImage ask the datastore's VOMFinder for a
 * match; when the flag is the expected one they store the result, then either create and display
 * the ImageRenderer on first use or refresh it, and refresh later redraws that stored result. The
 * host frame is static and shared by all renderers: constructing one replaces it with a new frame
 * whose closing ends the JVM, and getRenderer with a frame replaces it again. Highlight and
 * comment settings are forwarded once the ImageRenderer exists.
 */
package com.bravoria.test.ft.vom.renderer;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.sys.TestContextClient;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vom.VOMFindResult;
import com.bravoria.test.ft.vom.VOMFinder;
import com.bravoria.test.ft.vom.VOMRectangles;
import com.bravoria.test.ft.vom.VisualObjectNotFoundException;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Hashtable;

public class Renderer implements IRenderer {
	
    private static FtDebug debug = new FtDebug("image");

    // flag used to designate whether this is applet or application mode.
    private boolean isApplet = false;

    /**
     * Static, so every renderer draws into whichever frame was set last.
     */
    private static Frame hostFrame = null; 

    /**
     * Created on the first successful render and refreshed afterwards.
     */
    private ImageRenderer imgRend = null;

    /**
     * Last drawn or assigned result, redrawn by refresh and returned by getLastResult.
     */
    private VOMFindResult oldResult = null;

    /**
     * Cache from datastore string to its renderer; entries are only added, never removed.
     */
    private static Hashtable rendererS = new Hashtable();
    
    public static String VIEW_REFRESH = "view_refresh";
    public static String VIEW_INSERT_COMMENT = "view_comment";

    private String datastore = null;
    
    /**
     * Returns null for a null datastore; otherwise creates and caches a renderer on first request.
     */
    private static Renderer getAvailableRenderer(String datastore) {	
    	if(datastore != null){
    		Object retVal = rendererS.get(datastore);
    		if (retVal != null) {
    			return (Renderer) retVal;
    		} 
    		else {
    			Renderer temp = new Renderer(datastore);
    			rendererS.put(datastore, temp);
    			return temp;
    		}
    	}
    	return null;
    }
    
    public static Renderer getRenderer(String datastore) {
        return getAvailableRenderer(datastore);
    }
    
    /**
     * Setting the frame here changes the shared static frame for every cached renderer.
     */
    public static Renderer getRenderer(String datastore, Frame frame) {
        Renderer renderer = getAvailableRenderer(datastore);
        renderer.setHostFrame(frame);
        return renderer;
    }

    private Renderer(String datastore) {
        this(datastore, false);
    }

    private Renderer(String datastore, boolean isApplet) {
        this.isApplet = isApplet;
        this.datastore = datastore;
        initialize();
    }

    // access method to initialize all visuals
    private void initialize() {
        initializeVisuals();
    }

    /**
     * Method to initialize all visual objects attached to GUI
     */
    private void initializeVisuals() {
        // Each new renderer replaces the shared frame with a fresh one.
        hostFrame = new Frame("Functional Test Renderer");
        hostFrame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Closing this frame terminates the whole JVM, not just the renderer.
                System.exit(0);
            }
        });
    }

    public void renderById(IMappedTestObject testObj) {
        try{
        	VOMFindResult result = new VOMFindResult();
        	// When no visual object is found, the blank result is kept, and only a FOUND_ALL
        	// result is drawn.
        	try{
        		result = VOMFinder.getVomFinder(datastore).findMatch(testObj);
        	}catch(VisualObjectNotFoundException e){}
            if (result.getMatchFlag() == VOMFindResult.FOUND_ALL) {
	            oldResult = result;
	            if (imgRend == null) {
	                imgRend = new ImageRenderer(hostFrame, datastore, result);
	                imgRend.display();
	            } else {
	                imgRend.refresh(hostFrame, result);
	            }
	            hostFrame.validate();
	            hostFrame.repaint();
			}
        }catch (Exception e) {
            debug.stackTrace("Exceptin generated ", e, 2);
        }
    }
    
    public void renderImage(String imgFilePath) {
        try{
        	VOMFindResult result = VOMFinder.getVomFinder(datastore).findMatch(imgFilePath);
        	// A lookup by image path is drawn only when the flag is FOUND_IMAGE.
        	if (result.getMatchFlag() == VOMFindResult.FOUND_IMAGE) {
	            oldResult = result;
	            if (imgRend == null) {
	                imgRend = new ImageRenderer(hostFrame, datastore, result);
	                imgRend.display();
	            } else {
	                imgRend.refresh(hostFrame, result);
	            }
	            hostFrame.validate();
	            hostFrame.repaint();
        	}
        }catch (Exception e) {
            debug.stackTrace("Exception generated while rendering image", e, 2);
        }
    }

    /**
     * Redraws only when a frame, a stored result and an ImageRenderer all exist.
     */
    public void refresh() {
        if ((hostFrame != null) && (oldResult != null) && (imgRend != null)) {
            imgRend.refresh(hostFrame, oldResult);
            hostFrame.validate();
            hostFrame.repaint();
        }
    }
    
    public VOMFindResult getLastResult(){
    	return oldResult;
    }
    
    /**
     * Changes what the next refresh draws, without redrawing now.
     */
    public void setVomFindResult(VOMFindResult newResult){
    	oldResult = newResult;
    }
	
	 /**
	  * Stand-alone demo: loads an object map, looks up one test object and renders it in a 500 by
	  * 700 frame.
	  */
	 public static void main(String args[]){
	        TestContextClient.create(null);
	        try{
	        	VOMRectangles rects = new VOMRectangles(new Rectangle(0,0,300,300));
	        	rects.toString();
	        }catch(Exception e){}
	        ObjectMap om = ObjectMap.load(new File("C:\\EclipseWorkspace\\RFT\\Project2\\resources\\Script1.rftxmap"));
	        IMappedTestObject test = om.find("2.GI2Kjgfd2VF:1OY1DM:Lv2aYv2:8WV");
	        Renderer rendTest = Renderer.getRenderer("C:\\EclipseWorkspace\\RFT\\Project2");
	        hostFrame.setSize(500,700);
	        rendTest.renderById(test);
	        om.cleanup();
	    }

	public Frame getHostFrame() {
    	return hostFrame;
	}

	private void setHostFrame(Frame hostFrame) {
    	Renderer.hostFrame = hostFrame;
	}
	
	public void setTOHighlightColor(int r, int g, int b){
    	if(imgRend != null){
    		imgRend.setTOHighlightColor(r, g, b);
    	}
    }
	
	public void setHoverHighlightColor(int r, int g, int b){
		if(imgRend != null){
    		imgRend.setHoverHighlightColor(r, g, b);
    	}
	}
	
	public void setCommentVisibility(boolean visibility){
    	if(imgRend != null){
    		imgRend.setCommentVisibility(visibility);
    	}
	}
	
	/**
	 * Reports false until the first successful render has created the ImageRenderer.
	 */
	public boolean getCommentVisibility(){
		if(imgRend != null){
    		return imgRend.getCommentVisibility();
    	}
		return false;
	}
}
