/*
 * Gathers static helpers for the tool's Swing user interface. They set the system look and feel
 * with fonts one point smaller, load GIF image bytes from a resource directory into Images and
 * ImageIcons, and place dialogs relative to their parent while keeping them on screen. They also
 * size windows from saved rectangles, toggle the top-most style of native windows found by
 * caption, and open help pages through the IDE client. The methods are independent apart from the
 * look-and-feel flag and the lazily created paste buffer. The placement methods share one clamping
 * rule that pulls a dialog back inside the screen size reported by the default Toolkit.
 */
package com.bravoria.test.ft.ui;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.application.rational_ide_client;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.graphical.RootWindow;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FileUtil;
import com.bravoria.test.ft.util.Message;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Contains methods useful for working with Images, Icons, Fonts, AWT components, and other User
 * Interface related tasks.
 * <p>
 */
public class UiUtil {

    /**
     * This field is public and not final, so a change affects every later image load through
     * getImageBytes.
     */
    public static String IMAGE_DIRECTORY = "com/bravoria/test/ft/graphics" ;
    /**
     * Appended to every name passed to getImageBytes, so callers pass names without an extension.
     */
    protected static String IMAGE_EXTENSION = ".gif";

    /**
     * Created by the first getPasteBuffer call and shared afterwards.
     */
    private static IPasteBuffer pasteBuffer = null;
    /**
     * Set only after the look and feel and all fonts were applied, so a failed attempt is tried
     * again on the next call.
     */
    private static boolean LookAndFeelisSet = false;

    public UiUtil() {
    }

    //===============================================================================
    // UI Look and Feel 

    /**
     * Sets the system look and feel for all Swing components and reduces the default
     * font size of all components by one point. Failures are ignored.
     */
    public static void setDefaultLookAndFeel() throws RationalTestException {
            // if the system look and feel is already set, change nothing
            if (LookAndFeelisSet) return; //return if look and feel is already set

            try  {
                // to change the default
                UIManager.setLookAndFeel(
                    UIManager.getSystemLookAndFeelClassName());    
                // Must follow setLookAndFeel, because the button font read here is the new look
                // and feel's default; every font is then set one point smaller. If the defaults
                // have no button font, the call on null throws, and the catch below absorbs it.
                Font myFont = UiUtil.getFont("Button");
                UiUtil.setFontAll(myFont.getName(), myFont.getStyle(),myFont.getSize()- 1);
                

                LookAndFeelisSet = true;
            } catch(Exception e) {
                // the look and feel stays unchanged
            }
    }

        /**
        * Sets the Font of the provided <I>component</I> to the provided <i>family</i>, <i>style</i>,
        * and <i>size</i>.
        *
        * @param component the name of the java component, without the property, as in
        * 'TextField'
        * @param family a Swing family font definition, one of "Dialog", "Monospaced", "Serif",
        * or "SansSerif"
        * @param style a Swing style font definition, one of "Font.PLAIN", "Font.BOLD", or
        * "Font.ITALIC"
        * @param size the font size in points
        */
        public static void setFont(String component, String family, int style, int size){
            // Appends ".font" to form the UIManager key, so "Label" becomes "Label.font".
            UIManager.put (component + ".font",
               new Font(family, style, size));
        }

        /**
        * Sets the Font of the provided <I>component</I> to to the provided <i>family</i>, <i>style</i>,
        * and <i>size</i>.
        *
        * @param component the name of the java component, including the name and property, as in
        * 'Button.font'
        * @param family a Swing defined family font definition, one of "Dialog", "Monospaced", "Serif",
        * or "SansSerif"
        * @param style a Swing defined style font definition, one of "Font.PLAIN", "Font.BOLD", or
        * "Font.ITALIC"
        * @param size the font size in points
        */
        public static void setFont1(String component, String family, int style, int size){
            // Uses the key exactly as given, for properties whose names do not end in ".font".
            UIManager.put (component,
               new Font(family, style, size));
        }

        /**
        * Retrieves the Font of the specified <i>component</i>.
        *
        * @param component the name of the java component, without the property, as in
        * 'TextField'
        * @return the Font of the specified <i>component</i>
        */
        public static Font getFont(String component){
            // Returns null if the current defaults hold no font under that key.
            return (Font) UIManager.get (component + ".font");
        }
        /**
        * Sets the default Font of all java components to the <i>family</i>, <i>fontStyle</i>,
        * and <i>fontSize</i>.
        *
        * @param family a Swing family font definition, one of "Dialog", "Monospaced", "Serif",
        * or "SansSerif"
        * @param fontStyle a Swing style font definition, one of "Font.PLAIN", "Font.BOLD", or
        * "Font.ITALIC"
        * @param fontSize the font size in points
        */
        public static void setFontAll(
                                                String family, int fontStyle, int fontSize) {
                                                                        
                // Covers the usual component font keys. The four keys after this list have other
                // property names and so go through setFont1.
                setFont("Button", family, fontStyle, fontSize);
                setFont("ButtonGroup", family, fontStyle, fontSize);
                setFont("CheckBox", family, fontStyle, fontSize);
                setFont("CheckBoxMenuItem", family, fontStyle, fontSize);
                setFont("ColorChooser", family, fontStyle, fontSize);
                setFont("ComboBox", family, fontStyle, fontSize);

                setFont("EditorPane", family, fontStyle, fontSize);
                setFont("Label", family, fontStyle, fontSize);
                setFont("List", family, fontStyle, fontSize);
                setFont("Menu", family, fontStyle, fontSize);
                setFont("MenuBar", family, fontStyle, fontSize);
                setFont("MenuItem", family, fontStyle, fontSize);
                setFont("OptionPane", family, fontStyle, fontSize);
                setFont("Panel", family, fontStyle, fontSize);
                setFont("PopupMenu", family, fontStyle, fontSize);
                setFont("ProgressBar", family, fontStyle, fontSize);
                setFont("RadioButton", family, fontStyle, fontSize);
                setFont("ScrollPane", family, fontStyle, fontSize);
                setFont("TabbedPane", family, fontStyle, fontSize);
                setFont("Table", family, fontStyle, fontSize);
                setFont("TableHeader", family, fontStyle, fontSize);
                setFont("TextArea", family, fontStyle, fontSize);
                setFont("TextField", family, fontStyle, fontSize);
                setFont("TextPane", family, fontStyle, fontSize);
                setFont("TitleBar", family, fontStyle, fontSize);
                setFont("TitledBorder", family, fontStyle, fontSize);
                setFont("ToggleButton", family, fontStyle, fontSize);
                setFont("ToolTip", family, fontStyle, fontSize);
                setFont("Tree", family, fontStyle, fontSize);

                setFont1("CheckBoxMenuItem.acceleratorFont",family, fontStyle, fontSize);
                setFont1("InternalFrame.titleFont",family, fontStyle, fontSize);
                setFont1("Menu.acceleratorFont",family, fontStyle, fontSize);
                setFont1("MenuItem.acceleratorFont",family, fontStyle, fontSize);
        }

    //===============================================================================
    // image utility methods

    /**
        * Creates an image based on the provided <code>filename</code>. All images are obtained from the
        * directory defined by IMAGE_DIRECTORY, with extension
        * defined by IMAGE_EXTENSION. If the image cannot be found, a RationalTestException is
        * thrown.
        *
        * @param filename a String used to find the graphical image
        * @return an Image of the requested file
        * @exception RationalTestException if the file cannot be found
        */
        public static java.awt.Image createImage(String filename)
                throws RationalTestException {
                // The bytes are read first, so a missing file raises RationalTestException before
                // any image is made.
                return createImage (getImageBytes(filename));
    }

        /**
    * Creates an image based on the provided <code>byte []</code>.
    *
    * @param buf the byte array of an image
    * @return an Image of the provided byte array
    */
        public static Image createImage(byte[] buf) {
                return Toolkit.getDefaultToolkit().createImage(buf);
        }


        /**
    * Creates an ImageIcon based on the provided <code>filename</code>. All images are obtained from the
    * directory defined by IMAGE_DIRECTORY (default is 'com/bravoria/test/ft/graphics') and include the standard extension defined by
    * IMAGE_EXTENSION (default is '.gif'). If the image cannot be found, a RationalTestException is
    * thrown.
    *
    * @param filename a String used to find the graphical image
    * @return an ImageIcon of the requested file
    * @exception RationalTestException if the file cannot be found
    */
        public static ImageIcon createImageIcon(String filename)
                throws RationalTestException {
                // As with createImage, IMAGE_EXTENSION is appended to the name and the file is
                // read from IMAGE_DIRECTORY.
                return createImageIcon (getImageBytes(filename));
        }


        /**
    * Creates an ImageIcon based on the provided <code>byte []</code>.
    *
    * @param buf the byte array of an image
    * @return an ImageIcon of the provided byte array
    */
        public static ImageIcon createImageIcon(byte[] buf) {
                return new ImageIcon(buf);
        }


        /**
         * Get an image from the image directory and return it as an byte array.
         */
        protected static byte[] getImageBytes(String filename) throws RationalTestException{
                // Example: RoleMap passes "roles/generic_16", which becomes "roles/generic_16.gif"
                // and is looked up under IMAGE_DIRECTORY.
                String s = filename + IMAGE_EXTENSION;
                byte buf[] = FileUtil.getBytes(s, IMAGE_DIRECTORY);
                // A null result from FileUtil becomes an exception whose message names the full
                // file name.
                if (buf == null)
                        throw new RationalTestException (
                            Message.fmt("uiutil.image_not_found",s));
                return buf;
        }

        /**
  * Returns a valid PasteBuffer.  This method checks whether a PasteBuffer exists, and if it does not, instantiates one.
  *
  * @return a PasteBuffer
  */
        public static IPasteBuffer getPasteBuffer() {
		    if (pasteBuffer == null) {
		        // Once set it is never recreated, so every caller gets the same buffer.
		        pasteBuffer = new LocalPasteBuffer();
		    }
		    return pasteBuffer;
        }

    //===============================================================================
    // Location methods

    /**
     * Sets the location of the provided dialog next to its parent: below the parent when the
     * parent is in the upper half of the screen, above it otherwise, and aligned to the parent's
     * left or right edge depending on which half of the screen the parent is in. The dialog is
     * then kept within the visible screen.
     *
     * @param dialog the dialog to be moved
     * @exception RationalTestException if the dialog cannot be located
     */
        public static void setLocation(Dialog dialog) throws RationalTestException {
            try {
                // A dialog with no parent fails here, and the failure is reported below as a
                // RationalTestException.
                Rectangle r = dialog.getParent().getBounds();
                Rectangle rd = dialog.getBounds();

                // All placement methods measure against this one screen size from the default
                // Toolkit.
                Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
                // Both start at 10, but every branch below overwrites them.
                int x,y; x=y=10;
                // The parent's top-left corner picks the quadrant. On the left half, the dialog's
                // left edge aligns with the parent's; on the right half, its right edge sits 4
                // pixels inside the parent's right edge. In the upper half the dialog goes 2
                // pixels below the parent, in the lower half 12 pixels above it. Example: with a
                // 1024x768 screen, a parent at (100,100) sized 400x300 and a 200x150 dialog, x is
                // 100 and y is 100+300+2=402.
                if (r.x < d.width/2){
                        if (r.y < d.height/2){
                            x = r.x;
                            y = r.y + r.height + 2;
                        }else {
                            x = r.x;
                            y = r.y - (rd.height + 12);
                        }
                }else {
                        if (r.y < d.height/2){
                            x = r.x + (r.width - rd.width - 4);
                            y = r.y +r.height+2;
                        }else {
                            x = r.x + (r.width - rd.width - 4);
                            y = r.y - (rd.height + 12);
                        }
                }

                // if x or y put the dialog off the visible screen, move it back onto the screen
                 if (x < 0) x = 5;
                 else if (x+rd.width > d.width) {
                                        // Overflow to the right leaves a 10-pixel margin at the
                                        // screen's right edge; a negative x is instead set to 5.
                                        x = d.width - (rd.width + 10);
                                }
                 if (y < 0) y = 5;
                 else if (y + rd.height > d.height) {
                                        // Bottom overflow leaves a 20-pixel margin below the
                                        // dialog, rather than 10.
                                        y = d.height - (rd.height + 20);
                                }

                dialog.setLocation(x,y);
            } catch (Throwable e) {
                // Any Throwable, including errors from the Toolkit, becomes a
                // RationalTestException with the cause in its message.
                throw new RationalTestException(Message.fmt("uiutil.dialog_setlocation_failure", e));
            }
        }



    /**
     * Moves the provided dialog to the cascaded location, offset from its parent and kept
     * within the current screen. The 'Cascade' is method of spreading out several objects, so
     * that they don't 'stack' upon one another, but instead cascade down the page.
     *
     * @param dialog the dialog to be moved
     * @exception RationalTestException if the dialog cannot be located
     */
        public static void setLocationCascade(Dialog dialog)
                        throws RationalTestException {
                // The location is computed first, so a failure there leaves the dialog where it
                // was.
                dialog.setLocation(getLocationCascade(dialog));
        }

    /**
     * Provides the cascaded location of the provided dialog, offset from its parent and kept
     * within the current screen. The 'Cascade' is method of spreading out several objects, so
     * that they don't 'stack' upon one another, but instead cascade down the page.
     *
     * @param dialog the dialog to be moved
     * @exception RationalTestException if the dialog cannot be located
     */
    public static Point getLocationCascade(Dialog dialog) throws RationalTestException {
            try {
                    // Component.getLocation returns a new Point, so translating it does not move
                    // the parent.
                    Point location = dialog.getParent().getLocation();
                    // Offsets the dialog 10 pixels right and down from the parent's top-left
                    // corner. Example: with a parent at (1000,50) and a dialog 200 wide on a
                    // 1024-wide screen, x becomes 1010, which overflows, so it is set to
                    // 1024-210=814.
                    location.translate(10, 10);
                    Rectangle r = dialog.getBounds();

                    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
                     if (location.x < 0) location.x = 5;
                     else if (location.x + r.width > d.width) {
                            location.x = d.width - (r.width + 10);
                        }
                     if (location.y < 0) location.y = 5;
                     else if (location.y + r.height > d.height) {
                            location.y = d.height - (r.height + 20);
                        }

                    return location;
                } catch (Throwable e) {
                    throw new RationalTestException( Message.fmt("uiutil.dialog_getlocationcascade_failure", e));
                }
            }

        /**
         * Sets the provided <code>dialog</code> centered.
         *
         * @param dialog the dialog to be moved
         * @exception RationalTestException if the dialog cannot be located
         */
        public static void setLocationCentered(Dialog dialog)
                        throws RationalTestException {
                // if we can't centre the dialog, do the alternative
            try {
                Point p = dialog.getParent().getLocation();
                Dimension pDim = dialog.getParent().getSize();
                Dimension dDim = dialog.getSize();
                // Centres the dialog over the parent. Example: a parent at (0,0) sized 800x600 and
                // a 200x100 dialog give (300,250).
                p.x += (pDim.width / 2) - (dDim.width / 2) ;
                p.y += (pDim.height / 2) - (dDim.height / 2);
                Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

                // If the centred dialog would cross any screen edge, cascade placement is used
                // instead, and that clamps to the screen.
                if(p.x < 0 ||
                p.x + dDim.width > d.width ||
                p.y < 0 ||
                p.y + dDim.height > d.height) {
                    setLocationCascade(dialog);
                } else {
                    dialog.setLocation(p);
                }

            } catch (Throwable e) {
                    // Failures from setLocationCascade are caught here too and reported with this
                    // method's message.
                    throw new RationalTestException(Message.fmt("uiutil.dialog_setlocationcascade_failure", e));
            }

    }

        /**
    * Checks the preference rectangle contained within the provided <code>prefRectangle</code>
    * against the screen size, falling back to the default width and height and to a centered
    * position where needed.
    *
    * @param prefRectangle the Rectangle in which the coordinates are specified
    * @param defaultWidth the width, in pixels, when the preferred width is too small or too large
    * @param defaultHeight the height, in pixels, when the preferred height is too small or too large
    * @return a new Rectangle, without modifying the provided Rectangle, with the new dimensions
    */
            public static Rectangle checkPrefRect(Rectangle prefRectangle, int defaultWidth, int defaultHeight){
                    // Measures the preference rectangle for size
                    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
                    int x = prefRectangle.x;
                    int y = prefRectangle.y;
                    int w = prefRectangle.width;
                    int h = prefRectangle.height;
                    // A size under 200 pixels or larger than the screen is replaced by the
                    // default, and the defaults themselves are not checked.
                    if ( (w < 200) || (w > d.width) )  w = defaultWidth;
                    if ( (h < 200) || (h > d.height) ) h = defaultHeight;
                    // If any part lies off screen, the rectangle is recentred. Example: (-10,50)
                    // sized 150x400 on a 1024x768 screen, with defaults 600x400, gives width 600,
                    // height 400 and position (212,184).
                    if ( (x < 0) || (x + w > d.width) || (y < 0) || (y + h > d.height) ){
                        x = (d.width/2) - (w/2);
                        y = (d.height/2) - (h/2);
                    }
                    // A new Rectangle is returned, and prefRectangle is left unchanged.
                    return new Rectangle(x,y,w,h);
            }

            public static Rectangle getDefaultScreenRectangle(int defaultWidth, int defaultHeight){
                    // Provides a default rectangle based upon the default width and height,
                    // which cannot exceed the size of the underlying screen, positioned in the center
                    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
                    // Example: a 2000x500 default on a 1024x768 screen gives 1024x500 at (0,134).
                    int w = (defaultWidth <= d.width) ? defaultWidth : d.width;
                    int h = (defaultHeight <= d.height) ? defaultHeight : d.height;
                    int x = (d.width/2) - (w/2);
                    int y = (d.height/2) - (h/2);
                    return new Rectangle(x,y,w,h);
            }

    /**
     * Sets the first top-level window with the specified caption to "Top Most", so that it
     * remains at the top of the window at all times.
     *
     * @param caption the caption of the window
     * @return a boolean value of 'true' if successful, 
     * or 'false' if a window with the named caption cannot be found
     */
        public static boolean setTopMostStyle(String caption){
            // Only child windows of the root window are searched. The first caption match wins,
            // and later windows with the same caption are left unchanged. caption must not be
            // null, since equals is called on it.
            Window[] windows = RootWindow.get().enumChildWindows();
            for (int i = 0; i < windows.length; i++) {
                if (caption.equals(windows[i].getWindowCaption())) {
                    windows[i].setStyleTopMost();
                    return true;
                }
            }
            return false;
        }

    /**
     * Removes the 'Top Most' style from the first top-level window with the specified caption.
     *
     * @param caption the caption of the window
     * @return a boolean value of 'true' if successful, 
     * or 'false' if a window with the named caption cannot be found
     */
        public static boolean clearTopMostStyle(String caption){
            // Same search as in setTopMostStyle: the first exact caption match among the root
            // window's children.
            Window[] windows = RootWindow.get().enumChildWindows();
            for (int i = 0; i < windows.length; i++) {
                if (caption.equals(windows[i].getWindowCaption())) {
                    windows[i].clearStyleTopMost();
                    return true;
                }
            }
            return false;
        }

    /**
     * The first top-level window with the specified caption, or null when there is none.
     */
        public static Window getWindowWithCaption(String caption){
            Window[] windows = RootWindow.get().enumChildWindows();
            for (int i = 0; i < windows.length; i++) {
                if (caption.equals(windows[i].getWindowCaption()))
                    return windows[i];
            }
            return null;
        }

    /**
     * The icon of the tool's frames and dialogs.
     */
        public static Image createDialogImage() throws RationalTestException {
            return createImage("ivory_16");
        }

    /**
     * Centres the dialog on the screen.
     */
        public static void setLocationCenteredOnScreen(Dialog dialog) {
            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dDim = dialog.getSize();
            dialog.setLocation(Math.max(0, (d.width - dDim.width) / 2), Math.max(0, (d.height - dDim.height) / 2));
        }

    /**
     * Places the dialog beside its owner, to the right when it fits on the screen and to the left
     * otherwise, so that the owner stays visible; cascades when neither side fits.
     */
        public static void setLocationAdjacent(Dialog dialog) {
            java.awt.Window owner = dialog.getOwner();
            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dDim = dialog.getSize();
            if (owner == null || !owner.isShowing()) {
                setLocationCenteredOnScreen(dialog);
                return;
            }
            Point p = owner.getLocation();
            int right = p.x + owner.getWidth();
            if (right + dDim.width <= d.width)
                dialog.setLocation(right, Math.max(0, Math.min(p.y, d.height - dDim.height)));
            else if (p.x - dDim.width >= 0)
                dialog.setLocation(p.x - dDim.width, Math.max(0, Math.min(p.y, d.height - dDim.height)));
            else
                setLocationCascade(dialog);
        }

    /**
     * Whether the IDE has the datapool file open in an editor; false with no IDE.
     */
        public static boolean isDatapoolOpenInIDE(String datapoolFileName) {
            IRational_ide ide = rational_ft_impl.getIDEClient();
            return ide != null && ide.isDatapoolOpenInIDE(datapoolFileName);
        }

// Help Methods ======================================================

    static public boolean isHelpAvailable() {
    	// Any Throwable from looking up the client, not only a missing client, reports help as
    	// unavailable.
    	try {
            // help is available when an IDE client exists
    		return (rational_ft_impl.getIDEClient() != null);
    	} catch (Throwable t) {
    		return false;
    	}
    }
    /**
     * Displays the specified help page in the IDE. If the help
     * information cannot be displayed, an error dialog is shown instead.
     *
     * @param helpPackage the help page to open
     */
        public static void showHelp(String helpPackage)
            throws RationalTestException {
            try {
            	// if the IDE client is not available then try to force the client
            	// to start. If the client can be created without error, then
            	// now there is a client
            	IRational_ide client = rational_ft_impl.getIDEClient();
            	if (client == null) {
			        client = new rational_ide_client("wswplugin");
            		((rational_ide_client)client).startIDE(true);
            	}
            	if (client != null) {
            		// Errors from openHelp are caught below as well, so the caller sees an error
            		// dialog rather than an exception.
            		client.openHelp(helpPackage);
            	} else {
            		throw new RationalTestException (Message.fmt("uiutil.help.no_help_display"));
            	}
            } catch (Throwable t) {
                String messages[] = null;
                // There are three message sets: a fixed text for the comparator help page, one for
                // when no IDE client is reachable, and otherwise the error itself.
                if ((helpPackage != null) && helpPackage.equals("VPComparator.htm")) {
                	// inform the user that the comparator help is not available
                	messages = new String[] {Message.fmt("uiutil.help.temp_unavail"),
                							 Message.fmt("uiutil.help.robotj_help"),
                							 Message.fmt("uiutil.help.vp_help")};
                }else if (!isHelpAvailable()) {
                	// inform the user that an IDE is not available
                	messages = new String[] {Message.fmt("uiutil.help.no_ide"),
                								Message.fmt("uiutil.help.robotj_help")};
                } else {
            		// Errors that are not RationalTestException get their class name in front of
            		// the message, such as "java.lang.NullPointerException: " followed by the
            		// message text.
            		String prefix = (t instanceof RationalTestException) ? "" : (t.getClass().getName() + ": ");
                    messages = new String[] {Message.fmt("uiutil.help.error", helpPackage), prefix + t.getMessage()};
    
            	}
	
                Object parent = null;
                String errorMessageTitle = Message.fmt("uiutil.help.error.title");
                // The dialog has no parent component, so Swing places it by its own default.
                JOptionPane.showMessageDialog(
                                null,
                                messages,
                                errorMessageTitle,
                                JOptionPane.ERROR_MESSAGE);
            }
        }

    /**
     * Displays the specified help page in a browser through the IDE client; without such a
     * client, as showHelp does.
     *
     * @param helpPackage the help page to open
     */
    public static void showHelpInBrowser(String helpPackage) {
        IRational_ide client = null;
        try {
            client = rational_ft_impl.getIDEClient();
        } catch (Throwable t) {
        }
        if (client instanceof rational_ide_client)
            ((rational_ide_client) client).openHelpInBrowser(helpPackage);
        else
            showHelp(helpPackage);
    }

    private static String getHelpDir(IHelpInfo hi) throws RationalTestException {
			// try to use the designated install directory
			String installDir = FtInstallOptions.getInstallDir();

    		// build the path of the help package below the install directory
            if ((installDir != null) && !installDir.equals("")) {
		        File dir = new File(installDir, hi.getHelpPackage());
		        return dir.getPath();
            } else {
				String message = Message.fmt("uiutil.install_dir_not_found");
                throw new RationalTestException (message);
            }
    }
}
