package com.bravoria.test.ft.script;

/**
 * Contains constant data as part of the test script library.
 * <P>
 * Constants indicating states, flags, and other internally used scripting extension data.
 */
public interface RationalTestScriptConstants 
{

	
	/**
	 * Returns a constant MouseModifiers object.
	 */
	public static final MouseModifiers LEFT = SubitemFactory.atModifiers(MouseModifiers.MOUSE_LEFT);
	
	/**
	 * Returns a constant MouseModifiers object.
	 */
	public static final MouseModifiers SHIFT_LEFT = SubitemFactory.atModifiers(MouseModifiers.KEY_SHIFT | MouseModifiers.MOUSE_LEFT);

	/**
	 * Returns a constant MouseModifiers object.
	 */
	public static final MouseModifiers ALT_LEFT = SubitemFactory.atModifiers(MouseModifiers.KEY_ALT | MouseModifiers.MOUSE_LEFT);

	/**
	 * Returns a constant MouseModifiers object.
	 */
	public static final MouseModifiers CTRL_LEFT = SubitemFactory.atModifiers(MouseModifiers.KEY_CTRL | MouseModifiers.MOUSE_LEFT);

	/**
	 * Returns a constant MouseModifiers object.
	 */
	public static final MouseModifiers ALT_SHIFT_LEFT = SubitemFactory.atModifiers(MouseModifiers.KEY_ALT | MouseModifiers.KEY_SHIFT |
					MouseModifiers.MOUSE_LEFT);

	/**
	 * Returns a constant MouseModifiers object.
	 */
	public static final MouseModifiers CTRL_SHIFT_LEFT = SubitemFactory.atModifiers(MouseModifiers.KEY_CTRL | MouseModifiers.KEY_SHIFT |
					MouseModifiers.MOUSE_LEFT);

	/**
	 * Returns a constant MouseModifiers object.
	 */
	public static final MouseModifiers CTRL_ALT_LEFT = SubitemFactory.atModifiers(MouseModifiers.KEY_CTRL | MouseModifiers.KEY_ALT |
					MouseModifiers.MOUSE_LEFT);

	/**
	 * Returns a constant MouseModifiers object.
	 */
	public static final MouseModifiers CTRL_ALT_SHIFT_LEFT = SubitemFactory.atModifiers(MouseModifiers.KEY_CTRL | MouseModifiers.KEY_ALT |
					MouseModifiers.KEY_SHIFT | MouseModifiers.MOUSE_LEFT);

	/**
	 * Returns a constant MouseModifiers object.
	 */
	public static final MouseModifiers MIDDLE = SubitemFactory.atModifiers(MouseModifiers.MOUSE_MIDDLE);
	
	/**
	 * Returns a constant MouseModifiers object.
	 */
	public static final MouseModifiers SHIFT_MIDDLE = SubitemFactory.atModifiers(MouseModifiers.KEY_SHIFT | MouseModifiers.MOUSE_MIDDLE);

	/**
	 * Returns a constant MouseModifiers object.
	 */
	public static final MouseModifiers ALT_MIDDLE = SubitemFactory.atModifiers(MouseModifiers.KEY_ALT | MouseModifiers.MOUSE_MIDDLE);

	/**
	 * Returns a constant MouseModifiers object.
	 */
	public static final MouseModifiers CTRL_MIDDLE = SubitemFactory.atModifiers(MouseModifiers.KEY_CTRL | MouseModifiers.MOUSE_MIDDLE);

	/**
	 * Returns a constant MouseModifiers object.
	 */
	public static final MouseModifiers ALT_SHIFT_MIDDLE = SubitemFactory.atModifiers(MouseModifiers.KEY_ALT | MouseModifiers.KEY_SHIFT |
					MouseModifiers.MOUSE_MIDDLE);

	/**
	 * Returns a constant MouseModifiers object.
	 */
	public static final MouseModifiers CTRL_SHIFT_MIDDLE = SubitemFactory.atModifiers(MouseModifiers.KEY_CTRL | MouseModifiers.KEY_SHIFT |
					MouseModifiers.MOUSE_MIDDLE);

	/**
	 * Returns a constant MouseModifiers object.
	 */
	public static final MouseModifiers CTRL_ALT_MIDDLE = SubitemFactory.atModifiers(MouseModifiers.KEY_CTRL | MouseModifiers.KEY_ALT |
					MouseModifiers.MOUSE_MIDDLE);

	/**
	 * Returns a constant MouseModifiers object.
	 */
	public static final MouseModifiers CTRL_ALT_SHIFT_MIDDLE = SubitemFactory.atModifiers(MouseModifiers.KEY_CTRL | MouseModifiers.KEY_ALT |
					MouseModifiers.KEY_SHIFT | MouseModifiers.MOUSE_MIDDLE);


	/**
	 * Returns a constant MouseModifiers object.
	 */
	public static final MouseModifiers RIGHT = SubitemFactory.atModifiers(MouseModifiers.MOUSE_RIGHT);

	/**
	 * Returns a constant MouseModifiers object.
	 */
	public static final MouseModifiers SHIFT_RIGHT = SubitemFactory.atModifiers(MouseModifiers.KEY_SHIFT | MouseModifiers.MOUSE_RIGHT);

	/**
	 * Returns a constant MouseModifiers object.
	 */
	public static final MouseModifiers ALT_RIGHT = SubitemFactory.atModifiers(MouseModifiers.KEY_ALT | MouseModifiers.MOUSE_RIGHT);

	/**
	 * Returns a constant MouseModifiers object.
	 */
	public static final MouseModifiers CTRL_RIGHT = SubitemFactory.atModifiers(MouseModifiers.KEY_CTRL | MouseModifiers.MOUSE_RIGHT);

	/**
	 * Returns a constant MouseModifiers object.
	 */
	public static final MouseModifiers ALT_SHIFT_RIGHT = SubitemFactory.atModifiers(MouseModifiers.KEY_ALT | MouseModifiers.KEY_SHIFT |
					MouseModifiers.MOUSE_RIGHT);

	/**
	 * Returns a constant MouseModifiers object.
	 */
	public static final MouseModifiers CTRL_SHIFT_RIGHT = SubitemFactory.atModifiers(MouseModifiers.KEY_CTRL | MouseModifiers.KEY_SHIFT |
					MouseModifiers.MOUSE_RIGHT);

	/**
	 * Returns a constant MouseModifiers object.
	 */
	public static final MouseModifiers CTRL_ALT_RIGHT = SubitemFactory.atModifiers(MouseModifiers.KEY_CTRL | MouseModifiers.KEY_ALT |
					MouseModifiers.MOUSE_RIGHT);

	/**
	 * Returns a constant MouseModifiers object.
	 */
	public static final MouseModifiers CTRL_ALT_SHIFT_RIGHT = SubitemFactory.atModifiers(MouseModifiers.KEY_CTRL | MouseModifiers.KEY_ALT |
					MouseModifiers.KEY_SHIFT | MouseModifiers.MOUSE_RIGHT);

				
	/**
	 * Returns a constant Location object.
	 */
	public static final Location CHECKBOX = SubitemFactory.atLocation(Location.CHECKBOX);

	/**
	 * Returns a constant Location object.
	 */
	public static final Location PLUS_MINUS = SubitemFactory.atLocation(Location.PLUS_MINUS);

	/**
	 * Returns a constant Location object.
	 */
	public static final Location ARROW = SubitemFactory.atLocation(Location.ARROW);

	/**
	 * Returns a constant Location object.
	 */
	public static final Location POPUP = SubitemFactory.atLocation(Location.POPUP);

	/**
	 * Returns a constant Location object.
	 */
	public static final Location SCROLL_ELEVATOR = SubitemFactory.atLocation(Location.SCROLL_ELEVATOR);

	/**
	 * Returns a constant Location object.
	 */
	public static final Location SCROLL_LEFTBUTTON = SubitemFactory.atLocation(Location.SCROLL_LEFTBUTTON);

	/**
	 * Returns a constant Location object.
	 */
	public static final Location SCROLL_RIGHTBUTTON = SubitemFactory.atLocation(Location.SCROLL_RIGHTBUTTON);

	/**
	 * Returns a constant Location object.
	 */
	public static final Location SCROLL_UPBUTTON = SubitemFactory.atLocation(Location.SCROLL_UPBUTTON);

	/**
	 * Returns a constant Location object.
	 */
	public static final Location SCROLL_DOWNBUTTON = SubitemFactory.atLocation(Location.SCROLL_DOWNBUTTON);

	/**
	 * Returns a constant Location object.
	 */
	public static final Location SCROLL_LEFT = SubitemFactory.atLocation(Location.SCROLL_LEFT);

	/**
	 * Returns a constant Location object.
	 */
	public static final Location SCROLL_RIGHT = SubitemFactory.atLocation(Location.SCROLL_RIGHT);

	/**
	 * Returns a constant Location object.
	 */
	public static final Location SCROLL_UP = SubitemFactory.atLocation(Location.SCROLL_UP);

	/**
	 * Returns a constant Location object.
	 */
	public static final Location SCROLL_DOWN = SubitemFactory.atLocation(Location.SCROLL_DOWN);


	/**
	 * Returns a constant Action object.
	 */
	public static final Action SELECT = Action.select();

	/**
	 * Returns a constant Action object.
	 */
	public static final Action DESELECT = Action.deselect();

	/**
	 * Returns a constant Action object.
	 */
	public static final Action EXTEND_SELECT = Action.extendSelect();

	/**
	 * Returns a constant Action object.
	 */
	public static final Action DESELECT_ALL = Action.deselectAll();

	/**
	 * Returns a constant Action object.
	 */
	public static final Action CHECK = Action.check();

	/**
	 * Returns a constant Action object.
	 */
	public static final Action UNCHECK = Action.uncheck();

	/**
	 * Returns a constant Action object.
	 */
	public static final Action SCROLL_PAGEUP = Action.scrollPageUp();

	/**
	 * Returns a constant Action object.
	 */
	public static final Action SCROLL_PAGEDOWN = Action.scrollPageDown();

	/**
	 * Returns a constant Action object.
	 */
	public static final Action SCROLL_PAGELEFT = Action.scrollPageLeft();

	/**
	 * Returns a constant Action object.
	 */
	public static final Action SCROLL_PAGERIGHT = Action.scrollPageRight();
	
	/**
	 * Returns a constant Action object.
	 */
	public static final Action SCROLL_LINEUP = Action.scrollLineUp();

	/**
	 * Returns a constant Action object.
	 */
	public static final Action SCROLL_LINEDOWN = Action.scrollLineDown();

	/**
	 * Returns a constant Action object.
	 */
	public static final Action SCROLL_LINELEFT = Action.scrollLineLeft();

	/**
	 * Returns a constant Action object.
	 */
	public static final Action SCROLL_LINERIGHT = Action.scrollLineRight();
	
	/**
	 * Returns a constant Action object.
	 */
	public static final Action EXPAND = Action.expand();

	/**
	 * Returns a constant Action object.
	 */
	public static final Action EXPAND_AND_SELECT = Action.expandAndSelect();

	/**
	 * Returns a constant Action object.
	 */
	public static final Action EXPAND_AND_EXTEND_SELECT = Action.expandAndExtendSelect();

	/**
	 * Returns a constant Action object.
	 */
	public static final Action COLLAPSE = Action.collapse();

	/**
	 * Returns a constant Action object.
	 */
	public static final Action COLLAPSE_AND_SELECT = Action.collapseAndSelect();

	/**
	 * Returns a constant Action object.
	 */
	public static final Action COLLAPSE_AND_EXTEND_SELECT = Action.collapseAndExtendSelect();
						
	
	/**
	 * Returns a constant State object.
	 */
	public static final State NOT_SELECTED = State.notSelected();

	/**
	 * Returns a constant State object.
	 */
	public static final State SELECTED = State.selected();
	
	/**
	 * Returns a constant State object.
	 */
	public static final State INDETERMINATE = State.indeterminate();
		
	
	/**
	 * <i>(for internal use only)</i>
	 */
	public static final int ENABLED = 0;
	
	
	/**
	 * <i>(for internal use only)</i>
	 */
	public static final int DISABLED = 1;

	/**
	 * <i>(for internal use only)</i>
	 */
	public static final int SHOWING = 0;
	
	/**
	 * <i>(for internal use only)</i>
	 */
	public static final int NOT_SHOWING = 2;
	
	/**
	 * <i>(for internal use only)</i>
	 */
	public static final int READY = 0;

	/**
	 * <i>(for internal use only)</i>
	 */
	public static final int LOADED = 0x04;
	
	/**
	 * <i>(for internal use only)</i>
	 */
	public static final int LOADING = 0x08;
	
	/**
	 * <i>(for internal use only)</i>
	 */
	public static final int UNINITIALIZED = 0x10;
	
	/**
	 * <i>(for internal use only)</i>
	 */
	public static final int MAY_EXIT = 0x20;
	
//----------------------------------------------------------------------------------

	/**
	 * <i>(for internal use only)</i>
	 */
	public static final int NO_FLAGS = -1;
	
	/**
	 * <i>(for internal use only)</i>
	 */
	public static final int NO_STATE = -1;

	/**
	 * <i>(for internal use only)</i>
	 */
	public static final int DEFAULT = 0;

}
