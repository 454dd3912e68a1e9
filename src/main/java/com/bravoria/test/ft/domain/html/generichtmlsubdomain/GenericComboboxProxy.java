/*
 * Proxies an HTML combo box for functional testing. It records a mouse press as a click and
 * replays clicks either on the arrow control or on an option picked by text or by index. It also
 * supplies verification data (every option, or the selected text) and a data-driven select
 * command. All option lookups walk the option enumeration of the proxy returned by getDropdown and
 * release it afterwards; when getDropdown returns null they yield null or an empty array. select
 * does not click directly but throws ChannelSwitchException carrying a nested runnable, which
 * opens the list, waits and then clicks the requested option.
 */
package com.bravoria.test.ft.domain.html.generichtmlsubdomain;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.domain.ChannelObjectMethodInvoker;
import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.ChannelSwitchException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.html.HtmlProxy;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataElementList;
import com.bravoria.test.ft.vp.impl.TestDataList;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

public class GenericComboboxProxy extends GenericHtmlGuiProxy {

	/**
	 * These keys serve both as the advertised types in getTestDataTypes and as the branch
	 * selectors in getTestData, so the two must stay the same strings.
	 */
	private final static String		TESTDATA_LIST		=	"list";
	private final static String		TESTDATA_SELECTED 	=	"selected";
	
	public GenericComboboxProxy(HtmlTestDomainImplementation domain,
			IChannel channel, long handle) {
		super(domain, channel, handle);
			}
	public String getTestObjectClassName() {
		return "SelectGuiSubitemTestObject";
	}	
	
	public String getRole() {
		return "ComboBox";
		}
	public static boolean isComboboxTextControl(HtmlProxy proxy) {
		return false;
	}
	public static boolean isComboboxTextControl(Object property) {
		return false;
	}
	public static boolean isComboboxArrowControl(HtmlProxy proxy) {
		return false;
	}
	public static boolean isComboboxArrowControl(Object property) {
		return false;
	}
	public static boolean isComboboxOptionControl(Object property) {
		return false;
	}
	public static boolean isComboboxDropdownControl(HtmlProxy proxy) {
		return false;
	}
	public static boolean isComboboxDropdownControl(Object property) {
		return false;
	}
	public long getComboboxTextControl() {
		return 0L;
	}
	public long getComboboxArrowControl() {
		
		return 0L;
	}
	public static long getComboboxDropdownControl() {
		return 0L;
	}
	
	/**
	 * True when any of the three checks matches; with the checks as defined in this class, each
	 * returns false.
	 */
	static boolean isOfMyType(HtmlProxy proxy) {
		return (	isComboboxTextControl(proxy) 		||
					isComboboxArrowControl(proxy)		||	
					isComboboxDropdownControl(proxy)	);
	}
	/**
	 * Records a mouse press as a "click" action, taking the modifier mask only from the last event
	 * of the action.
	 */
	protected void processPreDownMouseEvent(IMouseActionInfo action)
	{
		if (FtDebug.DEBUG_HTML) {
			debug.verbose(getClass().getName() + ".processPreDownMouseEvent() for mouse PRE_DOWN");
		}
		action.getEventInfo(0);
		// Index of the last event: an action with 3 events gives index 2.
		int eventCount = action.getEventCount() - 1;
		IMouseEventInfo eventN = action.getEventInfo(eventCount);
		int modifiers = eventN.getModifiers();
		Vector clickArgs = null;
		Vector args = setClickArgs(modifiers, clickArgs);
		setMethodSpecification(action, "click", args);
	}
	
	public ProxyTestObject[] getMappableChildren() {
			return null;
		}
		
	/**
	 * Turns a screen point into coordinates relative to the rectangle. For example, a rectangle at
	 * (100,50) and a point at (130,62) give (30,12). The result is null when screenRect is null;
	 * point must be non-null whenever screenRect is set.
	 */
	protected Vector getActionArgs(Rectangle screenRect, Point point) {
		Vector args = null;
		if (screenRect != null) {
			args = new Vector(2);

			args.addElement(new Point(point.x - screenRect.x, point.y - screenRect.y));
		}
			return args;
		}
		
	/**
	 * The window is restored and activated and the box scrolled into view before the arrow bounds
	 * are read, so the bounds match the visible position. The arrow is clicked only when its
	 * handle is non-zero, it has bounds and getPointToClick returns a point; otherwise the
	 * inherited click is used.
	 */
	public void click(MouseModifiers modifiers) {
		restoreTopLevelWindow();
		activateTopWindow();
		if ( ! isInView())
			scrollIntoView();
		Rectangle arrowRect = null;
        long arrowHandle = getComboboxArrowControl();
		if(arrowHandle != 0) {
			arrowRect = (Rectangle) getProperty(arrowHandle, ".bounds");
		}
		Point clickPoint = null;
		if(arrowRect != null ) {
			clickPoint = getPointToClick(arrowRect);
			}
		if(clickPoint != null) {
				clickAtScreenPoint(modifiers, clickPoint);
			} else 
	        	super.click(modifiers);
		}
	
	/**
	 * Text subitems are matched through getOption(handle, subitem), and Index subitems by
	 * zero-based position. Any other Subitem kind does nothing. A miss throws
	 * SubitemNotFoundException.
	 */
	public void click(Subitem subitem) {
		if (subitem instanceof Text) {
			GenericOptionProxy optionProxy = getOption(getHandle(), subitem);
			if(optionProxy == null)
				throw new SubitemNotFoundException(subitem);
			optionProxy.click();
		}
		else if(subitem instanceof Index) {
			Index optionIndex = (Index)subitem;
			GenericOptionProxy option = getOption(optionIndex.getIndex());
			if(option == null) {
				throw new SubitemNotFoundException(subitem);
				}
			option.click();
			}	
	}
		
	/**
	 * Offsets the point by the top-left corner of "textBoxRectangle". For example, a rectangle at
	 * (200,40) plus (5,3) gives (205,43). The result is null when that property is absent.
	 */
	public Point getScreenPoint(Point objectPoint) {
		Point screenPoint = null;
		Rectangle screenRectangle = (Rectangle)getPropertyInternal("textBoxRectangle");
		if(screenRectangle != null) {
			screenPoint = new Point(screenRectangle.x + objectPoint.x, screenRectangle.y + objectPoint.y);
			}
		return screenPoint;
		}
		
	public GenericComboboxDropdownProxy getDropdown() {
    	return null;
		}
		
	/**
	 * Display names for the two data kinds come from message keys formatted through Message.fmt.
	 */
	public Hashtable getTestDataTypes() {
		HashtableEx types = new HashtableEx();
		types.put(TESTDATA_LIST, Message.fmt("html.selectproxy.datavp_list"));
		types.put(TESTDATA_SELECTED, Message.fmt("html.selectproxy.datavp_selectedlist"));
		return types;
	}
	
	/**
	 * testDataType must be non-null because equals is called on it. "list" gives null when there
	 * are no options, "selected" gives null when no text is selected, and any other type goes to
	 * the superclass.
	 */
	public ITestData getTestData(String testDataType) {
		ITestData testData = null;
		
		if (testDataType.equals(TESTDATA_LIST)) {

			String[] options = getOptions();
			if (options.length > 0) {
				testData = new TestDataList(new TestDataElementList(options));
			}
		}
		else if (testDataType.equals(TESTDATA_SELECTED)) {
			// The single selected text is wrapped in an array so it uses the same list data type
			// as the full option list.
			String[]	selectedOption	=	new String[1];
			selectedOption[0] = getSelectedText();
			if (selectedOption[0] != null) {
				testData = new TestDataList(new TestDataElementList(selectedOption));
			}
		}
		else {
			testData = super.getTestData(testDataType);
		}
		
		return testData;
	}
	/**
	 * Get a data-driven command that selects an item from the 
	 * associated list. 
	 */
	public MethodSpecification getDataDrivableCommand() {
		// Seeds the command with the selected text, or with the text of option 0 when nothing is
		// selected. The command is a select call whose argument is a datapool reference built from
		// that text and all option texts. It returns null when there is no text or there are no
		// options.
		String selected = getSelectedText();
		String text = null;
		if(selected != null)
			text = selected;
		else {
			GenericOptionProxy firstOption = getOption(0);
			if(firstOption != null)
				text = firstOption.getProperty(firstOption.getHandle(), ".text").toString();
			}
		String[] items = getOptions();
		if (text != null && items != null && items.length > 0) {
			return MethodSpecification.proxyMethod(this, "select", 
								new Object[] {MethodSpecification.datapoolRef(text, items)});
		}
		else {
			return null;
		}
	}
	/**
	 * Compares each option proxy against the given subitem with equals and returns the first
	 * match, or null.
	 */
	public GenericOptionProxy getOption(long handle, Subitem text) {
		debug.debug("GenericComboboxProxy::getOption: started");
		GenericOptionProxy option = null;
    	GenericComboboxDropdownProxy	dropdown = getDropdown();
    	if(dropdown != null)
    	{
			HtmlProxy.HtmlElementEnumeration children = dropdown.getOptionEnumeration();
			if (children != null) {
				while(children.hasMoreElements()) {
					Long childhandle = (Long)children.nextElementHandle();
	            	GenericOptionProxy childOption = dropdown.getOptionProxy(childhandle);
					debug.debug("GenericComboboxProxy::getOption: Option value is : " + childOption.getProperty(".text"));
					if(childOption.equals(text)) {
						option = childOption;
	   					break;
	   				}
					}
				}
			// Release happens after the loop, so an early break on a match still frees the
			// enumeration.
			if (children != null)
				children.release();
		}
		debug.debug("GenericComboboxProxy::getOption: Ended");
		return option;
		}
	/**
	 * Positions count from zero: index 2 returns the third option. A negative index, or one past
	 * the end, returns null.
	 */
	public GenericOptionProxy getOption(int index) {
		GenericOptionProxy option = null;
		int curIndex = 0;
		debug.debug("GenericComboboxProxy::getOptions: started");
	   	GenericComboboxDropdownProxy	dropdown = getDropdown();
	   	if(dropdown != null)
	   	{
			HtmlProxy.HtmlElementEnumeration children = dropdown.getOptionEnumeration();
			if (children != null) {
				while(children.hasMoreElements()) {
	            	Long childhandle = (Long)children.nextElementHandle();
	            	GenericOptionProxy childOption = dropdown.getOptionProxy(childhandle);
					debug.debug("GenericComboboxProxy::getOption: Option value is : " + childOption.getProperty(".text"));
					if(index == curIndex) {
						option = childOption;
	        			break;
	        			}
	        		// The counter advances only after a miss, so curIndex always equals the
	        		// position of the option being tested.
	        		curIndex++;
	        		}
	        	}
			if (children != null)
				children.release();
		}
		debug.debug("GenericComboboxProxy::getOption: Ended");
		return option;
	}
	/**
	 * Provides the list of options in the combobox.
	 *         
	 * @return String []         
	 */
	public String[] getOptions() {
		debug.debug("GenericComboboxProxy::getOptions: started");
        // Starts as a zero-length array, so a missing dropdown yields no options rather than null;
        // getTestData relies on reading length.
        String[] options = new String[0];
        Vector optionsVector = new Vector();
    	GenericComboboxDropdownProxy	dropdown = getDropdown();
    	if (dropdown != null) {
			HtmlProxy.HtmlElementEnumeration children = dropdown.getOptionEnumeration();
			if (children != null) {
				while(children.hasMoreElements()) {
	            	Long childhandle = (Long)children.nextElementHandle();
	            	GenericOptionProxy childOption = dropdown.getOptionProxy(childhandle);
					debug.debug("GenericComboboxProxy::getOption: Option value is : " + childOption.getProperty(".text"));
					// Proxies are collected first, and their texts are read only after the
					// enumeration has been released.
					optionsVector.add(childOption);
	        		} // while more elements
	        	} // if children != null
			if (children != null)
				children.release();
			options = new String[optionsVector.size()];
			for(int i = 0; i < options.length; i++) {
				options[i] = ((GenericOptionProxy)optionsVector.elementAt(i)).getText();
				}
			}// if dropdown != null
		debug.debug("GenericComboboxProxy::getOption: Ended");
		return options;
		}
	/**
	 * Return text displayed in the combobox
	 *          
	 * @return String name of the selected item.         
	 */
	public String getSelectedText() {
		// A zero handle means there is no text control. An empty value and a missing value are
		// both reported as null, so callers need to test only for null.
		long textHandle = getComboboxTextControl();
		if (textHandle != 0) {
			String selected = (String)getProperty(textHandle, ".value");
			if(selected != null && !selected.equals(""))
				return selected;
			else
				return null;
			}
		return null;
	}
	/*
	 * Return true if the dropdown list is displayed.
	 */
	public boolean isDropdownReady() {
		// Readiness here means only that getDropdown returns non-null.
		if (getDropdown() != null)	{
			return true;
			}
		return false;
		}
	/**
	 * Never returns normally: the selection work travels inside the ChannelSwitchException as a
	 * runnable.
	 */
	public void select(String text) {
		throw new ChannelSwitchException(new GenericSelectByTextFromGlassRunnable(this, text));
		}

	public void select(int index) {
		throw new ChannelSwitchException(new GenericSelectByTextFromGlassRunnable(this, index));
		}

	/**
	 * Holds either a text or an index, and type records which constructor ran so that send can
	 * build a Text or an Index subitem.
	 */
	static class GenericSelectByTextFromGlassRunnable extends ChannelRunnable {
		ProxyTestObject proxy;
		String text;
		int index;
		String type;
	    GenericSelectByTextFromGlassRunnable(ProxyTestObject proxy, String text) {
			this.proxy = proxy;
			this.text = text;
			type = "text";
		}
	    GenericSelectByTextFromGlassRunnable(ProxyTestObject proxy, int index) {
			this.proxy = proxy;
			this.index = index;
			type = "index";
		}

		/**
		 * Makes two calls over the proxy's channel: a plain click to open the list, then, after a
		 * pause of 250 through Transaction.sleep so the list can appear, a click on the chosen
		 * option. It returns null.
		 */
		public Object send() {
			IChannel ch = proxy.getChannel();
			String methodSignature = "()V";
			Object[] args = (Object[]) null;
			ChannelObjectMethodInvoker.invokeMethod(ch, proxy, "click", methodSignature, args);
            int increment = 250;
			Transaction.sleep(increment);
		    Subitem arg = null;
		    if(type.equals("text"))
		    	arg = new Text(text);
		    else
		    	arg = new Index(index);
		    // Calls the click overload that takes a Subitem, passing the Text or Index built
		    // above.
		    ChannelObjectMethodInvoker.invokeMethod(ch, proxy, "click", "(L.script.Subitem;)V", new Object[] { arg });
			return null;
		}
		
	}		
}
