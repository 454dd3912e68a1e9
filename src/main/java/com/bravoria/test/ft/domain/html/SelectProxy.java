/*
 * Drives an HTML select element for functional tests. It finds the select's options by walking the
 * element tree depth-first, selects and deselects them, clicks them at screen points, and collects
 * option text for verification points and datapool commands. Dropdown selects, detected from the
 * .uIType property or from size and multiple, are handled differently: selecting by index throws a
 * channel switch carrying a runnable, which opens the list, polls until the dropdown proxy exists,
 * then clicks the option. Most IGraphicalSubitem actions are forwarded to a GraphicalSubitem
 * helper. Each option walk here calls release on its enumeration when the walk ends normally.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.ChannelObjectMethodInvoker;
import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.ChannelSwitchException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.object.interfaces.IGraphicalSubitem;
import com.bravoria.test.ft.object.interfaces.ISelect;
import com.bravoria.test.ft.object.interfaces.ISubitem;
import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.ITestDataElementList;
import com.bravoria.test.ft.vp.impl.TestDataElement;
import com.bravoria.test.ft.vp.impl.TestDataElementList;
import com.bravoria.test.ft.vp.impl.TestDataList;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

public class SelectProxy extends ControlProxy implements ISubitem, IGraphicalSubitem, IHtmlGraphicalSubitem, ISelect
{
	/**
	 * Names of element properties read through getPropertyInternal. Size and multiple drive the
	 * fallback in isDropdownList, and length gates getOptionItems.
	 */
	static final String SIZEPROPERTY                = ".size";                               //$NON-NLS-1$
	static final String TYPEPROPERTY                = ".type";                               //$NON-NLS-1$
	static final String VALUEPROPERTY               = ".value";                              //$NON-NLS-1$
	static final String MULTIPLEPROPERTY            = ".multiple";                           //$NON-NLS-1$
	static final String LENGTHPROPERTY              = ".length";                             //$NON-NLS-1$
	static final String SELECTEDINDEXPROPERTY       = ".selectedIndex";                      //$NON-NLS-1$

	/**
	 * Built in the constructor around this proxy. Most of the IGraphicalSubitem click, drag and
	 * hover overloads below forward to it.
	 */
	GraphicalSubitem graphicalSubitemHelper = null;  

	/**
	 * The .uIType codes. Only COMBOBOX_UI_TYPE gives a dropdown directly, and UNKNOWN_UI_TYPE or a
	 * missing value makes isDropdownList fall back on size and multiple.
	 */
	static final String UITYPEPROPERTY                = ".uIType";                           //$NON-NLS-1$
	static final int    UNKNOWN_UI_TYPE               = 0;
	static final int    LISTBOX_UI_TYPE               = 1;
	static final int    COMBOBOX_UI_TYPE              = 2;

	public SelectProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) 
	{
		super(domain, channel, handle);
		// The helper keeps a reference back to this proxy, so it is created only after the
		// superclass has set up the handle and channel.
		graphicalSubitemHelper = new GraphicalSubitem(this);
	}
	
	public String getTestObjectClassName()
	{
		return "SelectGuiSubitemTestObject"; //$NON-NLS-1$
	}
	
	public Object getChildAtPoint(Point pt)
	{
		// Hit testing of children is not done at this level. Options are resolved by point through
		// getOption(Point) instead.
		return null;
	}
	
	public void setState(Action action, Subitem item)
	{
		// getOption throws SubitemNotFoundException when no option matches, so a missing option
		// never reaches the action checks.
		SubobjectProxy option = getOption(item);
		if (option instanceof OptionProxy)
		{
			// Select and deselect are always allowed, but extend-select only on a multiple select.
			// For example, extend-select on a single-choice select throws
			// UnsupportedActionException.
			if (!action.isSelect() && !action.isDeselect() && !(isMultiSelect() && action.isExtendSelect()))
			{
				throw new UnsupportedActionException(action);
			}
			((OptionProxy)option).select(action.isSelect() || action.isExtendSelect());
		}
		else
		{
			throw new UnsupportedActionException(action);
		}
	}

	public void setState(Action action)
	{
		if (action.isDeselectAll()) 
		{
			deselectAll();
		} 
		else 
		{
			throw new UnsupportedActionException(action);
		}
	}

	/**
	 * Applies the action to a run of options in document order, from the one matching start
	 * through the one matching end, both included. With options A, B, C, D, a start of B and an
	 * end of C selects B and C. If end comes before start, the walk stops before start is seen and
	 * nothing changes. If end never matches, every option from start to the last is affected.
	 */
	public void setState(Action action, Subitem start, Subitem end)
	{
		if (isMultiSelect() && (action.isSelect() || action.isDeselect() || action.isExtendSelect()))
		{
			int startPosition = -1;
			OptionElementEnumeration options = new OptionElementEnumeration(this);
			boolean done = false;
			// i starts at -1 and is bumped before the checks, so the first option gets position 0.
			for (int i = -1; options.hasMoreElements() && !done; ) 
			{
				HtmlProxy child = (HtmlProxy)options.nextElement();
				if (child instanceof OptionProxy)
				{
					i++;
					// start is checked before the select call so that the start option itself is
					// included. end is checked after it so that the end option is included too.
					if (((OptionProxy)child).equals(start)) 
					{
						startPosition = i;
					}
					if (startPosition != -1 && i >= startPosition) 
					{
						((OptionProxy)child).select(action.isSelect() || action.isExtendSelect());
					}
					if (((OptionProxy)child).equals(end)) 
					{
						done = true;
					}
				}
			}
			// Frees the native child enumerators that are still held when the loop stops early at
			// end.
			options.release();
		}
		else
		{
			throw new UnsupportedActionException(action);
		}
	}

	/**
	 * Walks only the children returned by getChildren and calls select(false) on each OptionProxy
	 * among them. A null array leaves everything unchanged.
	 */
	public void deselectAll()
	{
		ProxyTestObject[] children = getChildren();
		for (int i = 0; children != null && i < children.length; i++)
		{
			if (children[i] instanceof OptionProxy)
			{
				((OptionProxy)children[i]).select(false);
			}
		}
	}
	/**
	 * Builds a recorded select(datapoolRef) call. The current value is the first selected option's
	 * text, or the first option's text when nothing is selected. The candidate values are the
	 * option texts, capped at the datapool item limit. Returns null when there is no text or no
	 * options.
	 */
	public MethodSpecification getDataDrivableCommand() 
	{	
		if(FtDebug.DEBUG_HTML)
		{
			debug.verbose(getClass().getName() + ".getDataDriveableCommand: start"); //$NON-NLS-1$
		}
		String[] selected = getSelectedOptionItems();
		
		// getSelectedOptionItems returns null, not an empty array, when nothing is selected. For
		// example, with options Red and Blue and no selection, text becomes Red.
		String text = selected != null ? selected[0] : getItemText(0);
		String []items = getAllText(ProxyUtilities.getMaxDatapoolItemCount());
		if (text!=null && items!=null && items.length>0)
		{
			if(FtDebug.DEBUG_HTML)
			{
				debug.verbose(getClass().getName() + " text is not null");//$NON-NLS-1$
			}
			return MethodSpecification.proxyMethod(this, "select", new Object[] { MethodSpecification.datapoolRef(text, items) }); //$NON-NLS-1$
		}
		else
		{
			if(FtDebug.DEBUG_HTML)
			{
				debug.verbose(getClass().getName() + ".getDataDriveableCommand: no options found!");//$NON-NLS-1$
			}
			return null;
		}
	}

	/**
	 * Joins the selected option texts with newlines, giving "a\nb" for a and b selected, or an
	 * empty string when nothing is selected.
	 */
	public String getSelectedText()
	{

		String[] selected = getSelectedOptionItems();
		int length = selected != null ? selected.length : 0;
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < length; i++)
		{
			if (i != 0)
			{
				buff.append("\n"); //$NON-NLS-1$
			}
			buff.append(selected[i]);
		}
		return buff.toString();
		
	}

	/**
	 * Returns null when index is past the last option, because getOption(int) then yields null.
	 */
	protected String getItemText(int index)
	{
		String itemText = null;
		SubobjectProxy option = getOption(index);
		if (option instanceof OptionProxy)
		{
			itemText = option.getText();
		}
		return itemText;
	}

	protected String[] getAllText(int limit)
	{
		return getOptionItems(limit);
	}

	/**
	 * Resolves the option by its text, converts it to a zero-based position and selects by index.
	 * This is needed because the dropdown path can only click by Index.
	 */
	public void select(String item)
	{
		int index = -1;
		SubobjectProxy option = getOption(new Text(item));
		if (option instanceof OptionProxy)
		{
			index = getOptionIndex((OptionProxy)option);
		}
		select(index);
	}

	public void select(int index)
	{
		// A dropdown cannot be clicked directly here. The ChannelSwitchException hands the
		// runnable to the channel, which runs the open, wait and click sequence. A listbox option
		// is clicked in place.
		if (isDropdownList())
		{
			throw new ChannelSwitchException(new ComboBoxSelectByIndexFromGlassRunnable( this, new Index(index)));
		}
		else
		{
			click(new Index(index));
		}
	}
	
	/**
	 * Runs on the channel for a dropdown select. It calls click() on the select by name and
	 * signature to open it, polls isDropDownReady, then calls click(Subitem) with the stored
	 * Index.
	 */
	static class ComboBoxSelectByIndexFromGlassRunnable extends ChannelRunnable 
	{
		ProxyTestObject proxy;
		Index index;
		ComboBoxSelectByIndexFromGlassRunnable(ProxyTestObject proxy, Index index) 
		{
			this.proxy = proxy;
			this.index = index;
		}

		public Object send() 
		{
			IChannel ch = proxy.getChannel();
			ChannelObjectMethodInvoker.invokeMethod(ch, proxy, "click", "()V", null); //$NON-NLS-1$ //$NON-NLS-2$
			Object result = null;
			boolean isDropDownReady = false;
			// time starts at 10250 and loses 250 before each poll, and the loop runs while it
			// stays above zero. That gives at most 40 polls, roughly 10 seconds of sleeping.
			final int timeout = 10 * 1000 + 250;
			int time = timeout;
			final int sleep = 250;
			while (!isDropDownReady && (time -= sleep) > 0) 
			{
				result = ChannelObjectMethodInvoker.invokeMethod(ch, proxy, "isDropDownReady", "()Z", null); //$NON-NLS-1$ //$NON-NLS-2$
				// The remote isDropDownReady call returns a boxed Boolean, hence the cast.
				isDropDownReady = ((Boolean)result).booleanValue();
				if (!isDropDownReady) 
				{
					Transaction.sleep(sleep);
				}
			}
			// Runs after the loop even when the dropdown never reported ready within the timeout.
			ChannelObjectMethodInvoker.invokeMethod(ch, proxy, "click", "(L.script.Subitem;)V", new Object[] { index }); //$NON-NLS-1$
			return null;
			
		}
		
		
	}

	public boolean isEnabled()
	{
		// The element exposes .disabled as a Boolean, so enabled is its negation.
		boolean disabled = ((Boolean)getPropertyInternal(".disabled")).booleanValue();
		return !disabled;
	}
	
	
    public String getRole()
    {
		String roleName = "List";
		return roleName;
    }

	/**
	 * Decides dropdown versus listbox. A .uIType of 2 returns true. When .uIType is missing or 0,
	 * a size below 2 without multiple counts as a dropdown. For example, size 1 and multiple false
	 * gives true, size 1 and multiple true gives false, and size 4 gives false. A missing size
	 * leaves the result false.
	 */
	public boolean isDropdownList()
	{
		boolean retVal = false;
		Integer selectUIType = (Integer)getPropertyInternal(UITYPEPROPERTY);
		if(selectUIType != null)
		{  
			if(FtDebug.DEBUG_HTML)
			{
				debug.verbose(getClass().getName() + ".isDropDownList .uIType == " +  selectUIType);
			}
			if (selectUIType.intValue()==COMBOBOX_UI_TYPE)
			{
				retVal = true;
			}
		}

		if(selectUIType == null || selectUIType.intValue() == UNKNOWN_UI_TYPE)
		{
			if(FtDebug.DEBUG_HTML)
			{
				debug.verbose(getClass().getName() + ".isDropDownList native layer did not answer .uIType");
			}
			// No usable .uIType, fall back on size and multiple
			Integer size = (Integer)getPropertyInternal(SIZEPROPERTY);
			if(size != null)
			{
				if (size.intValue() < 2) // a single line select is treated as a dropdown
				{
					retVal = true;
					Boolean isMultiple = (Boolean)getPropertyInternal(MULTIPLEPROPERTY);
					if(isMultiple != null && isMultiple.booleanValue()==true )
					{
						retVal = false;
					}
				} 
			}
		}
		if(FtDebug.DEBUG_HTML)
		{
			if( retVal == true )
			{
				debug.verbose(getClass().getName() + ".isDropDownList == " + "true");
			}
		}
		return retVal;
	}

	/**
	 * True only when clipping removed nothing, that is when the clipped rectangle has the same
	 * width and height as the full one.
	 */
	public boolean isFullyInView()
	{
		boolean inView = false;
		Rectangle screenRect = getScreenRectangle();
		Rectangle clippedRect = getClippedScreenRectangle();
		if ((screenRect.height == clippedRect.height) && (screenRect.width == clippedRect.width))
		{
			inView = true;
		}
		return inView;
	}
	
	/**
	 * Intersects the screen rectangle with the clipping parent's. The select counts as out of view
	 * only when an axis is clipped to under 10 pixels. For example, a height of 20 clipped to 15
	 * is still in view, but clipped to 8 it is not. A null rectangle gives false.
	 */
	public boolean isInView()
	{
		boolean inView = false;
		Rectangle rect = getScreenRectangle();
		if (rect != null)
		{
			Rectangle clippingRect = getClippingParentRectangle();
			Rectangle clipped = rect.intersection(clippingRect);
			inView = true;
			if (clipped.height != rect.height && clipped.height < 10)
			{
				inView = false;
			}
			if (clipped.width != rect.width && clipped.width < 10)
			{
				inView = false;
			}
		}
		return inView;
	}
	
	/**
	 * Used while recording a mouse press. The option is looked up from the first event's point,
	 * and the modifiers come from the last event.
	 */
	protected void processPreDownMouseEvent(IMouseActionInfo action) 
	{
		if(FtDebug.DEBUG_HTML)
		{
			debug.verbose(getClass().getName() + ".processPreDownMouseEvent() for mouse PRE_DOWN"); 
		}
		// Process only the PRE_DOWN...
		IMouseEventInfo event0 = action.getEventInfo(0);
		int eventCount = action.getEventCount() - 1;
		IMouseEventInfo eventN = action.getEventInfo(eventCount);
		int modifiers = eventN.getModifiers();
		Point firstPoint = new Point(event0.getX(), event0.getY());
		// clickArgs is computed only when not already set. On a dropdown getActionArgs always
		// returns null, so the dropdown still records a click.
		if (clickArgs == null) 
		{
			clickArgs = getActionArgs(firstPoint);
		}
		if (clickArgs == null && !isDropdownList()) 
		{
			action.setMouseEventFilter(6);
		} 
		else
		{
			Vector args = setClickArgs(modifiers);
			setMethodSpecification(action, "click", args);
		}
	}
		
	/**
	 * Maps the native .comboList handle to its proxy. A null or zero handle gives null, and a
	 * proxy of another type is logged and also gives null.
	 */
	protected ComboListboxProxy getComboListboxProxy()
	{
		if(FtDebug.DEBUG_HTML)
		{
			debug.verbose("SelectProxy.getComboListboxProxy: start"); 
		}
		ComboListboxProxy dropdown = null;
		Long handle = (Long)getPropertyInternal(".comboList");
		if( handle != null && handle.longValue() != 0L )
		{
			try
			{
				dropdown = (ComboListboxProxy)domain.getProxy(handle.longValue(), channel);
			}
			catch( ClassCastException e )
			{
				debug.error( "Native code returned the wrong type" );
				dropdown = null;
			}
		}
		else
		{
			if(FtDebug.DEBUG_HTML)
			{
				debug.verbose("SelectProxy.getComboListboxProxy: did not get .comboList"); 
			}
		}

		if(FtDebug.DEBUG_HTML)
		{
			if(dropdown == null)
			{
				debug.verbose("SelectProxy.getComboListboxProxy: did not get ComboListboxProxy"); 			
			}
			debug.verbose("SelectProxy.getComboListboxProxy: end"); 
		}
		return dropdown;
	}

	/**
	 * Becomes true once the dropdown's list proxy can be obtained. The runnable above polls this
	 * through the channel.
	 */
	public boolean isDropDownReady() 
	{
		if(FtDebug.DEBUG_HTML)
		{
			debug.verbose(getClass().getName() + ".isDropDownReady was called"); 
		}
		// this method is called by name through the channel
		ComboListboxProxy dropdown = getComboListboxProxy();
		if( dropdown == null )
		{
			if(FtDebug.DEBUG_HTML)
			{
				debug.verbose(getClass().getName() + ".isDropDownReady: == false"); 
			}
			return false;
		}
		if(FtDebug.DEBUG_HTML)
		{
			debug.verbose(getClass().getName() + ".isDropDownReady: == true"); 
		}
		return true;
	}

	// 	ISubitem interface methods.
	public Rectangle getScreenRectangle(Subitem subitem)
	{
		return graphicalSubitemHelper.getScreenRectangle(subitem);
	}
	public Point getScreenPoint(Subitem subitem)
	{
		return graphicalSubitemHelper.getScreenPoint(subitem);
	}
	public Point getScreenPoint(Subitem subitem, Point pt)
	{
		return graphicalSubitemHelper.getScreenPoint(subitem, pt);
	}
	public Object getSubitem(Subitem subitem)
	{
		return graphicalSubitemHelper.getSubitem(subitem);
	}
	
//	 IGraphicalSubitem interface methods..
	public void click(Subitem subitem)
	{
		// Uses LEFT, the default button modifiers inherited from the superclass.
		click(LEFT, subitem);
	}
	
	/**
	 * Resolves the option and scrolls it into view when its clipped rectangle is null or empty. It
	 * then clicks at the point from getScreenPoint(HtmlGuiProxy), which may also scroll a listbox.
	 * Throws when no screen point can be computed.
	 */
	public void click(MouseModifiers modifiers, Subitem subitem)
	{
		HtmlGuiProxy subObject = getSubobject(subitem);
		if (subObject != null) {
			Rectangle rect = subObject.getClippedScreenRectangle();
			if((rect == null) || (rect.isEmpty()==true))
			{
				subObject.scrollIntoView();
			}

			Point screenPoint = getScreenPoint(subObject);
			if (screenPoint != null) {
				clickAtScreenPoint(modifiers, screenPoint);
			} else {
				throw new UnsupportedActionException(Message.fmt("html.gui.subitem.no_point"));
			}
		} else {
			throw new SubitemNotFoundException(subitem);
		}
	}
	public void click(Subitem subitem, Point pt)
	{
		click(LEFT, subitem, pt);
	}
	public void click(MouseModifiers modifiers, Subitem subitem, Point pt)
	{
		graphicalSubitemHelper.click(modifiers, subitem, pt);
	}
	public void doubleClick(Subitem subitem)
	{
		doubleClick(LEFT, subitem);
	}
	public void doubleClick(MouseModifiers modifiers, Subitem subitem)
	{
		graphicalSubitemHelper.doubleClick(modifiers, subitem);
	}
	public void doubleClick(Subitem subitem, Point pt)
	{
		doubleClick(LEFT, subitem, pt);
	}
	public void doubleClick(MouseModifiers modifiers, Subitem subitem, Point pt)
	{
		graphicalSubitemHelper.doubleClick(modifiers, subitem, pt);
	}
	public void nClick(int clickCount, MouseModifiers modifiers, Subitem subitem, Point pt)
	{
		graphicalSubitemHelper.nClick(clickCount, modifiers, subitem, pt);
	}
	public void drag(Subitem subitem)
	{
		drag(LEFT, subitem);
	}
	public void drag(MouseModifiers modifiers, Subitem subitem)
	{
		graphicalSubitemHelper.drag(modifiers, subitem);
	}
	public void drag(Subitem subitem1, Subitem subitem2)
	{
		drag(LEFT, subitem1, subitem2);
	}
	public void drag(MouseModifiers modifiers, Subitem subitem1, Subitem subitem2)
	{
		graphicalSubitemHelper.drag(modifiers, subitem1, subitem2);
	}
	public void drag(Subitem subitem1, Point pt1, Subitem subitem2, Point pt2)
	{
		drag(LEFT, subitem1, pt1, subitem2, pt2);
	}
	public void drag(MouseModifiers modifiers, Subitem subitem1, Point pt1, Subitem subitem2, Point pt2)
	{
		graphicalSubitemHelper.drag(modifiers, subitem1, pt1, subitem2, pt2);
	}
	public void nClickDrag(int clickCount, MouseModifiers modifiers, Subitem subitem1, Subitem subitem2)
	{
		graphicalSubitemHelper.nClickDrag(clickCount, modifiers, subitem1, subitem2);
	}
	public void nClickDrag(int clickCount, MouseModifiers modifiers, Subitem subitem1, Point pt1, Subitem subitem2, Point pt2)
	{
		graphicalSubitemHelper.nClickDrag(clickCount, modifiers, subitem1, pt1, subitem2, pt2);
	}
	public void dragToScreenPoint(Subitem subitem, Point screenPt)
	{
		dragToScreenPoint(LEFT, subitem, screenPt);
	}
	public void dragToScreenPoint(MouseModifiers modifiers, Subitem subitem, Point screenPt)
	{
		graphicalSubitemHelper.dragToScreenPoint(modifiers, subitem, screenPt);
	}
	public void dragToScreenPoint(Subitem subitem, Point subitemPt, Point screenPt)
	{
		dragToScreenPoint(LEFT, subitem, subitemPt, screenPt);
	}
	public void dragToScreenPoint(MouseModifiers modifiers, Subitem subitem, Point subitemPt, Point screenPt)
	{
		graphicalSubitemHelper.dragToScreenPoint(modifiers, subitem, subitemPt, screenPt);
	}
	public void nClickDragToScreenPoint(int clickCount, MouseModifiers modifiers, Subitem subitem, Point screenPt)
	{
		graphicalSubitemHelper.nClickDragToScreenPoint(clickCount, modifiers, subitem, screenPt);
	}
	public void nClickDragToScreenPoint(int clickCount, MouseModifiers modifiers, Subitem subitem, Point subitemPt, Point screenPt)
	{
		graphicalSubitemHelper.nClickDragToScreenPoint(clickCount, modifiers, subitem, subitemPt, screenPt);
	}
	/**
	 * Goes through the LEFT overload, which throws, so every mouseMove variant on a subitem ends
	 * in UnsupportedMethodException.
	 */
	public void mouseMove(Subitem subitem)
	{
		mouseMove(LEFT, subitem);
	}
	public void mouseMove(Subitem subitem, Point subitemPt)
	{
		throw new UnsupportedMethodException(getClass().getName(), "mouseMove"); //$NON-NLS-1$
	}
	public void mouseMove(MouseModifiers modifiers, Subitem subitem)
	{
		throw new UnsupportedMethodException(getClass().getName(), "mouseMove");  //$NON-NLS-1$
	}
	public void mouseMove(MouseModifiers modifiers, Subitem subitem, Point pt)
	{
		throw new UnsupportedMethodException(getClass().getName(), "mouseMove");  //$NON-NLS-1$
	}
	public void hover(double secondDelay, Subitem subitem)
	{
		graphicalSubitemHelper.hover(secondDelay, subitem);
	}
	public void hover(double secondDelay, Subitem subitem, Point pt)
	{
		graphicalSubitemHelper.hover(secondDelay, subitem, pt);
	}
	public void hover(Subitem subitem)
	{
		// The default hover delay, in seconds, is read from the rt.time.mouse_hover_time option.
		hover(OptionManager.getDouble("rt.time.mouse_hover_time"), subitem); //$NON-NLS-1$
	}
	public void hover(Subitem subitem, Point pt)
	{
		hover(OptionManager.getDouble("rt.time.mouse_hover_time"), subitem, pt); //$NON-NLS-1$
	}

	/**
	 * Method to get a subobjectProxy reference (option of this Select)
	 */
	public HtmlGuiProxy getSubobject(Subitem subitem)
	{
		// Option lookup by subitem. It throws when the subitem kind is unsupported or when no
		// option matches.
		return getOption(subitem);
	}

	/**
	 * Method to get the screen relative rectangle of subobject in a Select dropdown
	 */
	public Rectangle getScreenRectangle(HtmlGuiProxy subObject) {
		return subObject.getScreenRectangle();
	}

	/**
	 * Method to get the screen reletive point for an option in a Select dropdown
	 */
	public Point getScreenPoint(HtmlGuiProxy subObject) {
		// For a listbox that is not fully visible, the clipping parent is asked to scroll the
		// option into view before its center is read. Dropdown options are used as they are.
		if(!isDropdownList() && isFullyInView() == false)
		{
			HtmlGuiProxy clippingParent = (HtmlGuiProxy)getClippingParent();
			clippingParent.doScroll(subObject);
		}
		return subObject.getScreenCenter();
	}
	/**
	 * A method to get a screen point at an offset within the subobject,
	 * falling back to the center on each axis that lies outside it.
	 * @return Point
	 */
	public Point getScreenPoint(HtmlGuiProxy subObject, Point pt) {
		Point screenPoint = null;
		Rectangle screenRectangle = getScreenRectangle(subObject);
		if (screenRectangle != null) {
			screenPoint = new Point(screenRectangle.x + pt.x, screenRectangle.y + pt.y);
			if (!screenRectangle.contains(screenPoint)){
				if (!screenRectangle.contains(screenPoint.x, screenRectangle.y)){
					screenPoint.x = screenRectangle.x + (screenRectangle.width / 2);
				}
				if (!screenRectangle.contains(screenRectangle.x, screenPoint.y)) {
					screenPoint.y = screenRectangle.y + (screenRectangle.height / 2);
				}
			}
		}
		return screenPoint;
	}

	/**
	 * Does nothing when this is a dropdown whose list proxy can be reached. Otherwise the
	 * superclass activation runs.
	 */
	protected void activateTopWindow() 
	{ 
		// fall back on our generic superclass if we are a not a dropdown or if we can't reference our dropdown list
		if (!isDropdownList() || getComboListboxProxy() == null)
		{ 
			super.activateTopWindow(); 
		} 
	}


	/**
	 * For a listbox, returns a one-element vector holding the subitem of the option under the
	 * point, or null when no option is there. Always returns null for a dropdown.
	 */
	protected Vector getActionArgs(Point point)
	{
		Vector args = null;
		if (!isDropdownList() )
		{
			SubobjectProxy option = getOption(point);
			if (option != null)
			{
				args = new Vector(10);
				args.addElement(option.getSubitem());
			}
		}
		return args;
	}

	public boolean isMultiSelect()
	{
		// Reads .multiple and casts it to Boolean. setState calls this to permit extend-select and
		// range actions.
		return ((Boolean)getPropertyInternal(MULTIPLEPROPERTY)).booleanValue();
	}
	// Support option lookup.
	native long getOption(long handle, int index, String name);

	/**
	 * Rejects unsupported subitem kinds up front. It then does a linear search comparing each
	 * option with the subitem through equals, and throws SubitemNotFoundException when none
	 * matches, so it never returns null.
	 */
	private SubobjectProxy getOption(Subitem subitem)
	{
		if (!OptionProxy.isSupported(subitem))
		{
			throw new UnsupportedSubitemException(subitem);
		}
		
		SubobjectProxy optionProxy = null;
		OptionElementEnumeration options = new OptionElementEnumeration(this);

		if (options != null)
		{
			for (; options.hasMoreElements();)
			{
				HtmlProxy child = (HtmlProxy)options.nextElement();
				if (child instanceof OptionProxy)
				{
					if (((OptionProxy)child).equals(subitem))
					{
						optionProxy = (SubobjectProxy)child;
						// Breaking early leaves enumerators open, which the release call below
						// frees.
						break;
					}
				}
			}
			options.release();
		}
		else
		{
			debug.trace("No Option elements found for Select element"); //$NON-NLS-1$
		}
		if (optionProxy == null)
		{
			throw new SubitemNotFoundException(subitem);
		}
		return optionProxy;
	}

	/**
	 * Returns the dropdown list's child at index, or null when there is no dropdown or index is
	 * past the last child.
	 */
	protected ComboListItemProxy getComboListItem(int index)
	{
		ComboListItemProxy listItemProxy = null;
		ProxyTestObject dropdown = getComboListboxProxy();
		if( dropdown != null )
		{
			ProxyTestObject [] children = dropdown.getChildren();
			if (children.length > 0 && index < children.length )
			{
				listItemProxy = (ComboListItemProxy)children[index];
			}
		}
		else
		{
			debug.trace("Cannot get comboListitem, no dropdown found!"); 
		}
		return listItemProxy;
	}
	
    /**
     * Returns the first option, in document order, whose area contains the point, or null when
     * none does.
     */
    protected SubobjectProxy getOption(Point point)
	{
		/*
		 * Implemented by getting all the option elements from the Select element and check to
		 * see if the point is within the option objects rect.
		 */

		SubobjectProxy optionProxy = null;
		OptionElementEnumeration options = new OptionElementEnumeration(this);
		for (; options.hasMoreElements();)
		{
			OptionProxy child = (OptionProxy)options.nextElement();
			if (child.isPointInObject(point))
			{
				optionProxy = child;
				break;
			}
		}
		options.release();
		return optionProxy;
	}

	/**
	 * Walks every option, even after the match, and returns the one at zero-based position index.
	 * Returns null when index is out of range or negative.
	 */
	protected SubobjectProxy getOption(int index)
	{
		OptionProxy optionProxy = null;
		OptionElementEnumeration optionElementEnumerator = new OptionElementEnumeration(this);
		for (int i = 0; optionElementEnumerator.hasMoreElements(); i++) 
		{
			OptionProxy current = (OptionProxy)optionElementEnumerator.nextElement();
			if (index == i) 
			{
				optionProxy = current;
			}
		}
		optionElementEnumerator.release();
		return optionProxy;
	}

	/**
	 * Returns the zero-based document-order position of the first option equal to the argument. An
	 * empty select gives -1.
	 */
	public int getOptionIndex(OptionProxy option) 
	{
		int index = -1;
		OptionElementEnumeration options = new OptionElementEnumeration(this);
		for (; options.hasMoreElements(); ) 
		{
			index++;
			OptionProxy current = (OptionProxy)options.nextElement();
			if (current.equals(option)) 
			{
				break;
			}
		}
		options.release();
		return index;
	}
	
	/**
	 * Builds one "name = text" entry per selected option. For example, name color with Red
	 * selected gives "color = Red". Returns null when .name is missing or nothing is selected.
	 */
	public String[] getSubmitData()
	{
		String[] selected = getSelectedOptionItems();
		String name = (String)getPropertyInternal(".name");
		if (name != null && selected != null)
		{
			String[] data = new String[selected.length];
			for (int i = 0; i < selected.length; i++)
			{
				data[i] = name + " = " + selected[i]; //$NON-NLS-1$
			}
			return data;
		}
		else
		{
			return null;
		}	
	}
	
	/**
	 * Filter that keeps only the options currently selected.
	 */
	class SelectedOptions implements IOptionChoice 
		{
			public boolean use(OptionProxy option) 
			{
				return option.isSelected();				
			}
		}

	protected String[] getSelectedOptionItems()
	{
		return getOptionItems(new SelectedOptions());
	}
	
	class UseAll implements IOptionChoice
		{
			public boolean use(OptionProxy option) 
			{
				return true; // always use
			}
			
		}

	/**
	 * Filter that keeps options whose index() is below the limit given at construction.
	 */
	class UseLimit implements IOptionChoice
		{
		int myLimit = -1;
		
		public UseLimit(int limit) { myLimit = limit; }
		
			public boolean use(OptionProxy option) 
			{
				if(option.index() < myLimit )
					return true;
				else
					return false;
			}
			
		}

	protected String[] getOptionItems()
	{
		return getOptionItems( new UseAll() );
	}

	protected String[] getOptionItems( int limit )
	{
		return getOptionItems( new UseLimit( limit ) );
	}

	/**
	 * Returns the text of each option that the filter accepts, taken from its Text subitem, in
	 * document order. Returns null when .length is zero or negative, or when no option passes the
	 * filter. It never returns an empty array.
	 */
	protected String[] getOptionItems(IOptionChoice choice)
	{
		int count = ((Integer)getPropertyInternal(LENGTHPROPERTY)).intValue();
		String[] items = (String[]) null;
		if (count > 0)
		{
			Vector v = new Vector();
			OptionElementEnumeration options = new OptionElementEnumeration(this);
			for (; options.hasMoreElements();)
			{
				HtmlProxy child = (HtmlProxy)options.nextElement();
				if (child instanceof OptionProxy)
				{
					if( choice.use( (OptionProxy)child ) )
					{
						Subitem subitem = ((OptionProxy)child).getSubitem();
						v.addElement(((Text)subitem).getText());
					}
				}
			}
			options.release();
			int n = v.size();
			if (n > 0)
			{
				items = new String[n];
				for (int i = 0; i < n; i++)
				{
					items[i] = (String)v.elementAt(i);
				}
				return items;
			}
			else
			{
				return items;
			}
		}
		else
		{
			return items;
		}
	}

    // A class to enumerate through all the desendent Option objects in a Select Element.
	protected class OptionElementEnumeration implements Enumeration
	{
		OptionProxy current = null;
			//allows for OPTGROUP's and option's in divs etc. surrounded by a Select

		Stack childEnumerators = null;
		Enumeration currentEnumerator = null;

		public OptionElementEnumeration(HtmlProxy parent)
		{
			currentEnumerator = parent.getChildrenEnumeration();
			childEnumerators = new Stack();
			// Primes the lookahead so that hasMoreElements is correct before the first
			// nextElement.
			current = getNext();
		}

		public boolean hasMoreElements()
		{
			if (current != null)
			{
				return true;
			}
			return false;
		}

		public Object nextElement()
		{
			Object next = current;
			current = getNext();
			return next;
		}

			/**
			 * Descends into any element that has a children enumeration, pushing the sibling
			 * enumerator to resume later. An option is returned after its children have been
			 * pushed, so the next call continues inside that option. An exhausted enumerator is
			 * released before its parent is popped, and null is returned once the stack is empty.
			 */
			private OptionProxy getNext()
		{
			while (currentEnumerator != null)
			{
					while (currentEnumerator.hasMoreElements())
				{
					HtmlProxy next = (HtmlProxy)currentEnumerator.nextElement();
						Enumeration childEnumerator = next.getChildrenEnumeration();
					if (childEnumerator != null)
					{
							childEnumerators.push(currentEnumerator);
							currentEnumerator = childEnumerator;
					}
					if (next instanceof OptionProxy)
					{
						return (OptionProxy)next;
					}
				}
					((HtmlElementEnumeration)currentEnumerator).release();
				currentEnumerator = null;
				if (!childEnumerators.empty())
				{
					currentEnumerator = (Enumeration)childEnumerators.pop();
				}
			}
			return null;
		}

		/**
		 * Frees the active enumerator and every stacked one. Callers must invoke this after a
		 * walk, especially one stopped early, because the enumerators hold native resources.
		 */
		public void release() 
		{
			if (currentEnumerator != null) 
			{
				((HtmlElementEnumeration)currentEnumerator).release();
			}
			while (!childEnumerators.empty()) 
			{
				HtmlElementEnumeration enumerator = (HtmlElementEnumeration)childEnumerators.pop();
				enumerator.release();
			}
		}
	}

	/**
	 * Test data type keys handled here rather than by the superclass.
	 */
	private static final String TESTDATA_LIST     = "list"; //$NON-NLS-1$
	private static final String TESTDATA_SELECTED = "selected"; //$NON-NLS-1$

	/**
	 * Returns test data types and descriptions from this object.
	 * 
	 * @return a hashtable containing pairs of test data type and description strings.
	 */
	public Hashtable getTestDataTypes()
	{
		// Drops the inherited text type and offers the full option list and the selected list
		// instead.
		Hashtable result = super.getTestDataTypes();
		result.remove("text"); //$NON-NLS-1$
		result.put(TESTDATA_LIST, Message.fmt("html.selectproxy.datavp_list")); //$NON-NLS-1$
		result.put(TESTDATA_SELECTED, Message.fmt("html.selectproxy.datavp_selectedlist")); //$NON-NLS-1$
		return result;
	}
	/**
	 * Returns extracted test data from this object.
	 * 
	 * @param testDataType data type to extract. 
	 * 
	 * @return the test data extracted.
	 * 
	 * @see #getTestDataTypes
	 */
	public ITestData getTestData(String testDataType)
	{
		// Unknown types are passed to the superclass. A null testDataType would throw at equals.
		ITestData testData = null;
		if (testDataType.equals(TESTDATA_LIST))
		{
			testData = createTestDataList(getOptionItems());
		}
		else if (testDataType.equals(TESTDATA_SELECTED))
		{
			testData = createTestDataList(getSelectedOptionItems());
		}
		else
		{
			testData = super.getTestData(testDataType);
		}
		return testData;
	}
	private ITestData createTestDataList(String[] items)
	{
		return new TestDataList(new TestDataElementList(items));
	}
	/**
	 * Returns the input test data updated with its corresponding extracted test data from this object.
	 * 
	 * @param testDataType data type to extract.
	 * @param testData input test data to update.
	 * 
	 * @return the input test data updated with its corresponding extracted test data from this object.
	 * 
	 * @see #getTestDataTypes
	 * @see #getTestData
	 */
	public ITestData updateTestData(String testDataType, ITestData testData)
	{
		// Refills the given list in place with current values when it is a TestDataList. Any other
		// type or shape goes to the superclass.
		if (testDataType.equals(TESTDATA_LIST) && testData instanceof TestDataList)
		{
			TestDataList list = (TestDataList)testData;
			updateList(list.getElements(), getOptionItems());
			return list;
		}
		else if (testDataType.equals(TESTDATA_SELECTED) && testData instanceof TestDataList)
		{
			TestDataList list = (TestDataList)testData;
			updateList(list.getElements(), getSelectedOptionItems());
			return list;
		}
		else
		{
			return super.updateTestData(testDataType, testData);
		}
	}
	/**
	 * Clears the list first and then appends one element per item. A null array leaves the list
	 * empty.
	 */
	private void updateList(ITestDataElementList list, String[] items)
	{
		list.removeAll();
		int length = items != null ? items.length : 0;
		for (int i = 0; i < length; i++)
		{
			list.add(new TestDataElement(items[i], false));
		}
	}
	/**
	 * Returns whether the point is within the object. 
	 * 
	 * @return <b>true</b> if the point is within the object or<br>
	 * <b>false</b> if the point is not within the object. 
	 */
	public boolean isPointInObject(Point point)
	{
		// When the document's application name does not contain the checked marker, the document's
		// own hit test must also land on a SelectProxy before the geometric check counts. With no
		// document, only the superclass check applies.
		HtmlDocumentProxy doc = getDocument(getHandle());
		// for browsers other than MSIE the document's hit test must also land on a select element
		if (doc != null)
		{
			String browserName = doc.getApplicationName();
			if(browserName.indexOf("MSIE") < 0) //$NON-NLS-1$
			{
				Object childatPoint = doc.getChildAtPoint(point);
				if (childatPoint != null && childatPoint instanceof SelectProxy)
				{
					return super.isPointInObject(point);
				}
				else
				{
					return false;
				}
			}
		}
		return super.isPointInObject(point);
	}

	/**
	 * Filter that getOptionItems uses to choose which options contribute text.
	 */
	private interface IOptionChoice 
	{
		public boolean use(OptionProxy option);
	}
}
