/*
 * Models one option entry inside an HTML select control as a subobject proxy, reading its selected
 * state, index, value and text through property lookups. Every spatial question (screen bounds,
 * clipping parent, hit testing) first finds the enclosing SelectProxy through getSelectElement.
 * When that select is a dropdown list, the answer comes from the select's open combo list instead
 * of the option itself. Subitem matching in equals accepts Index, Text and Value subitems, the
 * same three kinds that isSupported reports.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.script.Value;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Interface for the <B>OptionProxy</B> class. This handles the <code>&lt;option&gt;</code> HTML element
 * within the <code>Select</code> proxy. The Option element represents one "item" that can be selected
 * within a <code>Select</code> ("combo") or <code>MultiSelect</code> ("list") control. This proxy handles
 * those properties and actions common to all Option proxies, and is a subobject of <code>SelectProxy</code>.
 *
 * @see SelectProxy
 *
 */
public class OptionProxy extends SubobjectProxy {
	/** Property for getting the selected status of this option. Result returned is Boolean. */
	static final String SELECTEDPROPERTY = ".selected";

	/** Property for getting the index of this option. Result returned is Integer. */
	static final String INDEXPROPERTY = ".index";

	/** Property for getting the value of this option. Result returned is String. */
	static final String VALUEPROPERTY = ".value";

public OptionProxy(HtmlTestDomainImplementation domain, IChannel channel, long controlID) {
	super(domain, channel, controlID);
}

public java.awt.Rectangle getScreenRectangle()
{
	// Stays null when no enclosing select is found, when the combo list has no item at this index,
	// or when a property returns the wrong type, so callers must handle a null rectangle.
	java.awt.Rectangle rect = null;
	try {
		//If the parent select is a dropdown listbox/combo box, the bounds are
		//taken from the matching item of its list; otherwise the default
		//screen rectangle is used.
		SelectProxy selectParent = getSelectElement();
		if(selectParent != null){
			if(selectParent.isDropdownList()){
				// In a dropdown, the option's own position is taken from the list item at the same
				// index, fetched from the select's combo list.
				Integer indexProperty = (Integer)getPropertyInternal(OptionProxy.INDEXPROPERTY);
				HtmlProxy tempRef = selectParent.getComboListItem(indexProperty);
				if(tempRef != null){
					rect = (java.awt.Rectangle)tempRef.getPropertyInternal(".bounds");
				} else {
					HtmlProxy.debug.error("Could not get comboListItem for Option element[" + indexProperty + "!");
				}
			} else {
				rect = super.getScreenRectangle();
			}
		} else {
			HtmlProxy.debug.error("Couldn't find SELECT element for Option element!");
		}

	} catch (ClassCastException e){
		HtmlProxy.debug.error("Class cast exception caught in getScreenRectangle: invalid .Bounds property returned.");
	}
	return rect;
}

/**
 * In general, an HTML proxy determines its clipping parent by moving up the
 * tree of ancestors until it finds some kind of window (frame, dialog, etc) or
 * hits the end of the tree.
 * <p>
 * Here, the clipping parent is the SELECT element in which this option is
 * contained. But, if the select element is a combo box, and the listbox is
 * currently open, the clipping parent is the ComboListboxProxy for the
 * selected select element.
 * <p>
 * @return <code> IGraphical</code> for this option's parent.
 */
public IGraphical getClippingParent()
{
	SelectProxy parentRef = getSelectElement();
	ElementProxy clipper = null;
	// With no enclosing select the method returns null rather than walking further up the tree.
	if(parentRef != null){
		clipper = parentRef;
		if(parentRef.isDropdownList()){
			// If the dropdown's listbox proxy is not available, the select itself stays the
			// clipper.
			ComboListboxProxy listbox = parentRef.getComboListboxProxy();
			if(listbox != null){
				clipper = listbox;
			}
		}
	}
	return clipper;
}

/**
 * Selects or deselects this Option from its parent select list.
 * @param flag <code>boolean</code> value indicating whether the option is to be selected or deselected.
 * @see isSelected()
 */
public void select(boolean flag)
{
	// Goes through setProperty rather than a click, so the selected state is written directly on
	// the option.
	setProperty(OptionProxy.SELECTEDPROPERTY, new Boolean(flag));
}

/**
 * Accessor method for the <code>value</code> attribute of this Option.
 * @return A <code>String</code> representation of the value of this option's <code>value</code> attribute.
 */
public String value()
{
	return (String)getPropertyInternal(OptionProxy.VALUEPROPERTY);
}

/**
 * Accessor method for the <code>selected</code> attribute of this option. If this value is true, then this option
 * will be selected in its parent list. Multiple options in a single multi-select list may be selected simultaneously;
 * in a single-select list, only the option currently selected will return true (for that list).
 *
 * @return <code>boolean</code> value indicating whether this option is "currently selected".
 */
public boolean isSelected()
{
	// Unboxes the Boolean property directly, so this relies on the property always being present.
	return ((Boolean)getPropertyInternal(OptionProxy.SELECTEDPROPERTY)).booleanValue();
}

/**
 * Returns an object containing an identifier for this Option element. Note that for an <code>Option</code>,
 * this subitem object uses only the trimmed text string for identification. Thus, two Options with different values
 * or indexes, but the same trimmed text, will not be distinguished by this method.
 * @return The <code>Subitem</code> for this option.
 * @see Text
 */
public Subitem getSubitem()
{
	// Surrounding whitespace is dropped, so an option whose text is "  Red " yields Text("Red").
	return new Text(((String)getPropertyInternal(".text")).trim());
}

/**
 * Determines if the argument is associated with the same Option as this object.
 * <p>For text subitems, the option's text is trimmed of leading and trailing whitespace before
 * it is compared with the subitem's text. For value subitems, the option's value must equal the
 * subitem's value.</p>
 * <p>For indexed subitems, this option is equal to the option with the same index.</p>
 *
 * @param subitem The <code>Object</code> to be compared for equality with this Option object.
 * @return <code>true</code> if subitem is supported and references the same Option as this object;
 * for other objects, the result of the superclass comparison.
 *
 * @see #isSupported
 */
public boolean equals(Object subitem) {
	if (subitem instanceof Index) {
		// Index subitems compare against the option's position property, for example Index(2)
		// matches only the option whose index property is 2.
		Integer indexProp = (Integer)getPropertyInternal(OptionProxy.INDEXPROPERTY);
		return (indexProp.intValue() == ((Index)subitem).getIndex());
	} else if (subitem instanceof Text){
		String text = getText();
		if(text != null){
			// The subitem text is compared exactly, while only the option text is trimmed:
			// Text("Red") matches an option with text " Red ", but Text(" Red") does not.
			return ((Text)subitem).getText().equals(text.trim());
		} else {
			// An option with no text matches only a Text subitem whose text is null or empty.
			return ((((Text)subitem).getText() == null) || (((Text)subitem).getText().length() == 0));
		}
		
	} else if (subitem instanceof Value){
		Object valProp = getPropertyInternal(OptionProxy.VALUEPROPERTY);
		// An option with no value property never matches a Value subitem; otherwise the comparison
		// uses the subitem value's equals.
		return ((valProp != null) && ((Value)subitem).getValue().equals(valProp));
	} else { //not a subitem type handled here
		// Any other argument, including non-subitem objects, falls back to the superclass
		// equality.
		return super.equals(subitem);
	}
}

/**
 * Determines if the passed in subitem is supported by this proxy.
 *
 * @param subitem the <code>Subitem</code> for which support is being tested
 * @return <code>true</code> if subitem is of a supported class; <code>false</code> otherwise
 * @see OptionProxy
 * @see Index
 * @see Value
 * @see Text
 */
public static boolean isSupported(Subitem subitem)
{
	if (subitem instanceof Index || subitem instanceof Text || subitem instanceof Value)
		return true;
	return false;

}

public boolean isPointInObject(Point p)
{
	// A null rectangle (see getScreenRectangle) means no point is ever inside this option.
	if(getScreenRectangle() != null){
		return getScreenRectangle().contains(p);
	} else {
		return false;
	}
}

SelectProxy getSelectElement()
{
	// Only a parent that is a SelectProxy is returned; when getMappableParent yields null the loop
	// ends and null is returned.
	ProxyTestObject parentRef = getMappableParent();
	while(parentRef != null && !(parentRef instanceof SelectProxy)){
		parentRef = parentRef.getMappableParent();
	}
	return (SelectProxy)parentRef;
}
}
