package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.script.FlexKeyModifiers;
import com.bravoria.test.ft.script.FlexScrollDetails;
import com.bravoria.test.ft.script.FlexScrollDirections;
import com.bravoria.test.ft.script.FlexTriggerEvents;
import com.bravoria.test.ft.script.Position;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataElementList;
import com.bravoria.test.ft.vp.impl.TestDataList;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.awt.Point;
import java.util.Hashtable;

/**
 * The FlexTestObject is the owner object for combobox specific methods, properties and subitems.
 *
 *
 * @see         FlexObjectProxy
 */
public class FlexComboBoxProxy extends FlexObjectProxy{

	/* This constant defines the test object property for selected item */
	private static final String PROPERTY_SELECTED_TEXT = "text";
	/* This constant defines the test object property for editable comboBox */
	private static final String PROPERTY_EDITABLE = "editable";
	/* This constants define the scroll direction strings */
	private static final String ScrollDirectionValue[] = {"SCROLL_HORIZONTAL", "SCROLL_VERTICAL"};
	/* This constants define the scroll param strings */
	private static final String ScrollDetailsValue[] = {"ATBOTTOM", "ATLEFT", "ATRIGHT", "ATTOP", "ATLINEDOWN","ATLINELEFT","ATLINERIGHT","ATLINEUP","PAGEDOWN","PAGELEFT","PAGERIGHT","PAGEUP","THUMBPOSITION","THUMBTRACK"};

	/*This constant holds the contextual data 'Selected Item' text*/
	private static final String TESTDATA_TEXT = 	"Selected Item";
	/*This constant holds the contextual data 'All Items' text*/
	private static final String TESTDATA_ITEMS =	"All Items";



	/**
	 * Creates a test object proxy instance linked to the Domain object on which it绳s applied.
	 * @param theDomain the domain to which the test object
	 *                 proxy's capabilities belong
	 * @param theChannel The channel handle.
	 * @param theAutomationID a moniker used to resolve the test
	 *                 object proxy to an actual test object.
	 *
	 */
	public FlexComboBoxProxy(FlexTestDomainImplementation theDomain, IChannel theChannel , String theAutomationID)
	{
    	super(theDomain,theChannel, theAutomationID);

    }

  	/**
	 * Creates a test object proxy instance linked to the Domain object on which it绳s applied.
	 * @param theDomain the domain to which the test object
	 *                 proxy's capabilities belong
	 * @param theAutomationID a moniker used to resolve the test
	 *                 object proxy to an actual test object.
	 *
	 */
	public FlexComboBoxProxy(FlexTestDomainImplementation theDomain, String theAutomationID)
	{
    	super(theDomain, theAutomationID);

    }

    /**
	 * Returns the test object's proxy class name.
	 * @return String the test object proxy's class name.
	 */
	public String getTestObjectClassName() {
		return"FlexComboBoxTestObject";
	}
	
	public String getRole() {
		return "ComboBox";
	}
	
	public Hashtable getProperties(){
		// Adds the selected text and the editable flag to the superclass property table.
		// java.util.Hashtable rejects null values, so both lookups must return non-null.
		Hashtable props = super.getProperties();
		props.put(PROPERTY_SELECTED_TEXT , getProperty(PROPERTY_SELECTED_TEXT));
		props.put(PROPERTY_EDITABLE , getProperty(PROPERTY_EDITABLE));
	    return props;
	}

	/**
	 * This method returns the set of VP types that are applicable for the Combobox.
	 *
	 * @return Hashtable
	 * @see com.bravoria.test.ft.domain.ProxyTestObject#getTestDataTypes()
	 */
	public Hashtable getTestDataTypes()
	{
		/* HashtableEx will return keys in the order they were inserted, ie. TESTDATA_TEXT first */

		Hashtable result = new HashtableEx();
		result.put(TESTDATA_TEXT,Message.fmt("flex.combobox.datavp_text"));
		result.put(TESTDATA_ITEMS,Message.fmt("flex.combobox.datavp_items"));

	    return result;
	}

	/**
	 * This method builds the ITestData object based on the requested type.
	 *
	 * @see com.bravoria.test.ft.domain.ProxyTestObject#getTestData(String)
	 */
	public ITestData getTestData(String testDataType)
	{
		TestDataText textContext = new TestDataText();

		ITestData result = null;
		Object returnVal = null;

		// An unknown type, or an item list that cannot be read, falls through to a text result. It
		// is empty unless the selected text was found.
		if(testDataType.equals(TESTDATA_TEXT))
			returnVal  =	domain.getProperty(getPlayerId(), (String) theTestObject, PROPERTY_SELECTED_TEXT);
		else if(testDataType.equals(TESTDATA_ITEMS))
		{
			String[] items = getAllItems();
			if(items !=null)
				result = new TestDataList(new TestDataElementList(items));
			if(result != null)
				return result;
		}

		if(returnVal != null)
			textContext.setData((String)returnVal);

		else
			textContext.setData("");

		return textContext;

	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.domain.ProxyTestObject#getDataDriveableCommand()
	 */
	public MethodSpecification getDataDrivableCommand() {
		if(FtDebug.DEBUG)
			debug.verbose("FlexComboBoxProxy.getDataDriveableCommand: start");

        String[] items = getItems();
	    //  get the currently selected/displayed text
	    String text=getValue();


	    // A datapool choice list is offered only when there is current text and at least one child
	    // label. Otherwise an editable combo falls back to free-text input, and a non-editable one
	    // yields no command.
	    if(text != null && items!=null && items.length > 0) {
			debug.verbose("FlexComboBoxProxy.getDataDriveableCommand: text = " +text);

			return MethodSpecification.proxyMethod(this, "select",
			   												new Object[] { MethodSpecification.datapoolRef(text,items) });

		  }
		  else{
			  String isEditable = (String)getProperty(PROPERTY_EDITABLE);
			  debug.debug("TextArea is Editable " + isEditable);
			  // The editable flag is compared case-insensitively against "true".
			  if (!isEditable.equalsIgnoreCase("true")){
				  debug.verbose(this.getClass().getName()+".getDataDriveableCommand: no options found!");
			      return null;
			  }
			  else
				  return MethodSpecification.proxyMethod(this, "input", new Object[] { MethodSpecification.datapoolRef(text) });
		  }

	}

	/**
	 * Returns the items (as visible in the display list for the ClickableListControl) on the list.
	 * @return String[]  The string array containing the display items
	 */
	public String[] getItems(){
		debug.debug("getOptionItems() called for FlexComboBoxProxy");

		ProxyTestObject[] children = getChildren();
		String[] items = (String[]) null;
		FlexListLabelProxy item = null;
		// Returns null when there is no children array, and an empty array when there are no
		// children.
		if(children != null){
			items = new String[children.length];
			for(int i=0; i<items.length; i++){
			// Every child is expected to be a FlexListLabelProxy, and its label is taken as the
			// display text.
			item =(FlexListLabelProxy) children[i];
			items[i]=item.getLabel();
			}
		return items;
		}
		else{
		return items;

		}
	}

	public boolean itemExists(String item){
		String[] items = getItems();
		if(items == null)
		return false;
		for(int i=0; i<items.length; i++){
		if(items[i].equals(item))
		return true;
		}
	return false;

	}

	/**
	 * Builds the method specification for scroll, selectText and type events;
	 * other events are handled by the superclass.
	 * @see com.bravoria.test.ft.domain.ProxyTestObject#GetMethodSpec(java.lang.String, java.lang.String)
	 * @param eventName method name to assign
	 * @param eventArgs string representation of method arguments
	 * @return method spec object for this method
	 */
	public MethodSpecification GetMethodSpec(String eventName, String eventArgs) {
		// The flags are captured before parsing so that every spec built in this method carries
		// the state that was current when the event arrived.
		preDownState = getScriptCommandFlags();
		Object[] argsArr = (Object[]) null;
	    try {
			if (eventName.equalsIgnoreCase("scroll")) {
				String[] scrollArgs = eventArgs.split("_RFT_SEP_");
				if (scrollArgs.length == 0 ){
				   //do nothing
				}
				else{
					    // Scroll arguments arrive as
					    // "position_RFT_SEP_direction[_RFT_SEP_details]" with 1-based codes. For
					    // example, "120_RFT_SEP_2_RFT_SEP_9" becomes Position(120),
					    // FlexScrollDirections.SCROLL_VERTICAL and FlexScrollDetails.PAGEDOWN.
					    // Integer.decode also accepts "0x" hex and leading-zero octal forms.
					    int position = Integer.decode(scrollArgs[0]).intValue();
					    int intDirection = Integer.decode(scrollArgs[1]).intValue();
					    String scrollDirection = "FlexScrollDirections." + ScrollDirectionValue[intDirection - 1];
					    if(FtDebug.DEBUG)
						debug.debug("The scrolldirection is" + scrollDirection);

					    argsArr = new Object[scrollArgs.length];
					    argsArr[0] = new Position(position);
					    argsArr[1] = MethodSpecification.scriptConstant(scrollDirection);
					    if (FtDebug.DEBUG)
				    	debug.debug("The methodspecification SCROLLDIRECTION script constant " +argsArr[1]);
					    if(scrollArgs.length > 2){
							int intScrollDetails = Integer.decode(scrollArgs[2]).intValue();
							String scrollDetails = "FlexScrollDetails." + ScrollDetailsValue[intScrollDetails - 1];
							argsArr[2] = MethodSpecification.scriptConstant(scrollDetails);
							if(FtDebug.DEBUG)
					    	debug.debug("The methodspecification SROLLDETAILS script constant " +argsArr[2]);
					    }
					}
				return MethodSpecification.proxyMethod(this,
						eventName,
							argsArr,
								preDownState);
		}
		else if (eventName.equalsIgnoreCase("selectText") ){

			int start=0;
			int end=0;
		    String[] indices =eventArgs.split("_RFT_SEP_");
			if(indices.length != 0){
			  start = Integer.decode(indices[0]).intValue();
			  end = Integer.decode(indices[1]).intValue();

			  // Equal start and end indices mean no range was selected, so the event is recorded
			  // as a click. For example, "5_RFT_SEP_5" becomes click(Point(5,5)), and
			  // "0_RFT_SEP_0" becomes click with no arguments.
			  if(start == end){
				  eventName = "click";
			  }
		      // A nonzero range such as "3_RFT_SEP_7" becomes selectText(Point(3,7)), matching the
		      // x/y format that selectText(Point) sends back.
		      if (start!=0 || end!=0){
			      Point pt = new Point(start,end);
			      argsArr = new Object[1];
			      argsArr[0] = (Object)pt;
		      }
			}
		    return MethodSpecification.proxyMethod(this,
		       						eventName,
		       							argsArr,
		       								preDownState);

		}
		else if(eventName.equalsIgnoreCase("type")){
				String text = new String();
				// Recorded "type" events are replayed through inputKeys. For example,
				// "a_RFT_SEP_2" becomes inputKeys("a", FlexKeyModifiers.getKeyString(2)).
				String methodName = "inputKeys";
			    String[] argsArray = eventArgs.split("_RFT_SEP_");
				argsArr = new Object[argsArray.length];
				text = text.concat(argsArray[0]);
				argsArr[0] = text;
				if(argsArray.length > 1 )
					argsArr[1] = FlexKeyModifiers.getKeyString(Integer.parseInt(argsArray[1].toString()));

				return MethodSpecification.proxyMethod(this,
							methodName,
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
	 * Get the property for the given property name.
	 *
	 */
	public Object getProperty(String propertyName)
	{
		Object prop = null;
		prop = super.getProperty(propertyName);

		return prop;
	}

	/**
	 * This method returns the children that can be mapped into unique object
	 * map entries.
	 *
	 * @return the list of children that should be mapped in a unique object map.
	 */
	public ProxyTestObject[] getMappableChildren() {
		/* no mappable children for the Combobox class of objects. */
		return null;
	}

	/**
	 * Emulates to activate drop down in combobox list.
	 */

	public void open(){
		domain.playback(getPlayerId(), (String) theTestObject, "Open","");

	}

	/**
	 * Emulates to Deactivate drop down in the combobox list.
	 */

	public void close(){
		domain.playback(getPlayerId(), (String) theTestObject, "Close","");

	}

	/**
	 * Dectivates the drop down with particular trigger event.
	 * @param triggerEvent  Keys as in FlexTriggerEvent
	 *
	 */

	public void close(String triggerEvent){
		FlexTriggerEvents.getKeyNumber(triggerEvent);
		domain.playback(getPlayerId(), (String) theTestObject, "Close", ("" +triggerEvent));
	}


	/**
	 * Emulates to select particular item in the ComboBox list.
	 * @param itemName string of item to be selected
	 * throws [SubitemNotFoundException]
	 */
	public void select(String itemName) {
		// The name must equal a child label exactly, case-sensitively, as reported by getItems.
		// That is a different source from the tabularData list used by select(int).
		if (itemExists(itemName)){
			domain.playback(getPlayerId(), (String) theTestObject, "Select", itemName);
			return;
		}
		else{
			throw new SubitemNotFoundException(getObjectClassName() + itemName + "Not in the item list");

		}
	}

	/**
	 * Emulates to select particular item in the ComboBox list.
	 * @param itemIndex integer item index to be selected
	 * throws [SubitemNotFoundException]
	 */
	public void select(int itemIndex) {
		String itemName = getItemAtIndex(itemIndex);
		// Both a null and an empty item name are reported as a missing subitem before any playback
		// happens.
		if (itemName == null || itemName.equals(""))
			throw new SubitemNotFoundException(getObjectClassName() + itemName + "Not in the item list");
		else
			domain.playback(getPlayerId(), (String) theTestObject, "Select", itemName);

	}

	/**
	 * Inputs a text for combobox list of editable type
	 * @param text  a text string put in the combobox
	 */

	public void input(String text){
		domain.playback(getPlayerId(), (String) theTestObject, "Input", text);

	}

	/**
	 * Selects a specific text
	 * @param pt  start (x) and end (y) index of the text to be selected
	 */

	public void  selectText(Point pt){
		// Encodes the range as "start_RFT_SEP_end". For example, Point(3,7) becomes "3_RFT_SEP_7".
		String args = (pt.x+"") + "_RFT_SEP_" +(pt.y+"");
		domain.playback(getPlayerId(), (String) theTestObject, "SelectText", args);

	}

	/**
	 * Scroll the container along the scrollDirection by some number of pixels.
	 * @param subitem Position object indicating the position
	 * @param scrollDirection name of the scroll direction as in FlexScrollDirections
	 * @return void
	 */
	 public void scroll(Subitem subitem, String scrollDirection)
	 {
		 // The subitem must be a Position. The payload is "position_RFT_SEP_directionNumber", the
		 // same layout GetMethodSpec parses.
		 Position scrollPosition   = (Position) subitem;
		 int position              = scrollPosition.getPosition();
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
		  // Adds the details number as a third field, such as "120_RFT_SEP_2_RFT_SEP_9".
		  String containerScrollDetail = position+"_RFT_SEP_"+FlexScrollDirections.getScrollDirectionNumber(scrollDirection)+"_RFT_SEP_"+FlexScrollDetails.getScrollNumber(scrollDetails);

		  domain.playback(getPlayerId(), (String) theTestObject, "Scroll", containerScrollDetail);
	  }



	/**
	 * Inserts the keyCode of the key pressed in the Combobox.
	 * @param keyCode keycode representation
	 */

	public void inputKeys(String keyCode){
		domain.playback(getPlayerId(), (String) theTestObject,"Type", keyCode);
	}

	/**
	 * Inserts the keyCode of the key pressed in the Combobox.
	 * @param keyCode keycode representation
	 * @param keyModifier int representation of shift key, alt-key,control key etc
	 */

	public void inputKeys(String keyCode, int keyModifier){
		// The modifier travels as its integer after the separator. For example, "a" with 2 becomes
		// "a_RFT_SEP_2".
		String keyDetails = keyCode + "_RFT_SEP_" + keyModifier ;
		domain.playback(getPlayerId(), (String) theTestObject, "Type", keyDetails);
	}

	public String getValue(){

		String selected = null;
	    String text=null;
	    try {
	        // The selected text wins. The first item of tabularData is used only when no text
	        // property exists, and any exception yields "" rather than null.
	        selected = (String)getProperty(PROPERTY_SELECTED_TEXT);
	        // Item labels come from the "tabularData" property as one _RFT_SEP_-delimited string.
	        // For example, "Red_RFT_SEP_Blue" gives {"Red", "Blue"}.
	        String[] items = getAllItems();
	        if (selected != null) text=selected;
	        else if (items != null && items.length > 0)
	          text = items[0];

	    }
	    catch(Exception e) {
	       text="";
	    }

	    return text;
	}

	private String getItemAtIndex(int itemIndex){

		String text = null;
		String[] items = getAllItems();
		if (items != null && items.length > 0){
			// Returns null for an empty list but throws for an index outside 0..length-1 on a
			// non-empty one.
			if(itemIndex < 0 || itemIndex >= items.length)
			throw new IndexOutOfBoundsException("The index" + itemIndex + "out of range");
			text = items[itemIndex];

		}

	    return text;

	}
	 private String[] getAllItems() {
		String[] items = (String[]) null;
		String itemsVal = (String)getProperty("tabularData");

		if(itemsVal != null)
			items = itemsVal.split("_RFT_SEP_");

		return items;
	 }


}
