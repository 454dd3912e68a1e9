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

public class OptionProxy extends SubobjectProxy {
	static final String SELECTEDPROPERTY = ".selected";
	static final String INDEXPROPERTY = ".index";
	static final String VALUEPROPERTY = ".value";


	/** do not instantiate directly */
	public OptionProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {
		super(domain, channel, handle);
	}

	/**
	 * For a dropdown list the bounds come from the combo list item at this option's index.
	 * Otherwise they come from the element, with the accessibility rectangle as a fallback.
	 * Returns null when no SELECT ancestor is found or a bounds value has the wrong type.
	 */
	public Rectangle getScreenRectangle() {
		Rectangle result = null;
		try {
			SelectProxy parent = getSelectElement();
			if (parent != null) {
				if (parent.isDropdownList()) {
					int optionIndex = -1;
					Object  indexObj = getPropertyInternal(INDEXPROPERTY); //".index"
					if (indexObj != null) {
						// ".index" is preferred. If it is missing or not an Integer, the SELECT is
						// asked for the position instead.
						try {
							optionIndex = ((Integer)indexObj).intValue();
						}
						catch (Exception e) {
							optionIndex = parent.getOptionIndex(this);
						}
					}
					else
						optionIndex = parent.getOptionIndex(this);

					HtmlGuiProxy listItem = parent.getComboListItem(optionIndex);
					if (listItem != null) {
						result = (Rectangle)listItem.getPropertyInternal(".bounds");
					} else {
						debug.error("Could not get comboListItem for Option element[" + optionIndex + "]!");
					}
				} else {
					result = super.getScreenRectangle();
					// if it's just an empty rectangle, then we need to get the props from the AccProxy
					if (result.isEmpty()) {
						Rectangle parentRect;
						parentRect = parent.getClippedScreenRectangle();
						int x = parentRect.x;
						int y = parentRect.y;
						// in this case, we better tell the accproxy to set its .Bounds to the visible bounds, not the
						// clipped bounds
						// this works when there's a span within the option...
						setProperty("parentVisiblePointX", new Integer(x));
						setProperty("parentVisiblePointY", new Integer(y));
						result = (Rectangle) getPropertyInternal("AccRectangle");
					}
				}

			} else {
				debug.error("Couldn't find SELECT element for Option element!");
			}
		} catch (ClassCastException e) {
			debug.error("Class cast exception caught in getScreenRectangle: invalid .Bounds property returned.");
		}
		return result;
	}

	public IGraphical getClippingParent() {
		// The clipping parent is the SELECT, or its combo listbox for a dropdown list when that
		// exists. It is null without a SELECT ancestor.
		IGraphical result = null;
		SelectProxy parent = getSelectElement();
		// if one can find the parent HTML SELECT object, that will have the visible rectangle.
		if (parent != null) {
			result = parent;
			if(parent.isDropdownList())
			{
				ComboListboxProxy  combo = parent.getComboListboxProxy();
				if(combo != null)
					result = combo;
			}
		}

		return result;
	}

	/* inherits description from base class */
	public boolean isInView() {
			boolean result = false;
			Rectangle rect = getScreenRectangle();

			// Out of view only when the clipped width or height drops below 10. For example, a
			// 20-pixel-high option with 8 pixels visible is out of view, while one with 12 visible
			// counts as in view.
			if (rect != null) {
			Rectangle clippingRect = getClippingParentRectangle();
			Rectangle rect2 = rect.intersection(clippingRect);
			// assume it's in view unless we find evidence otherwise
			result = true;
			if (rect2.height != rect.height) {
				if (rect2.height < 10) {
					result = false;
				}
			}
			if (rect2.width != rect.width) {
					// we could not see the entire object
					if (rect2.width < 10) {
					result = false;
				}
			}
		}

		return result;
	}

	/* inherits description from base class */
	public void select(boolean bAdd) {
		setProperty(SELECTEDPROPERTY, new Boolean(bAdd));
	}

	/* inherits description from base class */
	public String value() {
		return (String) getPropertyInternal(VALUEPROPERTY);// ".value");
	}

	/* inherits description from base class */
	public int index() {
		return ((Integer) getPropertyInternal(INDEXPROPERTY)).intValue();// ".index")).intValue();
	}

	/* inherits description from base class */
	public boolean isSelected() {
		return ((Boolean) getPropertyInternal(SELECTEDPROPERTY)).booleanValue();
	}

	public Subitem getSubitem() {
		return new Text(((String)getPropertyInternal(".text")).trim());
	}

	public boolean equals(Object obj) {
		if (obj instanceof Index) {
			// An Index matches on ".index". A Value matches on ".value", and a null value never
			// matches.
			Integer index = (Integer) getPropertyInternal(".index");
			if (index.intValue() == ((Index)obj).getIndex())
				return true;
			else
				return false;
		} else if (obj instanceof Text) {
			// handle case where Text subitem is used to identify an optgroup.
			// <optgroups> don't show up in the forms elements collection, and show
			// up instead as <option>'s.  They need to be treated as optgroups though
			// and not options.
			String htmlTag = getHtmlTag();
			if (htmlTag != null && htmlTag.equalsIgnoreCase("optgroup"))
				return false;

			String text = getText();

			// Text is compared after trimming the option text. An option with null text matches
			// only a null or empty Text.
			if (text != null) {
				return ((Text)obj).getText().equals(text.trim());
			}
			else {
				//account for option elements with zero length.
				if (((Text)obj).getText() == null ||
					((Text)obj).getText().length() == 0)
					return true;
				else
					return false;
			}
		} else if (obj instanceof com.bravoria.test.ft.script.Value) {
			Object value = getPropertyInternal(VALUEPROPERTY); //".value");
			if ((value != null) && ((((Value)obj).getValue()).equals(value)))
					return true;
			else
					return false;

		} else {
			return super.equals(obj);
		}
	}


	/**
	 * true if the subitem is supported by instances of this class
	 */
	public static boolean isSupported(Subitem subitem) {
		if (subitem instanceof Index ||
			subitem instanceof Text || subitem instanceof Value) {
			 return true;
		} else {
			return false;
		}
	}
	public boolean isPointInObject(Point pt) {
		Rectangle rect = getScreenRectangle();
		if((rect != null) && getScreenRectangle().contains(pt))
			return true;
		else
			return false;
	}

	/**
	 * Walks up the mappable parents. Returns null if no SelectProxy ancestor exists.
	 */
	SelectProxy getSelectElement() {
		// Note: each option element has a "real" parent, but it is not reached by getMappableParent()
		// Thus, we must walk up the tree until we find the SelectProxy parent.
		ProxyTestObject parent = getMappableParent();
		while(parent != null) {
			if (parent instanceof SelectProxy) {
				break;
			}
			else {
				parent = parent.getMappableParent();
			}
		}
		return (SelectProxy)parent;
	}
}
