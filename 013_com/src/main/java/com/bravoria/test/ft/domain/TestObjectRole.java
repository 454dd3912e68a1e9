/*
 * Holds the role strings a proxy can report through getRole; every role except the generic one is
 * a non-null string, and no two differ only by case.
 */
package com.bravoria.test.ft.domain;

public class TestObjectRole
{
    /**
     * This is null, the same value ProxyTestObject.getRole returns by default. Test for it with ==
     * because calling equals on it throws NullPointerException, while
     * someRole.equals(ROLE_GENERIC) is always false.
     */
    public static final String ROLE_GENERIC = null;
    /**
     * The remaining values are compile-time constants, so Java copies them into every class that
     * uses them; changing one means recompiling those classes, whereas ROLE_GENERIC is not
     * inlined.
     */
    public static final String ROLE_JAVA = "Java";
    public static final String ROLE_AWT = "Awt";
    public static final String ROLE_JFC = "Jfc";
    public static final String ROLE_SWT = "Swt";
    public static final String ROLE_HTML = "Html";    
    public static final String ROLE_WINDOW = "Window";
    public static final String ROLE_FRAME = "Frame";
    public static final String ROLE_DIALOG = "Dialog";
    public static final String ROLE_COLOR_CHOOSER = "ColorChooser";
    public static final String ROLE_INTERNAL_FRAME = "InternalFrame";
    public static final String ROLE_FILE_CHOOSER = "FileChooser";
    public static final String ROLE_PANEL = "Panel";
    public static final String ROLE_SPLIT_PANE = "SplitPane";
    public static final String ROLE_TOOL_BAR = "ToolBar";
    public static final String ROLE_SCROLL_PANE = "ScrollPane";
    public static final String ROLE_SCROLL_BAR = "ScrollBar";
    public static final String ROLE_SLIDER = "Slider";
    public static final String ROLE_LABEL = "Label";
    public static final String ROLE_BUTTON = "Button";
    public static final String ROLE_TOGGLE_BUTTON = "ToggleButton";
    public static final String ROLE_CHECK_BOX = "CheckBox";
    public static final String ROLE_RADIO_BUTTON = "RadioButton";
    public static final String ROLE_LIST = "List";
    public static final String ROLE_COMBO_BOX = "ComboBox";
    public static final String ROLE_COMBO_LIST_BOX = "ComboListBox";
    public static final String ROLE_PAGE_TAB_LIST = "PageTabList";
    public static final String ROLE_PAGE_TAB = "PageTab";
    public static final String ROLE_TABBED_PAGE = "TabbedPage";
    public static final String ROLE_PROGRESS_BAR = "ProgressBar";
    public static final String ROLE_TABLE = "Table";
    public static final String ROLE_TABLE_HEADER = "TableHeader";
    /**
     * The value is the single word "TableTree", without the separator used in the field name.
     */
    public static final String ROLE_TABLETREE = "TableTree";
    public static final String ROLE_GRID = "Grid";
    public static final String ROLE_TEXT = "Text";
    public static final String ROLE_TREE = "Tree";
    public static final String ROLE_CANVAS = "Canvas";
    /**
     * The value is "Tooltip" with a lower-case t, unlike the field name, so a case-sensitive match
     * against "ToolTip" fails.
     */
    public static final String ROLE_TOOL_TIP = "Tooltip";
    public static final String ROLE_MENU_BAR = "MenuBar";
    public static final String ROLE_POPUP_MENU = "PopupMenu";
    public static final String ROLE_MENU = "Menu";
    public static final String ROLE_MENU_ITEM = "MenuItem";
    public static final String ROLE_FILLER = "Filler";
    public static final String ROLE_SEPARATOR = "Separator";
    public static final String ROLE_LINK = "Link";
    public static final String ROLE_APPLET = "Applet";
    public static final String ROLE_OBJECT = "Object";
    public static final String ROLE_IMAGE = "Image";
    public static final String ROLE_FORM = "Form";
    public static final String ROLE_DOCUMENT = "Document";
    public static final String ROLE_BROWSER = "Browser";
    /**
     * Spelled "BrowserToolbar", while ROLE_TOOL_BAR is "ToolBar"; the differing case matters to
     * case-sensitive comparisons.
     */
    public static final String ROLE_BROWSER_TOOLBAR = "BrowserToolbar";
}
