package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.script.FlexKeyModifiers;
import com.bravoria.test.ft.script.FlexScrollDetails;
import com.bravoria.test.ft.script.FlexScrollDirections;
import com.bravoria.test.ft.script.Position;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.MethodSpecification;

/**
 *   This class serves as the base class for all class in the FlexContainer classification
 *
 * @see         FlexObjectProxy
 */
public class FlexContainerProxy extends FlexObjectProxy
{

	/* This constants define the property strings*/
	protected static final String  PROPERTY_CREATIONINDEX   = "creationIndex";
	protected static final String  PROPERTY_CREATIONPOLICY  = "creationPolicy";
	protected static final String  PROPERTY_LABEL           = "label";
	protected static final String  PROPERTY_NUMCHILDREN     = "numChildren";

	/* This constants define the Policy strings*/
	protected static final String    POLICY_AUTO               	=   "auto";
	protected static final String    POLICY_ALL                	=   "all";
	protected static final String    POLICY_NONE               	=   "none";
	protected static final String    POLICY_QUEUED 				= 	"queued";


    /* This constants define the scroll direction strings */
    private static final String ScrollDirectionValue[] = {"SCROLL_HORIZONTAL", "SCROLL_VERTICAL"};
    /* This constants define the scroll param strings */
    private static final String ScrollDetailsValue[] = {"ATBOTTOM", "ATLEFT", "ATRIGHT", "ATTOP", "ATLINEDOWN","ATLINELEFT","ATLINERIGHT","ATLINEUP","PAGEDOWN","PAGELEFT","PAGERIGHT","PAGEUP","THUMBPOSITION","THUMBTRACK"};

	/**
	  * Returns the test object's proxy class name.
	  * @return String the test object proxy's class name.
	  */
	public String getTestObjectClassName() {
		return"FlexContainerTestObject";
	}

	/**
	  * Creates a test object proxy instance linked to the Domain object on which it绳s applied.
	  * @param theDomain the domain to which the test object
	  *                 proxy's capabilities belong
	  * @param theChannel The channel handle.
	  * @param theAutomationID a moniker used to resolve the test
	  *                 object proxy to an actual test object.
	  */
	public FlexContainerProxy(FlexTestDomainImplementation theDomain, IChannel theChannel , String theAutomationID)
	{
    	super(theDomain,theChannel, theAutomationID);

	}

	/**
	  * Creates a test object proxy instance linked to the Domain object on which it绳s applied.
	  * @param theDomain the domain to which the test object
	  *                 proxy's capabilities belong
	  * @param theAutomationID a moniker used to resolve the test
	  *                 object proxy to an actual test object.
	  */
	public FlexContainerProxy(FlexTestDomainImplementation theDomain, String theAutomationID)
	{
    	super(theDomain, theAutomationID);

    }


	/**
	  * Sets the property conditionally
	  * @param propertyName  Name of the property
	  * 		 value			Property value
	  */

	public void setProperty(String propertyName,Object value)
	{
	 	// numChildren is treated as read-only, so attempts to set it are ignored silently.
	 	if (propertyName.equals(PROPERTY_NUMCHILDREN))
	 	  return;
	 	// A creationPolicy value is applied only if it is auto, all, none or queued, matched
	 	// case-insensitively. Any other value, including null, is dropped without error.
	 	if (propertyName.equals(PROPERTY_CREATIONPOLICY))
	 	  if (!isValidPolicy((String)value))
	 	    return;

	 	    // Despite the indentation, this runs for every property except numChildren and a
	 	    // rejected creationPolicy.
	 	    super.setProperty(propertyName,value);
	}


	private boolean isValidPolicy(String creationPolicy)
	{

	    // A null policy counts as invalid, so the equalsIgnoreCase calls below never see null.
	    if (creationPolicy == null)
	      return false;

	    if (!(creationPolicy.equalsIgnoreCase(POLICY_AUTO) ||
	          creationPolicy.equalsIgnoreCase(POLICY_ALL)||
	          creationPolicy.equalsIgnoreCase(POLICY_NONE) ||
	          creationPolicy.equalsIgnoreCase(POLICY_QUEUED)))
	 	  return false;
	    else
	      return true;
	}


    public int getNumChildren(){

	    	int numChildren = 0;
	    	try {
	    		// Returns 0 when the property is missing, not a String, or not a number. Hex forms
	    		// such as "0x10" are accepted by Integer.decode.
	    		numChildren = Integer.decode((String)getProperty(PROPERTY_NUMCHILDREN)).intValue();
	    	}
	    	catch(Exception e){
	    	}
	    	return numChildren;
	    }


	/**
	 * Returns the method specifier object for the passed in command name.
	 * @param eventName The command string.
	 * @param eventArgs A command argument string.
	 * @return MethodSpecification  The method specification object for the
	 *                              passed in command.
	 */
	public MethodSpecification GetMethodSpec(String eventName,String eventArgs)
	{
		debug.debug("GetMethodSpec called for "+getObjectClassName() );
		debug.debug("eventName "+eventName+ " args ["+ eventArgs+"]");
	    // The flags are captured before parsing so that the specs built here carry the modifier
	    // state from when the event arrived.
	    preDownState = getScriptCommandFlags();
	    Object[] argsArr = (Object[]) null;

	    try {
		   
	    	if (eventName.equalsIgnoreCase("scroll")) {
	    	debug.debug("Inside the SCROLL getmethodSpec");
	    	String[] scrollArgs = eventArgs.split("_RFT_SEP_");
	    	if (scrollArgs.length == 0 ){
	    		   //do nothing
	    		   }
	    	else{
	    		    // Expects "position_RFT_SEP_direction[_RFT_SEP_details]" with 1-based codes
	    		    // into the tables above. For example, "40_RFT_SEP_1_RFT_SEP_1" becomes
	    		    // Position(40), SCROLL_HORIZONTAL and ATBOTTOM.
	    		    int position = Integer.decode(scrollArgs[0]).intValue();
	    		    int intDirection = Integer.decode(scrollArgs[1]).intValue();
	    		    String scrollDirection = "FlexScrollDirections." + ScrollDirectionValue[intDirection - 1];
	    		    debug.debug("The scrolldirection is" + scrollDirection);

	    		    argsArr = new Object[scrollArgs.length];
	    		    argsArr[0] = new Position(position);
	    		    argsArr[1] = MethodSpecification.scriptConstant(scrollDirection);
	    		    debug.debug("The methodspecification SCROLLDIRECTION script constant " +argsArr[1]);

	    		    // The details constant is added only when a third field is present, so
	    		    // two-field events replay through scroll(Subitem, String).
	    		    if(scrollArgs.length > 2){
	    		    	int intScrollDetails = Integer.decode(scrollArgs[2]).intValue();
	    				String scrollDetails = "FlexScrollDetails." + ScrollDetailsValue[intScrollDetails - 1];
		    			debug.debug("The scroll details are " +scrollDetails);
	    				argsArr[2] = MethodSpecification.scriptConstant(scrollDetails);
	    				debug.debug("The methodspecification SROLLDETAILS script constant " +argsArr[2]);
	    		    }
	    		}
	    	return MethodSpecification.proxyMethod(this,
	    									   eventName,
	    										 argsArr,
	    										 	preDownState);
	       }
	    	else if (eventName.equalsIgnoreCase("mousescroll")) {
    	    	debug.debug("Inside the MOUSE SCROLL getmethodSpec");
    	    	String[] mouseScrollArgs = eventArgs.split("_RFT_SEP_");
    	    	if (mouseScrollArgs.length == 0 ){
    	    		   //do nothing
    	    		   }
    	    	else{
    	    		    // Only the first field is parsed. For example, "-3" is recorded as
    	    		    // mousescroll(-3), a signed wheel delta.
    	    		    int mouseScrollValue = Integer.decode(mouseScrollArgs[0]).intValue();
    	    		    argsArr = new Object[mouseScrollArgs.length];
    	    		    argsArr[0] = new Integer(mouseScrollValue);
    	    	}
    	    	return MethodSpecification.proxyMethod(this,
    	    											eventName,
    	    												argsArr,
    	    													preDownState);
    	       }

	     }
	    catch (Throwable exc) {
	       debug.error("Exception constructing proxy method spec[" + exc + "]");
		}
		return super.GetMethodSpec(eventName, eventArgs);

	}

	/**
	* Cancels drag operation.
	*/
	public void dragCancel()
	{
		domain.playback(getPlayerId(), (String) theTestObject, "DragCancel","");
	}

	/**
	* Cancels drag operation.
	* @param keyModifier modifier key name as in FlexKeyModifiers
	*/
	public void dragCancel(String keyModifier)
	{
         // The modifier name is converted to its numeric code, and only that number is sent.
         int intKey = FlexKeyModifiers.getKeyNumber(keyModifier);
		 domain.playback(getPlayerId(), (String) theTestObject, "DragCancel", ("" +intKey));
	}

	/**
	* Performs drag and drop operation.
	*/

	public void dragDrop(){
		domain.playback(getPlayerId(), (String) theTestObject,"DragDrop","");
	}

	/**
	* Performs drag and drop operation. Based on the action i,e COPY or MOTION type of action.
	* @param dragAction String DRAGACTION.COPY or DRAGACTION.MOTION
	*/
    public void dragDrop(String dragAction){
    	domain.playback(getPlayerId(), (String) theTestObject,"DragDrop",dragAction);
	}

	/**
	* Performs drag and drop operation. Based on the action i,e COPY or MOTION type of action.
	* Describes dragged object data format
	* @param dragAction String DRAGACTION.COPY or DRAGACTION.MOTION
	* @param draggedItem String design_time
	*/
    public void dragDrop(String dragAction, String draggedItem){
    	// The action and item are sent as one string with nothing between them.
    	String dragValues = dragAction+draggedItem;
    	domain.playback(getPlayerId(), (String) theTestObject,"DragDrop",dragValues);
	}

	/**
	* Performs drag and drop operation. Based on the action i,e COPY or MOTION type of action.
	* Describes dragged object data format
	* @param dragAction String DRAGACTION.COPY or DRAGACTION.MOTION
	* @param draggedItem String design_time
	* @param keyModifier  as in the FlexKeyModifier
	*/
	public void dragDrop(String dragAction, String draggedItem, String keyModifier){
		int intKey = FlexKeyModifiers.getKeyNumber(keyModifier);
		// The modifier's numeric code is appended directly. For example, dragAction + draggedItem
		// + 2.
		String dragDetails = dragAction +draggedItem + intKey ;
		domain.playback(getPlayerId(), (String) theTestObject, "DragDrop", dragDetails);
	}

	/**
	* Starts a drag operation
	*/
	public void dragStart(){
		domain.playback(getPlayerId(), (String) theTestObject, "DragStart","");
	}

	/**
	* Starts a drag operation.
	* @param draggedItem String representation
	*/
	public void dragStart(String draggedItem){
		domain.playback(getPlayerId(), (String) theTestObject,"DragStart",draggedItem);
	}

	/**
	* Starts a drag operation.
	* @param draggedItem String representation
	* @param keyModifier modifier key name as in FlexKeyModifiers
	*/

	public void dragStart(String draggedItem, String keyModifier){
		int intKey = FlexKeyModifiers.getKeyNumber(keyModifier);
		// The item string is followed immediately by the modifier's numeric code.
		String dragStartVal = draggedItem + intKey ;
		domain.playback(getPlayerId(), (String) theTestObject,"DragStart",dragStartVal);
	}

	/**
	 * Scroll the container along the scrollDirection by some number of pixels.
	 * @param subitem Position object indicating the position
	 * @param scrollDirection name of the scroll direction as in FlexScrollDirections
	 * @return void
	 */
	 public void scroll(Subitem subitem, String scrollDirection)
	 {
		 Position scrollPosition   = (Position) subitem;
		 int position              = scrollPosition.getPosition();
		 // The subitem must be a Position. The payload "position_RFT_SEP_directionNumber" mirrors
		 // what GetMethodSpec parses.
		 String containerScrollDetail = position+"_RFT_SEP_"+FlexScrollDirections.getScrollDirectionNumber(scrollDirection);

		 domain.playback(getPlayerId(), (String) theTestObject, "Scroll", containerScrollDetail);
	 }

	 /**
	  * Scroll the container along the scrollDirection by some number of pixels.
	  * @param subitem Position object indicating the position
	  * @param scrollDirection name of the scroll direction as in FlexScrollDirections
	  * @param scrollDetails name of the scroll details as in FlexScrollDetails
	  * @return void
	  */
	  public void scroll(Subitem subitem, String scrollDirection, String scrollDetails)
	  {
		  Position scrollPosition   = (Position) subitem;
		  int position              = scrollPosition.getPosition();
		  // The details number is added as a third _RFT_SEP_ field.
		  String containerScrollDetail = position+"_RFT_SEP_"+FlexScrollDirections.getScrollDirectionNumber(scrollDirection)+"_RFT_SEP_"+FlexScrollDetails.getScrollNumber(scrollDetails);

		  domain.playback(getPlayerId(), (String) theTestObject, "Scroll", containerScrollDetail);
	  }

	  /**
	   * This method performs the mousescroll operation on the containers
	   * @param delta the mouse wheel scroll amount
	   */

	  public void mousescroll(int delta){
		  // The delta is sent as a signed decimal string. For example, -3 becomes "-3".
		  domain.playback(getPlayerId(), (String) theTestObject, "MouseScroll",delta+"");

	  }



}
