package com.bravoria.test.ft.domain;

/** 
 * TestObjectRole is a collection of symbolic constants for role names which
 * may be used by test object finders when searching for test objects.
 */

public class TestObjectRole  {


	/**
	 * The generic role
	 */
	public static final String ROLE_GENERIC = null;

    /** Java role */
    public static final String ROLE_JAVA = "Java";

	/** AWT role */
	public static final String ROLE_AWT = "Awt";

    /** JFC role */
    public static final String ROLE_JFC = "Jfc";
    
	/** SWT role */
	public static final String ROLE_SWT = "Swt";

    /** HTML role */
    public static final String ROLE_HTML = "Html";
    
    /** .NET role */
    public static final String ROLE_NET = "Net";

	/** WIN role */
	public static final String ROLE_WIN = "Win";
	
	/** Flex role */
	public static final String ROLE_FLEX = "Flex";

    // Window derived roles

    /** Window role */
    public static final String ROLE_WINDOW = "Window";

    /** Frame role */
    public static final String ROLE_FRAME = "Frame";

    /** Dialog role */
    public static final String ROLE_DIALOG = "Dialog";

    /** Color chooser role */
    public static final String ROLE_COLOR_CHOOSER = "ColorChooser";

	/** Internal frame role */
	public static final String ROLE_INTERNAL_FRAME = "InternalFrame";

    /** File chooser role */
    public static final String ROLE_FILE_CHOOSER = "FileChooser";

	/** Panel role */
	public static final String ROLE_PANEL = "Panel";

    /** Split pane role */
	public static final String ROLE_SPLIT_PANE = "SplitPane";
	
	/** Toolbar role */
	public static final String ROLE_TOOL_BAR = "ToolBar";

	/** Scroll pane role */
	public static final String ROLE_SCROLL_PANE = "ScrollPane";

	/** Scroll bar role */
	public static final String ROLE_SCROLL_BAR = "ScrollBar";

	/** Slider role */
	public static final String ROLE_SLIDER = "Slider";

    /** Label role */
    public static final String ROLE_LABEL = "Label";

	/** Button role */
	public static final String ROLE_BUTTON = "Button";

	/** Toggle Button role. */
	public static final String ROLE_TOGGLE_BUTTON = "ToggleButton";

	/** Check box role */
	public static final String ROLE_CHECK_BOX = "CheckBox";

	/** Radio button role */
	public static final String ROLE_RADIO_BUTTON = "RadioButton";

	/**List role*/
	public static final String ROLE_LIST = "List";

	/**Combo box role*/
	public static final String ROLE_COMBO_BOX = "ComboBox";

	/** Combo list box role */
	public static final String ROLE_COMBO_LIST_BOX = "ComboListBox";
	
	/** Page tab list role */
	public static final String ROLE_PAGE_TAB_LIST = "PageTabList";

    /** Page tab role */
    public static final String ROLE_PAGE_TAB = "PageTab";
	
	/**Tabbed page role*/
	public static final String ROLE_TABBED_PAGE = "TabbedPage";
    
	/**Progress bar role*/
	public static final String ROLE_PROGRESS_BAR = "ProgressBar";

	/**Table role*/
	public static final String ROLE_TABLE = "Table";

    /**Table header role*/
    public static final String ROLE_TABLE_HEADER = "TableHeader";
	
	/**Table/Hierarchy combined role*/
	public static final String ROLE_TABLETREE = "TableTree";
	
    /**Grid role*/
	public static final String ROLE_GRID = "Grid";

	/** Text role */
	public static final String ROLE_TEXT = "Text";
	
	/** Text node role */
	public static final String ROLE_TEXTNODE = "TextNode";
	
	/**Tree role*/
	public static final String ROLE_TREE = "Tree";

	/**Canvas role*/
	public static final String ROLE_CANVAS = "Canvas";
	
	/**Tool Tip role*/
	public static final String ROLE_TOOL_TIP = "Tooltip";

	/**Spinner role*/
	public static final String ROLE_SPINNER = "Spinner";
	
	/**Menu bar role*/
	public static final String ROLE_MENU_BAR = "MenuBar";

	/**Popup menu role*/
	public static final String ROLE_POPUP_MENU = "PopupMenu";

	/**Menu role*/
	public static final String ROLE_MENU = "Menu";

	/**Menu item role*/
	public static final String ROLE_MENU_ITEM = "MenuItem";

	/**Filler role*/
	public static final String ROLE_FILLER = "Filler";

	/**Separator role*/
	public static final String ROLE_SEPARATOR = "Separator";

	/**Calendar role*/
	public static final String ROLE_CALENDAR = "Calendar";

	/**Status bar role*/
	public static final String ROLE_STATUS_BAR = "StatusBar";

	/**Up/down role*/
	public static final String ROLE_UPDOWN = "UpDown";

	/**Group box role*/
	public static final String ROLE_GROUPBOX = "GroupBox";

	/**Link role*/
	public static final String ROLE_LINK = "Link";

	/**Applet role*/
	public static final String ROLE_APPLET = "Applet";

	/**Object role*/
	public static final String ROLE_OBJECT = "Object";

	/**Image role*/
	public static final String ROLE_IMAGE = "Image";

	/**Form role*/
	public static final String ROLE_FORM = "Form";
	
	/**Document role*/
	public static final String ROLE_DOCUMENT = "Document";

	/**Browser role*/
	public static final String ROLE_BROWSER = "Browser";

	/**Application role*/
	public static final String ROLE_APPLICATION = "Application";

	/**Box role*/
	public static final String ROLE_BOX = "Box";

	/**ButtonBar role*/
	public static final String ROLE_BUTTON_BAR = "ButtonBar";

	/**ToggleButtonBar role*/
	public static final String ROLE_TOGGLEBUTTON_BAR = "ToggleButtonBar";

	/**LinkBar role*/
	public static final String ROLE_LINK_BAR = "LinkBar";

	/**Chart role*/
	public static final String ROLE_CHART = "Chart";

	/**VideoDisplay role*/
	public static final String ROLE_VIDEO_DISPLAY = "VideoDisplay";
	
	/**Accordion role*/
	public static final String ROLE_ACCORDION = "Accordion";
	
	/**FloatingPane role*/
	public static final String ROLE_FLOATINGPANE = "FloatingPane";
	
	/**TitlePane role*/
	public static final String ROLE_TITLEPANE = "TitlePane";
	
	/**Fieldset role*/
	public static final String ROLE_FIELDSET = "Fieldset";
	
	/**TooltipDialog role*/
	public static final String ROLE_TOOLTIP_DIALOG = "TooltipDialog";
	
	/**TabContainer role */
	public static final String ROLE_TABCONTAINER = "TabContainer";
	
	/**VolumeBar role */
	public static final String ROLE_VOLUME_BAR = "VolumeBar";
	
	/**Container role */
	public static final String ROLE_CONTAINER = "Container";
	
	/**TextEditor role */
	public static final String ROLE_TEXTEDITOR = "TextEditor";
}
