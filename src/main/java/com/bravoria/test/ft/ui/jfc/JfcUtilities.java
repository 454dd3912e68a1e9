/*
 * Static helpers for Swing UI code: pixel-height estimates for tables, toolbars and text areas,
 * string edits on tooltip text that begins with "<html>", an ordering test between two arbitrary
 * values, and the mapping between "#"-prefixed recognition property names and localized display
 * labels. The height helpers fall back to fixed guesses whenever a component reports nothing
 * usable or throws. getTableHeight and getTableHeaderHeight build on getTableRowHeight and
 * getTableRowMargin. The HTML helpers all gate on isHtml and return other input unchanged, and
 * replaceFontInHtml falls back to insertIntoHtml. The only shared state is two static caches, each
 * filled on first use.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.DatapoolReference;
import com.bravoria.test.ft.value.Pattern;
import com.bravoria.test.ft.value.jfc.IDisplayValueClass;

import java.awt.Font;
import java.awt.Rectangle;
import java.io.File;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;

public class JfcUtilities {
    private static final FtDebug debug = new FtDebug("ui");
    
    
    /**
     * The datapool iteration counts the IDE offers for playback: once, until the datapool is
     * done (the second entry), or a number of times.
     */
    public static final String[] DEFAULT_IDE_DP_COUNTS = {
        "1", Message.fmt("jfcutilities.dp_count.until_done"), "2", "5", "10", "20", "50", "100"
    };

    protected static final int SAME = 0;
    protected static final int DIFFERENT = 1;
    protected static final int LEFT = 2;
    protected static final int RIGHT = 3;

    protected static int getTableHeight(JTable table) {
	// if the table doesn't return sensible info
	//   then punt
	int numRows = table.getRowCount() + 1; // add one for the header
	if (numRows <= 0) {
	    numRows = 4;
	}
	// Counts the header as one extra row and gives every row both its height and its margin; e.g.
	// 5 rows at height 16 and margin 1 give 6*16 + 6*1 = 102.
	return (numRows * getTableRowHeight(table)) + 
	    (numRows * getTableRowMargin(table));
    }
    protected static int getTableRowHeight(JTable table) {
	// Starts at 16 pixels, then takes the row height, else the font size, whichever is first
	// positive; any exception, such as a missing font, keeps the default.
	int result = 16;
	try {
	    int tmp = table.getRowHeight();
	    if (tmp > 0) {
		result = tmp;
	    }
	    else {
		tmp = table.getFont().getSize();
		if (tmp > 0) {
		    result = tmp;
		}
	    }
	} catch (Throwable e) {}
	return result;
    }
    protected static int getTableRowMargin(JTable table) {
	// A margin of zero or less is replaced by 10, so a table with no margin still adds 10 pixels
	// per row in getTableHeight.
	int result = 10;
	try {
	    int tmp = table.getRowMargin();
	    if (tmp > 0) {
		result = tmp;
	    }
	} catch (Throwable e) {}
	return result;
    }
    protected static int getTableHeaderHeight(JTable table) {
	// Uses the height of the header rectangle for column 0, keeping the row height when there is
	// no header or the call throws.
	int result = getTableRowHeight(table);
	try {
	    JTableHeader header = table.getTableHeader();
	    if (header != null) {
		Rectangle rec = header.getHeaderRect(0);
		if (rec != null) {
		    result = rec.height;
		}
	    }
	} catch (Throwable e) {}
	return result;
    }
    
    protected static int getToolbarHeight(JToolBar toolbar) {
	try {
	    if (toolbar == null) {
		return 0;
	    }
	    // Measures only the first component, which must be a JButton with an icon; e.g. a 16-pixel
	    // icon on a 24-pixel-high button gives 16 + 24 + 20 = 60. An empty toolbar, another
	    // component type or a missing icon ends at the fixed 80.
	    if (toolbar.getComponentCount() > 0) {
		JButton button = (JButton)toolbar.getComponentAtIndex(0);
		int tmp = (button.getIcon().getIconHeight())
		    + button.getBounds().height + 20; // extra for the toolbar border
		if (tmp > 0) return tmp;
	    }
	} catch (Throwable e) {}
	return 80;
    }

    protected static int getTextAreaHeight(JTextArea ta) {
	int numLines = ta.getLineCount();
	// if the text area doesn't return sensible info
	//   then punt
	if (numLines <= 0) {
	    numLines = 4;
	}
	// Line count times font size, e.g. 3 lines at size 12 give 36; no spacing between lines is
	// added.
	return numLines * ta.getFont().getSize();
    }

    /**
     * Determines whether the string is within html formatting.  Does
     * not represent semantic accuracy, but practical accuracy.  Divides up
     * old html format with new tooltip.
     * @param tip as a javax.swing.Jlabel tooltip
     * @return boolean true if string is html formatted
     */
    public static boolean isHtml(String tip) {
	// Case-sensitive prefix test only, so null and "<HTML>" both give false.
	if (tip != null && tip.startsWith("<html>")) {
	    return true;
	}
	else {
	    return false;
	}
    }

    /**
     * Inserts the recognition properties into the html formatted object string with the prettyName
     * @param tip is the html formatted string
     * @param prettyName the prettyName of the object
     * @return the html formatted object string with the prettyName
     */
    public static String insertIntoHtml(String tip, String prettyName) {
	// if not HTML formatting, then just ignore...
	if (!JfcUtilities.isHtml(tip)) {
	    return tip;
	}
	StringBuffer sb = new StringBuffer(tip);
	// Offset 6 is the length of "<html>", so "<html>Save" with "Button: " becomes "<html>Button:
	// Save".
	sb.insert(6,prettyName); // avoid html tag
	return sb.toString();
    }
    
    /**
     * Removes the format tags from the string
     * @param tip is the string to remove tags from
     * @return if tip is not html formatted then tip is returned.  else html removed
     */
    public static String removeHtmlTag(String tip) {
	// if not HTML formatting, then just ignore...
	if (!JfcUtilities.isHtml(tip)) {
	    return tip;
	}
	StringBuffer sb = new StringBuffer(tip);
	// Each complete tag is deleted and the scan starts over, e.g. "<html><b>Hi</b>" becomes "Hi";
	// a '<' with no later '>' is kept and ends the scan.
	for (int j = 0 ; j < sb.length() ;j++) {
            if ('<' == sb.charAt(j)) {
                // found start of tag
                // remove the tag
                //
                int start = j;
                while (j < sb.length() && 
		       '>' != sb.charAt(j)) {
                    j++;
                }
                if (j < sb.length() && 
		    '>' == sb.charAt(j)) {
		    sb.delete(start,j+1); // need to delete the end also
                    // The loop's increment then resumes at index 0 of the shortened buffer.
                    j = -1; // account for start == 0
                }
            }
	}
	return sb.toString();
    }
    /**
     * Replaces all font tags(any level) with the replacement string
     @param tip the original html formatted string
     @param replacing the string to replace font tag with
     @return the new html formated string
     */
    public static String replaceFontInHtml(String tip, String replacing) {
	// if not HTML formatting, then just ignore...
	if (!JfcUtilities.isHtml(tip)) {
	    return tip;
	}
	StringBuffer sb = new StringBuffer(tip);
	String fontString = "<font";
	// Only opening tags match, since a closing "</font>" does not contain "<font"; with no match
	// the replacement is put just after "<html>" instead.
	int fontStart = tip.indexOf(fontString);
	int fontLoc = fontStart;
	while (fontStart < 0) {
	    // not found, just add it
	    return JfcUtilities.insertIntoHtml(tip,replacing);
	    
	}
	while (fontStart > 0 && fontLoc < sb.length()) {
	    while (fontLoc < sb.length() && 
		   '>' != sb.charAt(fontLoc)) {
		fontLoc++;
	    }
	    if (fontLoc < sb.length() && 
		'>' == sb.charAt(fontLoc)) {
		// Deletes from "<font" through its '>' and puts the replacement there, e.g. "<html><font
		// color=red>Hi" with "<b>" becomes "<html><b>Hi".
		sb.delete(fontStart,fontLoc+1); // need to delete the end also
		int newReplacementLoc = fontStart ;
		sb.insert(newReplacementLoc,replacing);
	    }
	    // The next search starts one past the spot just replaced, and the '>' scan restarts just
	    // after the newly found "<font".
	    fontStart = sb.toString().indexOf(fontString,fontStart+1);
	    fontLoc = fontStart + 1;
	}
	return sb.toString();
    }
    
    
    /**
     * Class for java.lang.Object, loaded on the first call to gt and reused as the parameter type
     * for the reflective compareTo lookup.
     */
    static Class objectClass;
    public static boolean gt(Object obj1,Object obj2) {
	Class[] argType = {JfcUtilities.objectClass == null ? 
			   (JfcUtilities.objectClass = JfcUtilities.loadClass("java.lang.Object")) : 
			   JfcUtilities.objectClass};
	boolean result = false;
	try {
	    // Numbers compare through their own compareTo, e.g. Integer 3 against Integer 2 gives
	    // true; other values compare their toString forms, so "b" against "a" gives true. A null
	    // obj1 or any exception during the comparison yields false.
	    if (obj1 instanceof Number) {
		result = (FtReflection.invokeIntMethod("compareTo",obj1,new Object[]{obj2},argType) > 0);
	    }
	    else {
		// it might be a string or some object with a to string
		//  result < 0 means obj1 less than obj2
		//  result = 0 means obj1 is equal to obj2
		//  result > 0 means obj1 is greater than obj2
		result = (obj1.toString().compareTo(obj2.toString()) > 0);
	    }
	} catch (Throwable t) {
	    // return false
	}
	return result;
    }
    /**
     * Built on the first call to mapToAdminPrettyName and kept afterwards; keys are "#"-prefixed
     * names, values are localized labels.
     */
    private static Hashtable prettyAdminNames = null;
    /**
     * Define the pretty names for the recognition properties in the admin window
     @param realName the recognition property
     @return the pretty name object of the property
     */
    public static Object mapToAdminPrettyName(String realName) {
	if (prettyAdminNames == null) {
	    prettyAdminNames = new Hashtable(24);
	    prettyAdminNames.put("#name",Message.fmt("om.ui.mto.admin.name")); // no need for pretty
	    prettyAdminNames.put("#role",Message.fmt("om.ui.mto.admin.role")); // no need for pretty
	    prettyAdminNames.put("#domain",Message.fmt("om.ui.mto.admin.domain")); // no need for pretty
	    prettyAdminNames.put("#testobject",Message.fmt("om.ui.mto.admin.testobjectclass")); // no need for pretty
	    prettyAdminNames.put("#proxy",Message.fmt("om.ui.mto.admin.proxyclass")); // no need for pretty
	    prettyAdminNames.put("#scriptname",Message.fmt("om.ui.mto.admin.scriptname")); // no need for pretty
	    prettyAdminNames.put("#description",Message.fmt("om.ui.mto.admin.description")); // no need for pretty
	    prettyAdminNames.put("#id",Message.fmt("om.ui.mto.admin.mapid")); // no need for pretty
	    prettyAdminNames.put("#state",Message.fmt("om.ui.mto.admin.state"));
	    prettyAdminNames.put("#owner",Message.fmt("om.ui.mto.admin.owner"));
	}
	// Known names get their localized label; any other name gets itself minus its first character,
	// e.g. "#foo" is shown as "foo". Either way the object keeps the real name so
	// mapToAdminRealName can recover it.
	if (prettyAdminNames.containsKey(realName)) {
	    return new OmRecognitionPrettyName((String)prettyAdminNames.get(realName),realName);
	}
	return new OmRecognitionPrettyName(realName.substring(1),realName); // strip off artificial
    }
    /**
     * Returns the real name held by the pretty name object.
     @param prettyObject the pretty name object or the real name
     @return the real name of the property
     */
    public static String mapToAdminRealName(Object prettyObject) {
	if (prettyObject instanceof OmRecognitionPrettyName) {
	    return ((OmRecognitionPrettyName)prettyObject).getReal();
	}
	else {
	    // Anything that is not a pretty-name object is taken to be the real name already; a
	    // non-String value throws ClassCastException.
	    return (String)prettyObject;
	}
    }
    /**
     * Checks if this property is artificial
     @param name the name of the property to check
     @return true if the property is artificial 
     */
    public static boolean isArtificialProperty(String name) {
	// it is an artificial property if name starts with "#"
	return (name != null && name.charAt(0) == '#');
    }
    
    /**
     * The URL of a page of the help that stands in the install folder's help folder; null when
     * the install folder is unknown.
     */
    public static URL getHelpURL(String page) {
	String installDir = FtInstallOptions.getInstallDir();
	if (installDir == null || installDir.equals(""))
	    return null;
	try {
	    return new File(new File(installDir, "help"), page).toURI().toURL();
	} catch (java.net.MalformedURLException e) {
	    debug.error("getHelpURL: " + page + ": " + e);
	    return null;
	}
    }

    /**
     * The text that shows a pattern value in a table: what the display of its class shows, or its
     * own text when its class has no display.
     */
    public static String getDescription(Pattern pattern) {
	IDisplayValueClass display = ValueClassUtilities.getValueDisplayClass(pattern);
	if (display != null)
	    return display.getPropertyDescription(pattern);
	return pattern != null ? pattern.toString() : null;
    }

    /**
     * The text that shows a datapool reference in a table: DP and the name of the column.
     */
    public static String getDescription(DatapoolReference reference) {
	Font tableFont = UIManager.getFont("Table.font");
	String font = tableFont != null ? tableFont.getFontName() : "Dialog";
	return "<html><font size=-2><font color=blue face=\"" + font + "\"><b>DP:</b></font> "
	    + reference.getColumn() + "</html>";
    }

    /**
     * Whether a datapool can hold the value: its class has a display that can show and edit it.
     */
    public static boolean hasDatapoolEditorDisplay(Object value) {
	return value != null && ValueClassUtilities.getValueDisplayClass(value) != null;
    }

    /**
     * The text to show for a value. With showHiddenChar, tabs, carriage returns and line feeds
     * are shown as backslash escapes (a line feed still ends its line), and a backslash doubled.
     */
    public static TextConversion getText(String text, boolean showHiddenChar) {
	if (!showHiddenChar || text == null)
	    return new TextConversion(text, text);
	StringBuffer shown = new StringBuffer(text.length());
	for (int i = 0; i < text.length(); i++) {
	    char c = text.charAt(i);
	    switch (c) {
	    case '\\': shown.append("\\\\"); break;
	    case '\t': shown.append("\\t"); break;
	    case '\r': shown.append("\\r"); break;
	    case '\n': shown.append("\\n\n"); break;
	    default: shown.append(c);
	    }
	}
	return new TextConversion(shown.toString(), text);
    }

    /**
     * The raw text behind a shown text. Text shown with its hidden characters is read-only, so it
     * maps back to the text it was made from.
     */
    public static String updateTextFromDescription(TextConversion conversion, boolean hiddenCharIsShown) {
	return hiddenCharIsShown ? conversion.original : conversion.text;
    }

    public static ImageIcon loadIcon(String gifName) {
	try {
	    // Logs and returns null when the icon cannot be created, so callers must handle a missing
	    // icon.
	    return UiUtil.createImageIcon(gifName);
	} catch (Throwable e) {
	    debug.error("loadIcon exception: name: " + e);
	}
	return null;
    }
    static Class loadClass(String name) {
	try {
	    // Turns the checked ClassNotFoundException into an unchecked error so the call can sit
	    // inside an expression, as in gt.
	    return Class.forName(name);
	}
	catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
}
