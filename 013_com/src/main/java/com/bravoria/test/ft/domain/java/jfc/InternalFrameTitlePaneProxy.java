/*
 * Proxies the title bar of an internal frame, reporting itself as an opaque panel. It routes mouse
 * handling of its child proxies to the owning internal frame or desktop icon proxy.
 * getTitleBarButtons finds which JButton children are the close, minimize and maximize buttons. It
 * first matches their action command, accessible name and tooltip against keywords, then falls
 * back to assigning roles by horizontal position, with the sorted order taken as minimize,
 * maximize, close from left to right. The three button fields are filled only as side effects of
 * that method and of the keyword checks it calls, so the getters return null until
 * getTitleBarButtons has run on a frame.
 */
package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.JavaGuiProxy;
import com.bravoria.test.ft.domain.java.JavaProxy;
import com.bravoria.test.ft.sys.FtReflection;

import java.awt.Component;
import java.awt.Point;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JInternalFrame;

/**
 * This class handles the title pane of an 
 * internal frame. The title pane may consist of:
 * <ul>
 * <li>A title label</li>
 * <li>A menu button</li>
 * <li>A minimize button</li>
 * <li>A maximize button</li>
 * <li>A close button</li>
 * </ul>
 */
public class InternalFrameTitlePaneProxy extends JComponentProxy {

    /**
     * Set by isCloseButton on a keyword match or by position in getTitleBarButtons; null until
     * then.
     */
    private JButton closeButton = null;
    /**
     * Set by isMinimizeutton on a keyword match or by position in getTitleBarButtons; null until
     * then.
     */
    private JButton minimizeButton = null;
    /**
     * Set by isMaximizeButton on a keyword match or by position in getTitleBarButtons; null until
     * then.
     */
    private JButton maximizeButton = null;

    /**
     * Constructor
	 */	
	public InternalFrameTitlePaneProxy(Object o)
	{
		super(o);
	}

	/**
	 * Override of ProxyTestObject method. 
	 * Returns identifying String for the object.
     * @return the role of this object
	 */
	public String getRole()
	{
		// Reported as a plain panel regardless of which buttons it contains.
		return "Panel";
	}
    
    /*
     * @see com.bravoria.test.ft.domain.java.JavaProxy#isOpaque()
     */
    public boolean isOpaque()
    {
        // Always opaque, whatever the wrapped component reports.
        return true;
    }
    
    
    
    /**
     * Get the mappable children of this title pane.
     * Get a registry entry for the AWT swing component corresponding to
     * each mappable child.
     */
    public ProxyTestObject[] getMappableChildren()
    {
        // Every collected child must be a JavaProxy, since each element is cast to one below.
        Vector v = new Vector();
        addMappableChildrenToVector(getChildrenEnumeration(), v);
        
        int size = v.size();
        JavaProxy[] na = new JavaProxy[size];
              
        // We want to set the click handler for any JavaGuiProxies 
        // that are children of us to the click handler for the parent,
        // either JInternalFrameProxy or JDesktopIconProxy.
        for (int i = 0; i < size; i++) {
            na[i] = (JavaProxy)v.elementAt(i);
            if (na[i] instanceof JavaGuiProxy) {
                // The handler is resolved lazily on the first GUI child. It is taken from the
                // mappable parent only when that parent is an internal frame or desktop icon
                // proxy. Once set, it is handed to every GUI child so their clicks are recorded
                // against the frame rather than the title pane.
                if (getProcessMouseEventHandler() == null) {
                    
                    ProxyTestObject parentProxy = getMappableParent();
                    if (parentProxy != null && (parentProxy instanceof JInternalFrameProxy || parentProxy instanceof JDesktopIconProxy)) setProcessMouseEventHandler((JavaGuiProxy)getMappableParent());
                }
                if (getProcessMouseEventHandler() != null) ((JavaGuiProxy)na[i]).setProcessMouseEventHandler(this
                    .getProcessMouseEventHandler());
            }
        }
        
        return na;
    }

    /**
     * Return the close button of this internalFrameTitlePane.
     */
    public JButton getCloseButton() {
      // Null until getTitleBarButtons has identified a close button.
      return closeButton;
    }
    
    /**
     * Return the minimize button of this internalFrameTitlePane.
     */
    public JButton getMinimizeButton() {
      // Null until getTitleBarButtons has identified a minimize button.
      return minimizeButton;
    }
    
    /*
	 * Return the maximize button of this internalFrameTitlePane.
	 */
	public JButton getMaximizeButton() {
	  // Null until getTitleBarButtons has identified a maximize button.
	  return maximizeButton;
	}
    
    
    /*
     * getTitleBarButtons( )
     * gets Close, Iconify and Maximize buttons, if exists, from a JInternalFrame component.
     * 
     */
	public void getTitleBarButtons(JInternalFrame ji) {

		// If given parameter is null, there is no more work for this function.
		if (ji == null)
			return;

		// determine which buttons should be.
		boolean bIconify = ji.isIconifiable();
		// These flags say which buttons the frame should show, and they later fix how many
		// positions are expected.
		boolean bMax = ji.isMaximizable();
	    boolean bCl = ji.isClosable();
	    
	    // No Buttons !?   
	    if( ! (bIconify || bMax || bCl) )
	    	return;
	    
	    // Array of JButtons
	    Vector buttons = new Vector(10);
		
		// These flags track which roles were already found by keyword matching, separately from
		// what the frame allows.
		boolean bButtonsExists = false;
		boolean bClose = false;
		boolean bIconifyExists = false;
		boolean bMaximizeExists = false;
	    
		// get the buttons as components 
	   	Component [] butList = (Component[])FtReflection.invokeMethod("getComponents", theTestObject);
	    // The children are read reflectively from the wrapped pane; without any children nothing
	    // is assigned.
	    if( butList==null || butList.length<1 )
	    	return; 

		// Take the buttons and put them into an object array.
		// This array used to find out each button's location (x,y).   
	    for( int i = 0; i< butList.length; i++ )
	    {
	    	// Only JButton children take part, so labels and other components do not shift the
	    	// positional order.
	    	if( butList[i] instanceof JButton  ){
	    		buttons.add(butList[i]);
	    		bButtonsExists = true;
	    	}
	    }
	    
	    
        // If there are at least one button ...
       if( bButtonsExists && buttons.size() > 0 ){
				
          Object [] buttonsArray = buttons.toArray();
		  int arrLength = buttonsArray.length;
		  int numOfButtons = 0;
		  JButton theButton;
	
		  //  here get the points of all the buttons.
		  Point p [] = new Point [arrLength];
		  // also initialize thePane fields - close, minimize or maximize buttons
          for( int j=0; j<arrLength; j++)
          {
        	// Each keyword check runs only until its role is found, so the first matching button
        	// keeps the field. A later positional assignment can still overwrite it.
        	theButton = (JButton)buttonsArray[j];
        	
        	// Get a flag of whether the button is a close, iconify or maximize button.
        	if( ! bClose )
        		bClose |= isCloseButton(theButton);
            
            if ( ! bIconifyExists )
            	bIconifyExists |= isMinimizeutton(theButton);
            
            if( ! bMaximizeExists )
            	bMaximizeExists |= isMaximizeButton(theButton);
            
            // get button location
            p[j] = theButton.getLocation(); 
            
            // get number of buttons currently showing (and visible). counting the size of who not hidden
            if( theButton.getSize().width > 0 && theButton.getSize().height > 0 )
            	numOfButtons++;
          }
    	
          // if the Close, Minimize AND Maximize buttons were all found - return. 
          // The closeButton, minimizeButton and maximizeButton fields are already initialized.
     	  if ( bClose && bIconifyExists && bMaximizeExists ) return;
		  // If no visible buttons - return.
     	  if( numOfButtons==0 ) return;
		  
	      // Sort the points according to X location priority.	      
	      int [] sortedArr = null;    
	      // sortedArr holds indexes into buttonsArray ordered by x; it does not hold the points
	      // themselves.
	      sortedArr = getButtonSequence( p );

	      // Calculate possible number of buttons due to know properties (closable, iconifiable, maximizable). 
	      int expectedNumOfButtons = 0;
	      boolean bNotAllButtonsAreShowing = false;
	      // The expected count is one per role the frame allows. More showing buttons than roles
	      // sends the code down the first branch.
	      if( bCl )     	expectedNumOfButtons++;
	      if( bIconify ) 	expectedNumOfButtons++;
	      if( bMax )    	expectedNumOfButtons++;
      
	      // Either not all buttons are showing, or they are overlapping ........
	      if( expectedNumOfButtons < numOfButtons )
	    	  bNotAllButtonsAreShowing = true;
      
	      // if not all buttons are showing
	      if( bNotAllButtonsAreShowing ){ 
	          // The sequence is Minimize, Maximize, Close.
	          // So, the Maximize button is the last button!=> its location is arrLength-1
			if( bMax ) {
				// In this branch the close button is never taken by position; maximize is taken
				// from the rightmost slot and minimize from the next one to its left.
				maximizeButton = (JButton)buttonsArray[sortedArr[arrLength-1]];
				arrLength--;
			}
				
			if( bIconify ) {
				minimizeButton = (JButton)buttonsArray[sortedArr[arrLength-1]];
				arrLength--;
			}  
		      
	      } 
	      else{ // The buttons are showing in the anticipated order.
		 
		      // The sequence is Minimize, Maximize, Close.
		      // So, the Close button is the last button!=> its location is arrLength-1

		      if( bCl ){
		    	  // Roles are taken from the right. With minimize, maximize and close all allowed
		    	  // and buttons sorted as [m, x, c], close gets c, maximize gets x, minimize gets
		    	  // m. With only closable and iconifiable, close takes the rightmost and minimize
		    	  // the one before it.
		    	  closeButton = (JButton)buttonsArray[sortedArr[arrLength-1]];
		    	  arrLength--;	
		      }
			
			  if( bMax && arrLength > 0 ) {
				  maximizeButton = (JButton)buttonsArray[sortedArr[arrLength-1]];
				  arrLength--;
			  }
				
			  if( bIconify && arrLength > 0 ) {
				  minimizeButton = (JButton)buttonsArray[sortedArr[arrLength-1]];
				  arrLength--;
		      } 
	      }
      }
	}
    
    /**
     * Returns the indexes of the points ordered by ascending x, using an insertion sort. For x
     * values [30, 10, 20], step 1 gives [1, 0, 2] and step 2 gives [1, 2, 0].
     */
    private int[] getButtonSequence( Point [] pntArray){
    	 
    	// Sort the points according to X location priority.
        int ibubele = pntArray.length; 
        int [] sortedArray = new int [ibubele]; // hold to locations 
        for( int i = 0; i< ibubele; i++ ) sortedArray[i]=i;
        int j, k;
        boolean useI = false;
        
        // i counts num of elements from 1 to end                                                                                        
    	for( int i = 1 ; i < ibubele; i++ )
    	{  // j counts num of processed elems (the array is going to be full)
  		   for( j = 0; j< i; j++ )
  		   {  // search where to put element i - before j, or at the very end (if not reached a location)
  			  // The comparison is strict, so points with equal x keep their original relative
  			  // order.
  			  if( pntArray[i].x < pntArray[sortedArray[j]].x )
  			  {
  				 //shift elements to make place for new number
  				 for( k=i; k>j; k-- ) sortedArray[k]=sortedArray[k-1];
  				 sortedArray[j] = i; // insert in its new place
  			  	 useI=true;
  			  	 break; // break second loop
  			  }  
  		   }  //  ++ j end 
  		   // When no earlier element had a larger x, element i stays at the end of the sorted
  		   // part. Its slot already holds i, because a shift only moves entries when an insertion
  		   // happens.
  		   if( useI )
  			   useI=false;
  		   else
  			   sortedArray[i] = i;  
    	}   //++ i end

    	return sortedArray;
    }
    
    /**
     * Checks if the button can be labeled as the 'Close' button of an internal frame.
     * Method internally sets the class' field of the Close button.
     * @param closeButton is the button to check
     * @return true if we find that it is a close button. false otherwise.
     */
    private boolean isCloseButton( JButton closeButton ){
    	// Use an empty string when null so the string comparisons below are safe.
		String ActionC = closeButton.getActionCommand();
		// The three texts are lowercased, so a case-insensitive substring match on any one of them
		// is enough.
		if( ActionC== null)
			ActionC = new String("");
		else
			ActionC = ActionC.toLowerCase();
		
		// Use an empty string when null so the string comparisons below are safe.
		 String accessib = null;
		 if( closeButton.getAccessibleContext()!=null ) accessib=closeButton.getAccessibleContext().getAccessibleName();
		 if( accessib==null)
			 accessib = new String("");
		 else
			 accessib = accessib.toLowerCase();
		 
		// Use an empty string when null so the string comparisons below are safe.
		 String tooltipt = closeButton.getToolTipText();
		if( tooltipt == null) 
			tooltipt = new String("");
		else
			tooltipt = tooltipt.toLowerCase();
		
		// Any text containing "close" qualifies, and a match also stores the button in the
		// closeButton field.
		if( ActionC.indexOf("close")!= -1 || accessib.indexOf("close") != -1 || tooltipt.indexOf("close") != -1 ){
			this.closeButton = closeButton;
			return true;
		}
		else
			return false;
    }
    
    /**
     * Checks if the button can be labeled as the 'Minimize' button of an internal frame.
     * Method internally sets the class' field of the Minimize button.
     * Related method getMinimizeButton() returns that set button.
     * @param minimizeButton is the button to check
     * @return true if we find that it is a minimize button. false otherwise.
     */
    private boolean isMinimizeutton( JButton minimizeButton ){

    	// Use an empty string when null so the string comparisons below are safe.
    	String ActionC = minimizeButton.getActionCommand();
		if( ActionC== null) 
			ActionC = new String("");
		else
			ActionC = ActionC.toLowerCase();
		
		// Use an empty string when null so the string comparisons below are safe.
		 String accessib = null;
		 if( minimizeButton.getAccessibleContext() != null ) accessib=minimizeButton.getAccessibleContext().getAccessibleName();
		 if( accessib==null)
			 accessib = new String("");
		 else
			 accessib = accessib.toLowerCase();
		 
		// Use an empty string when null so the string comparisons below are safe.
		 String tooltipt = minimizeButton.getToolTipText();
		if( tooltipt == null) 
			tooltipt = new String("");
		else
			tooltipt = tooltipt.toLowerCase();
		
		
		// Either "min" or "iconify" anywhere in the lowercased texts qualifies. A match also
		// stores the button in the minimizeButton field.
		if( ActionC.indexOf("min")!= -1 || accessib.indexOf("min") != -1 || tooltipt.indexOf("min") != -1 ||
				ActionC.indexOf("iconify")!= -1 || accessib.indexOf("iconify") != -1 || tooltipt.indexOf("iconify") != -1){
			this.minimizeButton = minimizeButton;
			return true;
		}
		else
			return false;
    	
    }
    
    /**
     * Checks if the button can be labeled as the 'Maximize' button of an internal frame.
     * Method internally sets the class' field of the Maximize button.
     * Related method getMaximizeButton() returns that set button.
     * @param maximizeButton is the button to check
     * @return true if we find that it is a maximize button. false otherwise.
     */
    private boolean isMaximizeButton( JButton maximizeButton ){
    	// Use an empty string when null so the string comparisons below are safe.
    	String ActionC = maximizeButton.getActionCommand();
		if( ActionC== null)
			ActionC = new String("");
		else
			ActionC = ActionC.toLowerCase();
		
		// Use an empty string when null so the string comparisons below are safe.
		 String accessib = null;
		 if( maximizeButton.getAccessibleContext()!=null) accessib=maximizeButton.getAccessibleContext().getAccessibleName();
		 if( accessib==null) 
			 accessib = new String("");
		 else
			 accessib = accessib.toLowerCase();
		 
		// Use an empty string when null so the string comparisons below are safe.
		 String tooltipt = maximizeButton.getToolTipText();
		if( tooltipt == null) 
			tooltipt = new String("");
		else
			tooltipt = tooltipt.toLowerCase();
		
		
		// Any text containing "max" qualifies, and a match also stores the button in the
		// maximizeButton field.
		if( ActionC.indexOf("max")!= -1 || accessib.indexOf("max") != -1 || tooltipt.indexOf("max") != -1 ){
			this.maximizeButton = maximizeButton;
			return true;
		}else
			return false;
    
    }
}
