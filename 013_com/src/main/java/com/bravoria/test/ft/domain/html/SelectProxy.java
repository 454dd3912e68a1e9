/*
 * Exposes an HTML select element to the test framework as a GUI object whose subitems are its
 * option children. Each option lookup (by Subitem, by point and by index) walks the enumeration
 * from getChildrenEnumeration and releases it as an HtmlElementEnumeration when the walk ends.
 * Subitem mouse, drag and hover actions are forwarded to a GraphicalSubitem helper built around
 * this proxy. The IHtmlGraphicalSubitem methods map a subitem to its option proxy and its screen
 * geometry. The .size property decides whether the select is treated as a drop-down, which changes
 * recording, focus and action arguments. Option texts feed the submit data and the list and
 * selected-list verification data.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.object.interfaces.IGraphicalSubitem;
import com.bravoria.test.ft.object.interfaces.ISubitem;
import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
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
import java.util.Vector;

/**
  *
  * This represents a select element in an HTML document.
  * It is exposed as a GuiSubitemTestObject whose subitems are the options.
  *
  */
public class SelectProxy extends ControlProxy
                            implements ISubitem, IGraphicalSubitem,IHtmlGraphicalSubitem {
        /**
         * Filter that getOptionItems uses to decide which option texts to collect; the two inner
         * classes below supply the selected-only and accept-all choices.
         */
        private interface IOptionChoice {
                boolean use(OptionProxy opt);
        }
        /**
         * Accepts an option only when it reports itself selected, so getSelectedOptionItems yields
         * the current selection in document order.
         */
        class SelectedOptions implements IOptionChoice {
                public boolean use(OptionProxy opt) {
                        return opt.isSelected();
                }
        }
        /**
         * Accepts every option, giving the full option list for the list test data.
         */
        class UseAll implements IOptionChoice {
                public boolean use(OptionProxy opt) {
                        return true;
                }
        }
        /**
         * Created in the constructor with this proxy; every subitem mouse, drag and hover call, as
         * well as subitem screen geometry and getSubitem, is forwarded to it.
         */
        GraphicalSubitem graphicalSubitemHelper = null;

        // Common properties for both combobox and select list.
        static final String SIZEPROPERTY            = ".size";
        static final String TYPEPROPERTY            = ".type";
        static final String VALUEPROPERTY           = ".value";
    
    // Properties specific to select list
        static final String MULTIPLEPROPERTY         = ".multiple";
        /**
         * The .length property must be positive before getOptionItems walks the children, and
         * .multiple must be true for range selection.
         */
        static final String LENGTHPROPERTY           = ".length";
        static final String SELECTEDINDEXPROPERTY    = ".selectedIndex";

	/**
	 * Keys under which the list and selected-list data types are offered by getTestDataTypes and
	 * matched by getTestData and updateTestData.
	 */
	private static final String TESTDATA_LIST = "list";		//$NON-NLS-1$
	private static final String TESTDATA_SELECTED = "selected";		//$NON-NLS-1$
	    /**
	     * Returns the test object class name
	     * @see com.bravoria.test.ft.domain.ProxyTestObject#getTestObjectClassName()
	     */
        public String getTestObjectClassName() {
                // Scripts see the select as a GuiSubitemTestObject, so actions are addressed to
                // its options as subitems.
                return "com.bravoria.test.ft.object.interfaces.GuiSubitemTestObject"; //$NON-NLS-1$
        }

        /**
	 * Create an <code>SelectProxy</code> object and initialize its fields with relevent info.
	 */
	public SelectProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle){
		// call the base class constructor
		super(domain, channel, handle);
                // Must be set here, because all the subitem action methods dereference it without
                // a null check.
                graphicalSubitemHelper = new GraphicalSubitem(this);
	}

        /**
          * Get the immediate child GuiTestObject of the control that contains
          * the specifed point. A select has no such children.
          * @param p is in the coordinate system of the parent
          * @return always <code>null</code>.
          */
         public Object getChildAtPoint(Point p) {
                return null;
         }

        /**
	 * Get recognition weight for the property name.
	 */
	public int getRecognitionPropertyWeight(String property) {
     	// A .text match gets weight 10; every other property, including null, falls back to the
     	// inherited weight.
     	if((property != null) && property.equals(".text")) //$NON-NLS-1$
			 return 10;
		else
			return super.getRecognitionPropertyWeight(property);
		
	}

	/**
	 * The option is resolved first, so an unsupported subitem type or a missing option throws
	 * before the action is checked; only select and deselect are applied, and only to an
	 * OptionProxy.
	 */
	public void setState(Action action, Subitem subitem){
		SubobjectProxy opt = getOption(subitem);
		if (((action.isSelect() ) || (action.isDeselect())) && opt instanceof OptionProxy)
			((OptionProxy)opt).select(action.isSelect());
		else 
   			throw new UnsupportedActionException(action);

	}
        /**
          * Deliver state to the GuiTestObject
          * @param action to apply
          */
        public void setState(Action action) {
		// The select itself holds no selectable state without a subitem, so every action is
		// refused here.
		throw new UnsupportedActionException(action);
        }

        /**
          * Select or deselect all the suboptions between startSubitem and stopSubitem
          * in the select list
          *
          * @param action must be a select or deselect action
          * @param startSubitem is this start subitem
          * @param stopSubitem is this stopsubitem
          */
        public void setState(Action action, Subitem startSubitem, Subitem stopSubitem){
          		// Range selection needs a select or deselect action on a select whose multiple
          		// attribute is set; anything else throws UnsupportedActionException.
          		if (!((action.isSelect() || action.isDeselect()) && isMultiSelect() ))
		 				throw new UnsupportedActionException(action);
		 		else {
					// firstIdx stays -1 until the start option is met; idx counts option children
					// only, so non-option children don't shift positions.
					int firstIdx = -1;
					boolean done = false;
					int idx=-1;
					Enumeration eChildren = getChildrenEnumeration();
					if (eChildren != null) {
						// Walks options in document order and applies the action from the start
						// option through the stop option. With options A, B, C, D, start B and
						// stop C: B sets firstIdx to 1 and is changed, C is changed and sets done,
						// and D is left alone. If the stop option comes before the start option,
						// the walk ends there with no change. If the stop option is never found,
						// every option from the start option to the end is changed. The
						// enumeration is released either way.
						while (eChildren.hasMoreElements() && !done)  {
							HtmlProxy child = (HtmlProxy) eChildren.nextElement();
							if (child instanceof OptionProxy) {
								idx++;
								if (((OptionProxy)child).equals(startSubitem))
	 								firstIdx = idx;
	 									// check current options is greate than the first one of the startIdx
	 								if (firstIdx != -1 && idx >= firstIdx) {
	 									((OptionProxy)child).select(action.isSelect());
	 								}
			 				
								// The stop test runs after the action, so the stop option itself
								// is included; when start and stop are the same option, only that
								// one changes.
								if (((OptionProxy)child).equals(stopSubitem))
			 										// highlight the last highlight subitem
									done = true;		
							}
						}
				    ((HtmlElementEnumeration)eChildren).release();
					}else{
						debug.trace("No Option elements found for Select element"); //$NON-NLS-1$
				}
		
		}
	
	
	}
        /**
          * Get the current role being played by this Subitem.
          * @return the list role.
          */
         public String getRole() {
                return "List"; //$NON-NLS-1$
         }

      
        /**
           * Find out whether comboList is in drop down state.
          *
          */
         public boolean isDropdownList() {
    			// A missing size property counts as a list box; a size of 0 or 1 is a drop-down,
    			// so size 1 gives true and size 4 gives false.
    			Integer nSize = (Integer) getPropertyInternal(SIZEPROPERTY);
   				return ((nSize != null) && (nSize.intValue() < 2));
        }
        /**
          * Handle preprocess of LBUTTONDOWN for select.
          * If no option is hit and the select is not a dropdown, the events are filtered;
          * otherwise a click method specification is recorded.
          */
        protected void processPreDownMouseEvent(IMouseActionInfo actions) {
        	// Only the first event's coordinates are used to find the option under the mouse.
        	IMouseEventInfo info = actions.getEventInfo(0);          	
        	// get the last event, and then we will only use the modifier of this event
        	int modifiers = actions.getEventInfo(actions.getEventCount() - 1).getModifiers();      		
        	Point point = new Point(info.getX(), info.getY());
		// clickArgs is computed only when not already set, so arguments set earlier are kept; for
		// a drop-down getActionArgs always returns null.
		if (clickArgs == null)
			clickArgs = getActionArgs(point);
		// A press on a list box that hits no option records nothing: the events are filtered and
		// no method specification is set. A drop-down records a click even when it has no
		// arguments.
		if (clickArgs == null && !isDropdownList()) {	
			actions.setMouseEventFilter(6);
			return;
	        }
	        else		
        	// must to call setClickArgs() in order to update MethodSpecification
        	setMethodSpecification(actions, "click", setClickArgs(modifiers)); //$NON-NLS-1$
        }
        /**
          * Retrieve the combo listbox belonging to this select.
          *
          */
         protected ComboListboxProxy getComboListboxProxy() {
    			// Locates the popup list of a drop-down, returning null when none is found.
    			ComboListboxProxy proxy = null;
			// A nonzero .comboList handle is resolved through the domain; a proxy of another class
			// is logged and yields null instead of letting the cast failure propagate.
			Long handle = (Long)getPropertyInternal(".comboList"); //$NON-NLS-1$
			if (handle != null && handle.longValue() != 0) {
				try {
					proxy = (ComboListboxProxy)domain.getProxy(handle.longValue(), channel);
				}
				catch (ClassCastException cce) {
	       			debug.error("Native code returned the wrong type"); //$NON-NLS-1$
					proxy = null;
				}				
			}
			else {
				// Without a handle, the first ComboListboxProxy among the domain's top-level
				// objects is taken, with no check that it belongs to this select.
				Enumeration eTestObjects = getTestDomain().getTopLevelObjects();
				if (eTestObjects != null)
					while (eTestObjects.hasMoreElements()) {
						ProxyTestObject to = (ProxyTestObject)eTestObjects.nextElement();
						if (to instanceof ComboListboxProxy) {
							proxy = (ComboListboxProxy)to;
							break;
						}
					}							
			}
			return proxy;
    	}

    /**
   * Return the screen rectangle of the specified item.
  */
  public Rectangle getScreenRectangle(Subitem it) {
  	 return graphicalSubitemHelper.getScreenRectangle(it);
  }
  /**
    * Return absolute screen point of the specified item.
    */
  public Point getScreenPoint(Subitem item) {
  	 return graphicalSubitemHelper.getScreenPoint(item);
  }
  /**
    * Return absolute point which is relative to upper left corner of specified
    * item.
    */
  public Point getScreenPoint(Subitem item, Point p) {
  	return graphicalSubitemHelper.getScreenPoint(item,p);
  }                    
  /**
   * Like the geometry methods above, the subitem lookup is answered by the helper.
   */
  public Object getSubitem(Subitem item) {
  	return graphicalSubitemHelper.getSubitem(item);
  }
  /**
   * Overloads without modifiers use the left button and forward to the modifier form, which the
   * helper carries out.
   */
  public void click(Subitem item) {
  	click(HtmlGuiProxy.LEFT,item);
  }
  public void click(MouseModifiers mod, Subitem item) {
  	graphicalSubitemHelper.click(mod,item);
  }
  public void click(Subitem item, Point p) {
  	click(HtmlGuiProxy.LEFT,item,p);
  }
  public void click(MouseModifiers mod, Subitem item, Point p) {
  	graphicalSubitemHelper.click(mod,item,p);
  }
  public void doubleClick(Subitem item) {
  	doubleClick(HtmlGuiProxy.LEFT,item);
  }
  public void doubleClick(MouseModifiers mod, Subitem item) {
  	graphicalSubitemHelper.doubleClick(mod,item);
  }
  public void doubleClick(Subitem item, Point p) {
  	doubleClick(HtmlGuiProxy.LEFT,item,p);
  }
  public void doubleClick(MouseModifiers mod, Subitem item, Point p) {
  	graphicalSubitemHelper.doubleClick(mod,item,p);
  }
  /**
   * The count is passed through to the helper unchanged.
   */
  public void nClick(int count, MouseModifiers modifiers, Subitem item, Point point) {
  	graphicalSubitemHelper.nClick(count,modifiers,item,point);
  }
 /**
   * Click on a subitem and drag to another subitem
   *
   */
  public void drag(Subitem from) {
  	drag(HtmlGuiProxy.LEFT,from);
  }
  public void drag(MouseModifiers mod, Subitem from) {
  	graphicalSubitemHelper.drag(mod,from);
  }
  public void drag(Subitem from, Subitem to) {
  	drag(HtmlGuiProxy.LEFT,from,to);
  }
  public void drag(MouseModifiers mod, Subitem from, Subitem to) {
  	graphicalSubitemHelper.drag(mod,from,to);
  }
  public void drag(Subitem from, Point start,
	Subitem to, Point end) {
  	drag(HtmlGuiProxy.LEFT,from,start,to,end);
  }
  public void drag(MouseModifiers modifiers,
	Subitem from, Point start, Subitem to, Point end) {
  	graphicalSubitemHelper.drag(modifiers,from,start,to,end);
  }                    
  /**
   * The multi-click drag forms have no default-modifier overload, so the caller supplies both the
   * count and the modifiers.
   */
  public void nClickDrag(int count, MouseModifiers mod, Subitem from, Subitem to) {
  	graphicalSubitemHelper.nClickDrag(count,mod,from,to);
  }
  public void nClickDrag(int count, MouseModifiers mod, Subitem from, Point start1,
	Subitem to, Point start2) {
  	graphicalSubitemHelper.nClickDrag(count,mod,from,start1,to,start2);
  }
/**
 * Click on a subitem and drag to another point
 */
  public void dragToScreenPoint (Subitem from, Point end) {
  	dragToScreenPoint(HtmlGuiProxy.LEFT,from,end);
  }
  public void dragToScreenPoint (MouseModifiers mod, Subitem from, Point end) {
  	graphicalSubitemHelper.dragToScreenPoint(mod,from,end);
  }
  public void dragToScreenPoint (Subitem from, Point start, Point end) {
  	dragToScreenPoint(HtmlGuiProxy.LEFT,from,start,end);
  }
  public void dragToScreenPoint (MouseModifiers mod, Subitem from, Point start, Point end) {
  	graphicalSubitemHelper.dragToScreenPoint(mod,from,start,end);
  }                    
  public void nClickDragToScreenPoint (int count, MouseModifiers mod, Subitem from, Point end) {
  	graphicalSubitemHelper.nClickDragToScreenPoint(count,mod,from,end);
  }
  public void nClickDragToScreenPoint (int count, MouseModifiers mod, Subitem from, Point start,
	Point end) {
  	graphicalSubitemHelper.nClickDragToScreenPoint(count,mod,from,start,end);
  }                    
  public void mouseMove(Subitem where) {
  	// Forwards to the modifier form, which throws, so every mouseMove overload on a select ends in
  	// UnsupportedMethodException.
  	mouseMove(HtmlGuiProxy.LEFT,where);
  }
  public void mouseMove(Subitem where, Point point) {
    throw new UnsupportedMethodException(getClass().getName(), "mouseMove"); //$NON-NLS-1$
  }
  public void mouseMove(MouseModifiers mod, Subitem where) {
    throw new UnsupportedMethodException(getClass().getName(), "mouseMove"); //$NON-NLS-1$
  }
  public void mouseMove(MouseModifiers mod, Subitem where, Point point) {
    throw new UnsupportedMethodException(getClass().getName(), "mouseMove"); //$NON-NLS-1$
  }
  public void hover(double time, Subitem where) {
  	graphicalSubitemHelper.hover(time,where);
  }
  public void hover(double time, Subitem where, Point coord) {
  	graphicalSubitemHelper.hover(time,where,coord);
  }
  public void hover(Subitem where) {
  	// The hover duration defaults to the rt.time.mouse_hover_time option, which is read on every
  	// call.
  	hover(OptionManager.getDouble("rt.time.mouse_hover_time"),where); //$NON-NLS-1$
  }
  public void hover(Subitem where, Point coord) {
  	hover(OptionManager.getDouble("rt.time.mouse_hover_time"),where,coord); //$NON-NLS-1$
  }
  
  /**              
	 * Subitem methods to get the common routines and objects
         */
        public HtmlGuiProxy getSubobject(Subitem item) {
       		// Maps a subitem to its option proxy; getOption throws instead of returning null when
       		// the option is unsupported or absent.
       		return getOption(item);
        }
        public Rectangle getScreenRectangle(HtmlGuiProxy subobj) {
                // Geometry comes straight from the option proxy, and the single-point form uses
                // its screen center.
                return subobj.getScreenRectangle();
        }
        public Point getScreenPoint(HtmlGuiProxy subobj) {
                return subobj.getScreenCenter();
        }
        public Point getScreenPoint(HtmlGuiProxy subobj, Point p) {
                // p is an offset from the option's upper-left corner, and each axis that lands
                // outside the option's rectangle is moved to the center of that axis alone. With
                // rc at (10, 20), size 100 by 30, and p at (5, 50), the point is (15, 70): x stays
                // at 15, y lies outside 20 to 49 and becomes 35, giving (15, 35). A null rectangle
                // returns null.
                Point point = null;
                Rectangle rc = getScreenRectangle(subobj);
                if (rc != null) {
                        point = new Point(rc.x + p.x, rc.y + p.y);
                        // If the relative point is not contained in absolute rectangle, move it.
                        if (!rc.contains(point)) {
                                // If it's X is out of rectangle's X range, move it to center.
                                if (!rc.contains(point.x, rc.y))
                                        point.x = rc.x + rc.width / 2;
                                // If it's Y is out of rectangle's Y range, move it to center.
                                if (!rc.contains(rc.x, point.y))
                                        point.y = rc.y + rc.height / 2;
                        }
                }
                return point;
        }               
	
	 /**
           * Focus is set on base internal window unless comboList is open.
           */
   	 protected void activateTopWindow() {
        	// The base window is activated unless this is a drop-down whose popup list can be
        	// found; when the popup is present, that step is skipped.
        	if (!isDropdownList() || getComboListboxProxy() == null)
			super.activateTopWindow();
      	}

   	
   	    /* (non-Javadoc)
		 * @see com.bravoria.test.ft.domain.html.ControlProxy#getActionArgs(java.awt.Point)
		 */
		protected Vector getActionArgs(Point point) {
			// A drop-down always yields null. A list box yields a one-element vector holding the
			// subitem of the option under the point, or null if no option is there.
			Vector args = null;
			if (!isDropdownList()) {
				SubobjectProxy opt = getOption(point);
				if (opt != null) {
					args = new Vector(10);
					args.addElement(opt.getSubitem());
				}
			}	
			return args;
		}
    	public boolean isMultiSelect() {
		// The .multiple property is cast directly, so it must be present as a Boolean.
		return ((Boolean)getPropertyInternal(MULTIPLEPROPERTY)).booleanValue(); 
        }


		/**
		 * Throws UnsupportedSubitemException before walking the children if OptionProxy can't
		 * handle the subitem type, and SubitemNotFoundException if no option matches, so callers
		 * never receive null.
		 */
		private SubobjectProxy getOption(Subitem option) {
			SubobjectProxy optproxy = null;
            if (!OptionProxy.isSupported(option))
                 throw new UnsupportedSubitemException(option);
            Enumeration eChildren = getChildrenEnumeration();
            if (eChildren != null) {
                 // The walk stops at the first matching option, so duplicate matches resolve to
                 // the earliest one in document order.
                 while (eChildren.hasMoreElements() && optproxy == null)  {
                     HtmlProxy child = (HtmlProxy) eChildren.nextElement();
                     if ((child instanceof OptionProxy) && ((OptionProxy)child).equals(option))
                         optproxy = (SubobjectProxy) child;
                 }
                 ((HtmlElementEnumeration)eChildren).release();
            }
            else  
                 debug.verbose("No Option elements found for Select element"); //$NON-NLS-1$
			if (optproxy == null)
				throw new SubitemNotFoundException(option);
			return optproxy;
		}
		/**
		 * Returns the item at the specified index in the open combo list, or null.
		 */
		protected ComboListItemProxy getComboListItem(int index) {
			ComboListItemProxy item = null;
			// Indexes the popup list's children directly; an index at or past the child count
			// gives null, as does a missing popup list.
			ProxyTestObject comboList = getComboListboxProxy();
			if (comboList != null) {
				ProxyTestObject[] children = comboList.getChildren();
				if (children.length > 0 && index < children.length)
					item = (ComboListItemProxy) children[index];
			} else {
				debug.trace("Cannot get comboListitem, no dropdown found!"); //$NON-NLS-1$
			}
			return item;
		}
		/**
		* Get select list subitem under this point p.
		* @param p Point in select list coordinates
		* @return the option under the point, or null if there is none.
		*/
     	protected SubobjectProxy getOption(Point p) {
	  		OptionProxy	opt= null;	  		    	
     		Enumeration eter = getChildrenEnumeration();
     		
     		if (eter != null)  {
     			// Children that are not options are skipped; the first option that contains the
     			// point wins.
     			while (eter.hasMoreElements() && (opt == null))   {
     				Object	child= eter.nextElement();
     				if (child instanceof OptionProxy && ((OptionProxy)child).isPointInObject(p))
	     				opt = (OptionProxy)child;
	     			}
     			// rel.
     			((HtmlElementEnumeration)eter).release();
     		}	     		
		return opt;
		}
      		/**
     		* Search for Option subitem with specified index. Index is  0-based.
     		* @return Option subitem with specified Index.
     		*/
    		protected SubobjectProxy getOption(int index) {
      			OptionProxy opt = null;
       			int cnt = 0;												// counter
      			Enumeration eter = getChildrenEnumeration();
      			if (eter != null) {
   				// cnt counts only option children, and the post-increment compares before
   				// counting, so with index 2 the third option met is returned. An index past the
   				// last option, or a negative index, gives null.
   				while (cnt <= index && eter.hasMoreElements())   {
					HtmlProxy obj = (HtmlProxy)eter.nextElement();
					if (obj instanceof OptionProxy)   {
						if (cnt++ == index)  {
	     					opt = (OptionProxy)obj;
							break;
						}
					}	
       					}
       				((HtmlElementEnumeration)eter).release(); // rel.
       			} else {
       	  		     debug.verbose("No Option elements found for Select element."); //$NON-NLS-1$
                     return opt;
       			}
       			return opt;
    		}
       
    
        /**
         * Handles return of data to be submitted which will be a subset of the
         * options available. If multiple options are selected, then the data
         * will be returned for each of the selected options.
         *
         * @return String[] of strings with each string in the form of:
         * 		"<element name> = <value or content of selected option>"
         */      
        public String[] getSubmitData() {
		// Builds one entry per selected option from the name and the option text; with name color
		// and Red and Blue selected, the result is color = Red and color = Blue. A missing .name
		// or no selected options gives null, not an empty array.
		String[] selected = getSelectedOptionItems(), retval = null;
		String name = (String) getPropertyInternal(".name"); //$NON-NLS-1$
		if (name != null && selected != null) {
			retval = new String[selected.length];
			for (int i = 0; i < selected.length; i++)
				retval[i] = name + " = " + selected[i]; //$NON-NLS-1$
		}
		return retval;
        }

		protected String[] getSelectedOptionItems() {
			return getOptionItems(new SelectedOptions());
		}

		protected String[] getOptionItems() {
			return getOptionItems(new UseAll());
		}

		/**
		 * Collects the texts of the options accepted by the given choice.
		 */
		protected String[] getOptionItems(IOptionChoice choice) {
			String[] retval = null;
    		// The .length property is cast directly and must be present; a length of 0 skips the
    		// walk entirely.
    		int length = ((Integer)getPropertyInternal(LENGTHPROPERTY)).intValue();
    		
    		if(length > 0)   {
       			Vector 	vector = new Vector();
	       		Enumeration eter = getChildrenEnumeration();
       			if (eter != null) {
		    		// Loop through children collecting all of the option elements.
		    		while(eter.hasMoreElements())    {
		    			HtmlProxy obj = (HtmlProxy)eter.nextElement();
		    			// Each accepted option contributes the text of its subitem, in document
		    			// order, and that subitem must be a Text.
		    			if (obj instanceof OptionProxy && choice.use((OptionProxy)obj))
		    				vector.addElement(((Text)((OptionProxy)obj).getSubitem()).getText());
		    		}
		    	        ((HtmlElementEnumeration)eter).release(); // rel. elem. enumeration	     		
			    
		    	        int size = vector.size();		    	        				    
		    		// if we collected some elements, then go for it
		    		if(size > 0)    {
					retval = new String[size];
		        		for(int i = 0; i < size; i++)
		         			retval[i] = (String) vector.elementAt(i);
                                        }
	    		}
			}
			// Null, never an empty array, is returned when nothing is collected; getSubmitData and
			// updateList both allow for that null.
			return retval;
		}
    	public Hashtable getTestDataTypes() {
    		// The inherited text data type is replaced by the full option list and the selected
    		// options, each with a display name from the message catalog.
    		Hashtable ht = super.getTestDataTypes();
    		ht.remove("text"); //$NON-NLS-1$
    		ht.put(TESTDATA_LIST, Message.fmt("html.selectproxy.datavp_list"));		//$NON-NLS-1$
    		ht.put(TESTDATA_SELECTED, Message.fmt("html.selectproxy.datavp_selectedlist"));		//$NON-NLS-1$
    		return ht;
    	}

	
	/**
	 * The list and selected keys take a snapshot of the option texts at call time; any other key
	 * goes to the base class.
	 */
	public ITestData getTestData(String testDataKey) {
		ITestData data = null;
		if (testDataKey.equals(TESTDATA_LIST))
			data = createTestDataList(getOptionItems());
		else
			if (testDataKey.equals(TESTDATA_SELECTED))
				data = createTestDataList(getSelectedOptionItems());
	  		else
	  			data = super.getTestData(testDataKey);
		return data;
	}

	private ITestData createTestDataList(String[] strings) {
		return new TestDataList(new TestDataElementList(strings));
	}


	/**
	 * For list or selected data of type TestDataList, the element list of the given object is
	 * refilled in place from the page and the same object is returned; other keys or types go to
	 * the base class.
	 */
	public ITestData updateTestData(String testDataKey, ITestData testData) {
		if (testDataKey.equals(TESTDATA_LIST) && (testData instanceof TestDataList)) {
			TestDataList tdl = (TestDataList) testData;
			updateList(tdl.getElements(), getOptionItems());
		} else {
			if (testDataKey.equals(TESTDATA_SELECTED) && (testData instanceof TestDataList)) {
				TestDataList tdl = (TestDataList) testData;
				updateList(tdl.getElements(), getSelectedOptionItems());
			} else
				testData = super.updateTestData(testDataKey, testData);
		}
		return testData;
	}

	private void updateList(ITestDataElementList list, String[] strings) {
	  // Existing elements are cleared first, so the list ends up holding exactly the current texts
	  // in order; a null array leaves it empty.
	  list.removeAll();
	  int size = strings != null ? strings.length : 0;
	  for (int i = 0; i < size; i++)
	  	list.add(new TestDataElement(strings[i], false));
	  }
    }
