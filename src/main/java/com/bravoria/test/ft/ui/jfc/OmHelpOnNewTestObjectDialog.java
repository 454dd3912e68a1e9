/*
 * Shows a non-modal, resizable help window about newly created test objects in an object map. The
 * window is a single-page wizard inside a WizardDialog parented to the editor's frame, and it is
 * built lazily on the first show(). The outer class owns the wizard and the dialog and forwards
 * one window listener, which can be registered before or after the dialog exists. The page holds
 * an HTML pane with its own back/forward history; toolbar buttons and hyperlink clicks feed that
 * history, and after each navigation the pane calls back into the page to enable or disable the
 * back and forward buttons. A check box writes the "display at startup" preference through the
 * editor as soon as it is toggled.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.wizarddialog.Wizard;
import com.bravoria.test.ft.ui.wizarddialog.WizardDialog;
import com.bravoria.test.ft.ui.wizarddialog.WizardPage;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

/**
 * Help on New Test Objects Dialog.
 * This is a non-modal dialog that can be moved and viewed as long as
 * necessary.
 */
public class OmHelpOnNewTestObjectDialog {
   /** Action command of the "display at startup" check box. */
   private static final String DISPLAYATSTART = "DisplayHelpOnNewTestObjectStartup";
   /**
    * Action commands for the navigation buttons; actionPerformed dispatches on these exact
    * strings, so each must match the command set on its button.
    */
   private static final String BACK = "Back";
   private static final String FORWARD = "Forward";
   private static final String HOME = "Home";
   /** Debug output */
   protected static final FtDebug debug = new FtDebug("ui");
   /**
    * Supplies the parent frame and the preference store, and is passed down to the wizard and its
    * page; it is set once, in the constructor.
    */
   private IOmObjectMapEditor editor = null;
   /** The singular wizard. */
   OmHelpOnNewTestObjectWizard wizard = null;
   /** The singular wizard dialog. */
   WizardDialog   wizardDialog = null;
   /** Window listener */
   WindowListener listener = null;

   /**
    * Create a new help dialog.
    * @param editor The map we're displaying help for.
    */
   public OmHelpOnNewTestObjectDialog(IOmObjectMapEditor editor) {
      // Nothing visual is built here; the wizard and the dialog wait until the first show().
      this.editor = editor;
   }

   /**
    * Add a window listener.
    * @param listener The window listener.
    */
   public void addWindowListener(WindowListener listener) {
      // Stored so show() can attach it when it builds the dialog later; if the dialog already
      // exists it is attached at once as well.
      this.listener = listener;
      if (wizardDialog != null) {
         wizardDialog.addWindowListener(listener);
      }
   }

   /**
    *
    * Show the dialog. The dialog is lazily constructed.
    *
    */
   public void show() {
      // determine the parent frame
      Frame frame = editor.getFrame();

      // construct the wizard
      if ( wizardDialog == null ) {

         // Runs only on the first call; later calls reuse the same dialog, so the page, its
         // history and the check box survive hiding and reshowing.
         wizard = new OmHelpOnNewTestObjectWizard(editor);
         wizardDialog = new WizardDialog(frame, wizard);
         wizardDialog.setResizable(true);
         // Because the dialog is non-modal, setVisible below returns at once and the editor frame
         // stays usable while help is open.
         wizardDialog.setModal(false);
         if (listener != null) {
            wizardDialog.addWindowListener(listener);
         }

      }

      // position the dialog
      UiUtil.setLocationAdjacent(wizardDialog);

      // make it visible
      wizardDialog.setVisible(true);

   }

   /**
    * Check if the help on new objects dialog is visible.
    */
   public boolean isVisible() {
      // False before the first show(), since no dialog exists yet.
      return wizardDialog != null && wizardDialog.isVisible();
   }

   /**
    * Bring the help on new test objects dialog to the front.
    */
   public void toFront() {
      // Does nothing until show() has built the dialog.
      if (wizardDialog != null) {
         wizardDialog.toFront();
      }
   }

   /**
    * Called to see if the operation should continue.
    * @return always returns true.
    */
   public boolean isFinished() {
      // Returns true unconditionally; no state is checked.
      return true;
   }

   // JEditorPane with history
   protected static class OmHelpOnNewTestObjectEditorPane extends JEditorPane {
      // For history keeping
      Vector cache = new Vector(20);
      /**
       * Position in cache of the page now shown; -1 means nothing has been loaded yet. Entries
       * after this index form the forward history.
       */
      int cacheIndex = -1;
      /**
       * Notified after each navigation so the owning page can refresh its buttons.
       */
      UpdateBrowserButtonState stateListener = null;

      /**
       * Constructor
       */
      protected OmHelpOnNewTestObjectEditorPane(UpdateBrowserButtonState aListener) throws IOException {
         super();
         // Kept read-only because a JEditorPane fires hyperlink events only when it is not
         // editable, and the page's link listener depends on them.
         setEditable(false);
         stateListener = aListener;
      }
      /**
       * Constructor
       */
      protected OmHelpOnNewTestObjectEditorPane(URL aURL, UpdateBrowserButtonState aListener) throws IOException {
         super(aURL);
         setEditable(false);
         stateListener = aListener;
      }
      /**
       * Default URL
       */
      protected static URL getDefaultURL() {

         try {
            // Resolves the default help page by file name; any failure is logged in debug mode and
            // yields null instead of an exception.
            return JfcUtilities.getHelpURL("NewTestObjectsInObjectMap.htm");
         } catch (Exception ex) {
            if (FtDebug.DEBUG) debug.stackTrace("setPage: ", ex, 1);
            return null;
         }

      }
      /**
       * Back
       */
      protected void back() {
         // Moves the index back one entry without changing the cache, so the forward entries stay
         // available.
         if (hasBack()) {
            cacheIndex--;
            try {
               // Calls super.setPage directly to bypass the override, which would treat the
               // revisit as a new page and discard the forward entries.
               super.setPage((URL)cache.elementAt(cacheIndex));
               stateListener.updateButtonState();
            } catch (Exception ex) {
               // Restores the index when the load fails, so it still points at the page on screen.
               cacheIndex++;
            }
         }
      }
      /**
       * HasBack
       */
      protected boolean hasBack() {
         // Index 0 is the first page visited, so going back is possible only from index 1 or
         // higher.
         return cacheIndex > 0;
      }
      /**
       * Foward
       */
      protected void forward() {
         if (hasForward()) {
            cacheIndex++;
            try {
               // Uses the same bypass of the override as back(), loading the entry just after the
               // current one.
               super.setPage((URL)cache.get(cacheIndex));
               stateListener.updateButtonState();
            } catch (Exception ex) {
               cacheIndex--;
            }
         }
      }

      /**
       * HasFoward
       */
      protected boolean hasForward() {
         // Example: with 3 entries at index 1, 1 < 2, so forward is possible; at index 2 it is
         // not. With an empty cache and index -1, -1 < -1 is false.
         return cacheIndex < cache.size() - 1;
      }

      /**
       * Home
       */
      protected void home() {
         try {
               // Goes through the overriding setPage, so home is recorded as a new history entry
               // unless it is already the current file.
               setPage(getDefaultURL());
         } catch (Exception ex) {
            // ignored; the current page stays
         }
      }
      /**
       * Set page
       */
      public void setPage(URL aURL) throws IOException {
         // A URL is pushed only when nothing has been loaded yet or when it names a different file
         // from the current entry; sameFile ignores the fragment, so a jump to an anchor within
         // the same page adds no entry.
         boolean isNewEntry = cacheIndex < 0 || !aURL.sameFile((URL)cache.get(cacheIndex));
         super.setPage(aURL);
         if (isNewEntry) {
            cacheIndex++;
            // Discards every entry after the current one before appending. Example: cache [A,B,C]
            // at index 0 after two backs; opening D sets index 1, trims the cache to [A] and
            // appends, giving [A,D], so B and C are gone.
            cache.setSize(cacheIndex);
            cache.addElement(aURL);
         }
         // Runs after every load through this method, including loads that added no history entry.
         stateListener.updateButtonState();
      }
   }

   /**
    * Interface to update Back, and Foward button state
    */
   public interface UpdateBrowserButtonState {
      /**
       * The editor pane calls this after each navigation so its owner can read hasBack and
       * hasForward again.
       */
      void updateButtonState();
   }

   // Help on new test objects page of the wizard
   protected static class OmHelpOnNewTestObjectWizardPage extends WizardPage
                                          implements ActionListener,
                                                     UpdateBrowserButtonState  {

      IOmObjectMapEditor editor = null;
      JPanel containerPane = null;
      OmHelpOnNewTestObjectEditorPane editorPane = null;
      ToolbarButton backButton = null;
      ToolbarButton forwardButton = null;
      ToolbarButton homeButton = null;
      DialogCheckBox displayAtStartCheckbox = null;

      public OmHelpOnNewTestObjectWizardPage(IOmObjectMapEditor editor) {
         super("OmHelpOnNewTestObjectWizardPage");
         // The page starts incomplete and aboutToDisplay marks it complete, although
         // isPageComplete below reports true regardless.
         setPageComplete(false);
         setTitle(Message.fmt("map.ui.help.page_title"));
         setDescription(Message.fmt("map.ui.help.page_description"));
         this.editor = editor;
      }

      /**
       * Builds the controls once: the scrolling HTML pane in the centre, the navigation buttons to
       * the north and the startup check box to the south.
       */
      public Container createControl(Container parentContainer) {
         if (FtDebug.DEBUG) debug.debug("OmHelpOnNewTestObjectWizardPage: createControl");

         // Put everything in a border panel
         containerPane = new JPanel();
         containerPane.setLayout(new BorderLayout());

         // Text pane for help on new test objects.
         // If loading the help page fails, an empty page is shown and
         // the back and forward buttons stay disabled.
         try {
            editorPane = new OmHelpOnNewTestObjectEditorPane(this);
            // The HTML kit is set before the first load, so the default page is parsed as HTML.
            editorPane.setEditorKit(new HTMLEditorKit());
            // Loading through the overriding setPage records the default page as history entry 0.
            // The updateButtonState call this triggers does nothing yet, because the buttons are
            // created further down.
            editorPane.setPage(OmHelpOnNewTestObjectEditorPane.getDefaultURL());
         } catch (Exception ex) {
            if (FtDebug.DEBUG) debug.stackTrace("OmHelpOnNewTestObjectEditorPane: ", ex, 1);
         }

         // Add hyperlink listener
         editorPane.addHyperlinkListener(createHyperLinkListener());

         JScrollPane resultsPane = new JScrollPane();
         resultsPane.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
         resultsPane.getViewport().add(editorPane);

         // This preferred size of the scroll area, in pixels, largely sets the dialog's initial
         // size.
         resultsPane.setPreferredSize(new Dimension(600, 200));
         containerPane.add(resultsPane, BorderLayout.CENTER);

         // Box panel;
         JPanel viewAtStartPane = new JPanel();
         viewAtStartPane.setLayout(new BoxLayout(viewAtStartPane, BoxLayout.Y_AXIS));

         // Back, Foward, Home Buttons;
         JPanel buttonBar = new JPanel();
         buttonBar.setLayout(new BoxLayout(buttonBar, BoxLayout.X_AXIS));

         // back button
         backButton = new ToolbarButton(JfcUtilities.loadIcon("back_16"));
         backButton.setActionCommand(BACK);
         // Back and forward both start disabled and change only when a navigation calls
         // updateButtonState.
         backButton.setEnabled(false);
         backButton.setAlignmentX(Component.LEFT_ALIGNMENT);
         backButton.setAlignmentY(Component.TOP_ALIGNMENT);
         backButton.setMinimumSize(new Dimension(16, 16));
         backButton.addActionListener(this);
         // A single zero-margin Insets object is shared by all three buttons.
         Insets margin = new Insets(0, 0, 0, 0);
         backButton.setMargin(margin); // let's make it as small as possible
         backButton.setBorderPainted(false);
         backButton.setToolTipText(Message.fmt("map.ui.help.back"));
         buttonBar.add(backButton);

         // forward button
         forwardButton = new ToolbarButton(JfcUtilities.loadIcon("forward_16"));
         forwardButton.setActionCommand(FORWARD);
         forwardButton.setEnabled(false);
         forwardButton.setAlignmentX(Component.LEFT_ALIGNMENT);
         forwardButton.setAlignmentY(Component.TOP_ALIGNMENT);
         forwardButton.setMinimumSize(new Dimension(16, 16));
         forwardButton.addActionListener(this);
         forwardButton.setMargin(margin);
         forwardButton.setBorderPainted(false);
         forwardButton.setToolTipText(Message.fmt("map.ui.help.forward"));
         buttonBar.add(forwardButton);

         // home button
         homeButton = new ToolbarButton(JfcUtilities.loadIcon("home_16"));
         // Home has no state to track, so it stays enabled at all times.
         homeButton.setActionCommand(HOME);
         homeButton.setAlignmentX(Component.LEFT_ALIGNMENT);
         homeButton.setAlignmentY(Component.TOP_ALIGNMENT);
         homeButton.setMinimumSize(new Dimension(16, 16));
         homeButton.addActionListener(this);
         homeButton.setMargin(margin);
         homeButton.setBorderPainted(false);
         homeButton.setToolTipText(Message.fmt("map.ui.help.home"));
         buttonBar.add(homeButton);

         // Left justified
         buttonBar.setAlignmentX(Component.LEFT_ALIGNMENT);
         buttonBar.setAlignmentY(Component.TOP_ALIGNMENT);

         containerPane.add(buttonBar, BorderLayout.NORTH);

         // Set the checkbox state based on the stored display preference
         displayAtStartCheckbox = new DialogCheckBox(Message.fmt("map.ui.pref.display_help_when_map_with_new"),
                                                     getDisplayPref(),
                                                     Message.fmt("map.ui.pref.display_help_when_map_with_new.mnemonic"));
         displayAtStartCheckbox.setActionCommand(DISPLAYATSTART);
         displayAtStartCheckbox.addActionListener(this);
         // Sets the state again from the same preference that was already passed to the
         // constructor.
         displayAtStartCheckbox.setSelected(getDisplayPref());
         displayAtStartCheckbox.setAlignmentX(Component.LEFT_ALIGNMENT);
         displayAtStartCheckbox.setAlignmentY(Component.TOP_ALIGNMENT);
         viewAtStartPane.add(displayAtStartCheckbox);

         viewAtStartPane.setAlignmentX(Component.LEFT_ALIGNMENT);
         viewAtStartPane.setAlignmentY(Component.TOP_ALIGNMENT);

         containerPane.add(viewAtStartPane, BorderLayout.SOUTH);

         if (FtDebug.DEBUG) debug.debug("OmHelpOnNewTestObjectWizardPage: createControl: complete");
         return containerPane;

      }

      /**
       * setPageComplete(true) When about to be Displayed.
       */
      public void aboutToDisplay() {
         if (FtDebug.DEBUG) debug.debug("OmHelpOnNewTestObjectWizardPage.setPageComplete(true)");
         // Marks the page complete each time it is about to be shown.
         setPageComplete(true);
      }

      /**
       * OK
       */
      public boolean isPageComplete() {
         if (FtDebug.DEBUG) debug.debug("OmHelpOnNewTestObjectWizardPage.isPageComplete()");
         // Always reports the page complete, whatever setPageComplete was given.
         return true;
      }

      /**
       * Help
       */
      public void performHelp() {
         // Opens a separate help topic by file name, independent of the page shown in the embedded
         // pane.
         UiUtil.showHelp("CreateNewMap.htm");
      }

      /**
       * back, forward, home, and viewhelponstartup checkbox.
       */
      public void actionPerformed(ActionEvent event) {
         String command = event.getActionCommand();
         if (FtDebug.DEBUG) debug.debug("OmHelpOnNewTestObjectWizardPage.actionPerformed start: " + command);
         // An event without an action command is ignored.
         if (command == null) return;

         if (command.equals(DISPLAYATSTART)) {
            // Remember it
            editor.setPreference("DisplayHelpOnNewTestObject", 
                                 (displayAtStartCheckbox.isSelected()) ? Boolean.TRUE : Boolean.FALSE);
         } else if (command.equals(BACK)) {
            editorPane.back();
         } else if (command.equals(FORWARD)) {
            editorPane.forward();
         } else if (command.equals(HOME)) {
            editorPane.home();
         }
         if (FtDebug.DEBUG) debug.debug("OmHelpOnNewTestObjectWizardPage.actionPerformed done: " + command);
      }

      /**
       * Load viewing preference.
       * @return the user preference for viewship
       */
      public boolean getDisplayPref() {
         // When nothing is stored, the supplied default of TRUE comes back.
         Object pref = editor.getPreference("DisplayHelpOnNewTestObject", Boolean.TRUE);

         // Anything that is not a Boolean, null included, counts as true, so help is shown at
         // startup unless false was explicitly stored.
         return (pref != null) ? ((pref instanceof Boolean) ? ((Boolean) pref).booleanValue() : true) : true;
      }

      /**
       * UpdateButtonState
       */
      public void updateButtonState() {
         // This guard covers the call made during createControl before the buttons exist; checking
         // backButton is enough because both buttons are created together.
         if (backButton != null) {
            backButton.setEnabled(editorPane.hasBack());
            forwardButton.setEnabled(editorPane.hasForward());
         }
      }

      /**
       * createHyperLinkListener
       */
      public HyperlinkListener createHyperLinkListener() {
         return new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
               if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                  // Links that target a frame are handled by the HTML document itself, which swaps
                  // the frame's content without calling setPage, so they are not recorded in the
                  // history.
                  if (e instanceof HTMLFrameHyperlinkEvent) {
                     HTMLFrameHyperlinkEvent event = (HTMLFrameHyperlinkEvent)e;
                     HTMLDocument doc = (HTMLDocument)editorPane.getDocument();
                     doc.processHTMLFrameHyperlinkEvent(event);
                  } else {
                     try {
                        // Other links go through the overriding setPage so they enter the history;
                        // an IOException is only logged and the current page stays.
                        editorPane.setPage(e.getURL());
                     } catch (IOException ex) {
                        if (FtDebug.DEBUG) debug.stackTrace("HyperLinkListener: ", ex, 1);
                     }
                     // Repeats the refresh that setPage already does, so the buttons are also up
                     // to date when the load threw.
                     updateButtonState();
                  }
               }
            }
         };
      }

   }

   // the wizard
   protected class OmHelpOnNewTestObjectWizard extends Wizard  {

      IOmObjectMapEditor editor =null;
      OmHelpOnNewTestObjectWizardPage helpPage = null;

      /**
       * Create a new New Wizard for the map
       * @param editor The map editor.
       */
      public OmHelpOnNewTestObjectWizard(IOmObjectMapEditor editor) {
         this.editor = editor;
         // Marks help as available for this wizard; the page provides the help action in
         // performHelp.
         setHelpAvailable(true);
      }

      /**
       * Add our singular page
       */
      public void addPages() {
          // Adds the wizard's only page; its controls are built later, in createControl.
          helpPage = new OmHelpOnNewTestObjectWizardPage(editor);
          addPage(helpPage);
      }

      /**
       * Return our wizard title
       */
      public String getWindowTitle() {
         return Message.fmt("map.ui.help.titlebar");
      }

      /**
       * Return our wizard image
       */
      public ImageIcon getDefaultPageImage() {
         return UiUtil.createImageIcon("banners/om_help_wiz");
      }

      /**
       * Invoked when the finish button is pressed.
       * @return Always indicates success
       */
      public boolean performFinish() {
         if (FtDebug.DEBUG) debug.debug("OmHelpOnNewTestObjectWizard.performFinish()");
         // In debug mode also logs the caller's stack. Nothing is saved here, because the check
         // box stores its preference as soon as it changes.
         if (FtDebug.DEBUG) debug.stackTrace("OmHelpOnNewTestObjectWizard.performFinish()", new Throwable(), 2);

         return true;
      }

   }


}
