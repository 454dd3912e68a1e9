/*
 * Shows object map help pages in a non-modal, resizable wizard dialog that holds a small HTML
 * browser with its own back and forward history. OmHelpDialog builds an OmHelpWizard and a
 * WizardDialog the first time show() runs and reuses them after that. The wizard adds one
 * OmHelpWizardPage. That page's createControl builds an OmHelpEditorPane, back, forward and home
 * toolbar buttons, and a display-at-startup checkbox. The pane records each new page in a history
 * vector and calls back through UpdateBrowserButtonState so the page can enable or disable its
 * back and forward buttons.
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
 * Non-modal wizard dialog showing the object map help pages in a simple browser.
 */
public class OmHelpDialog {

  //~ Static fields/initializers -------------------------------------------------------------------
  protected static final FtDebug debug = new FtDebug("ui");

  //~ Instance variables ---------------------------------------------------------------------------
  private IOmObjectMapEditor editor = null;
  OmHelpWizard wizard = null;
  WizardDialog wizardDialog = null;
  /**
   * Kept so that a dialog created later in show() still gets the listener. Only the latest one is
   * stored, but earlier ones stay registered on a dialog that already exists.
   */
  WindowListener listener = null;

  //~ Constructors ---------------------------------------------------------------------------------
  public OmHelpDialog(final IOmObjectMapEditor editor) {
    this.editor = editor;
  }

  //~ Methods --------------------------------------------------------------------------------------
  public void addWindowListener(WindowListener listener) {
    this.listener = listener;
    if (wizardDialog != null)
      wizardDialog.addWindowListener(listener);
  }

  public void show() {
    Frame frame = editor.getFrame();
    // The dialog and wizard are built once and then reused, so the browser history and checkbox
    // state survive hiding and reshowing the dialog.
    if (wizardDialog == null) {
      wizard = new OmHelpWizard(editor);
      wizardDialog = new WizardDialog(frame, wizard);
      wizardDialog.setResizable(true);
      wizardDialog.setModal(false);
      if (listener != null)
        wizardDialog.addWindowListener(listener);
    }
    // The position is recomputed on every show, not only when the dialog is first created.
    UiUtil.setLocationAdjacent(wizardDialog);
    wizardDialog.setVisible(true);
  }

  public boolean isVisible() {
    return (wizardDialog != null) && wizardDialog.isVisible();
  }

  public void toFront() {
    if (wizardDialog != null)
      wizardDialog.toFront();
  }

  /**
   * No state is checked; the result is always true.
   */
  public boolean isFinished() {
    return true;
  }

  //~ Inner classes --------------------------------------------------------------------------------

  protected static class OmHelpEditorPane
    extends JEditorPane {
    /**
     * History of visited URLs. cacheIndex points at the entry now showing and is -1 until the
     * first page is recorded. Entries after cacheIndex are the pages reachable with forward().
     */
    Vector cache = new Vector(20);
    int cacheIndex = -1;
    UpdateBrowserButtonState stateListener = null;
    protected OmHelpEditorPane(UpdateBrowserButtonState stateListener)
      throws IOException {
      super();
      // If listener is null, our setPage() will throw NPE...
      setEditable(false);
      this.stateListener = stateListener;
    }
    protected OmHelpEditorPane(URL url, UpdateBrowserButtonState stateListener)
      throws IOException {
      super(url);
      setEditable(false);
      this.stateListener = stateListener;
    }
    /**
     * On failure this returns null and logs only in debug builds. A null URL then makes setPage
     * throw, which home() swallows and createControl logs.
     */
    protected static URL getDefaultURL() {
      try {
        return JfcUtilities.getHelpURL("AddingObjectstoanObjectMap.htm");
      } catch (Exception e) {
        if (FtDebug.DEBUG)
          debug.stackTrace("setPage: ", e, 1);
      }
      return null;
    }
    protected void back() {
      if (hasBack()) {
        // The index moves first and the page loads afterwards. If the load throws, the index is
        // restored so it still matches the page on screen.
        cacheIndex--;
        try {
          // super.setPage bypasses the history recording in the overridden setPage, so going back
          // keeps the forward entries.
          super.setPage((URL)cache.elementAt(cacheIndex));
          stateListener.updateButtonState();
        } catch (Exception e) {
        	 cacheIndex++;
        }
      }
    }
    protected boolean hasBack() {
      // True when at least one entry lies before the current one. With cacheIndex 0 or -1 it is
      // false.
      return (cacheIndex > 0);
    }
    protected void forward() {
      if (hasForward()) {
        cacheIndex++;
        try {
          // This mirrors back(): it calls super.setPage so the history is not truncated, and it
          // decrements the index again if the load fails.
          super.setPage((URL)cache.get(cacheIndex));
          stateListener.updateButtonState();
        } catch (Exception e) {
        	 cacheIndex--;
        }
      }
    }
    protected boolean hasForward() {
      // With 3 entries and index 1, 1 < 2 gives true; at index 2 it gives false. With an empty
      // history, -1 < -1 gives false.
      return (cacheIndex < (cache.size() - 1));
    }
    protected void home() {
    	try {
    		setPage(getDefaultURL());
    	} catch (Exception e) {};
    }
    public void setPage(URL url) throws IOException {
      // A URL is added only when no page has been recorded yet or when it names a different file
      // from the current entry, and only once the page has loaded. URL.sameFile ignores the
      // reference part, so jumping to an anchor in the same document adds no entry.
      boolean newEntry = (cacheIndex < 0) || !url.sameFile((URL)cache.get(cacheIndex));
      super.setPage(url);
      if (newEntry) {
        cacheIndex++;
        // Going to a new page discards every forward entry. Example: with history [A,B,C] at index
        // 0, loading D sets the index to 1, setSize(1) leaves [A], and adding D gives [A,D].
        cache.setSize(cacheIndex);
        cache.addElement(url);
      }
      stateListener.updateButtonState();
    }
  }
	/**
	 * Implements ActionListener for the toolbar buttons and the checkbox, and
	 * UpdateBrowserButtonState so the editor pane can refresh those buttons.
	 */
	protected static class OmHelpWizardPage extends WizardPage
		implements ActionListener, UpdateBrowserButtonState
	{
		IOmObjectMapEditor editor = null;
		JPanel containerPane = null;
		OmHelpEditorPane editorPane = null;
		ToolbarButton backButton = null;
		ToolbarButton forwardButton = null;
		ToolbarButton homeButton = null;
		DialogCheckBox displayAtStartCheckbox = null;

	  /**
	   * Serves both as the checkbox action command and as the editor preference key.
	   */
	  private static final String DISPLAYATSTART = "DisplayHelpOnEmptyStartup";
  	private static final String BACK = "Back";
  	private static final String FORWARD = "Forward";
  	private static final String HOME = "Home";
	
		public OmHelpWizardPage(IOmObjectMapEditor editor)
		{
			super("OmHelpWizardPage");
			// The page starts incomplete and aboutToDisplay marks it complete. The isPageComplete
			// override returns true regardless.
			setPageComplete(false);
			setTitle(Message.fmt("map.ui.help.page_title"));
			setDescription(Message.fmt("map.ui.help.page_description"));
			this.editor = editor;
		}

		public Container createControl(Container parent)
		{
	  	if (FtDebug.DEBUG)
				debug.debug("OmHelpWizardPage: createControl");

			containerPane = new JPanel();
			containerPane.setLayout(new BorderLayout());
			try {
				// The page passes itself as the state listener. The buttons do not exist yet, so
				// the first setPage triggers an updateButtonState call that does nothing because
				// of its null check.
				editorPane = new OmHelpEditorPane(this);
				editorPane.setEditorKit(new HTMLEditorKit());
				editorPane.setPage(OmHelpEditorPane.getDefaultURL());
			} catch (Exception e) {
	  	  if (FtDebug.DEBUG)
					debug.stackTrace("OmHelpEditorPane: ", e, 1);
			}
			editorPane.addHyperlinkListener(createHyperLinkListener());
			JScrollPane sp = new JScrollPane();
			sp.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
			sp.getViewport().add(editorPane);
			sp.setPreferredSize(new Dimension(600, 200));
			containerPane.add(sp, BorderLayout.CENTER);

			JPanel toolbarButtonsPane = new JPanel();
			toolbarButtonsPane.setLayout(new BoxLayout(toolbarButtonsPane, BoxLayout.X_AXIS));

			backButton = new ToolbarButton(JfcUtilities.loadIcon("back_16"));
			backButton.setActionCommand(BACK);
			// Back and forward start disabled until updateButtonState finds history in that
			// direction. Home has no such state and stays enabled.
			backButton.setEnabled(false);
			backButton.setAlignmentX(Component.LEFT_ALIGNMENT);
			backButton.setAlignmentY(Component.TOP_ALIGNMENT);
			backButton.setMinimumSize(new Dimension(16, 16));
			backButton.addActionListener(this);
			// One zero Insets object is shared by all three toolbar buttons.
			Insets ins = new Insets(0, 0, 0, 0);
			backButton.setMargin(ins);
			backButton.setBorderPainted(false);
			backButton.setToolTipText(Message.fmt("map.ui.help.back"));
			toolbarButtonsPane.add(backButton);
			
			forwardButton = new ToolbarButton(JfcUtilities.loadIcon("forward_16"));
			forwardButton.setActionCommand(FORWARD);
			forwardButton.setEnabled(false);
			forwardButton.setAlignmentX(Component.LEFT_ALIGNMENT);
			forwardButton.setAlignmentY(Component.TOP_ALIGNMENT);
			forwardButton.setMinimumSize(new Dimension(16, 16));
			forwardButton.addActionListener(this);
			forwardButton.setMargin(ins);
			forwardButton.setBorderPainted(false);
			forwardButton.setToolTipText(Message.fmt("map.ui.help.forward"));
			toolbarButtonsPane.add(forwardButton);

			homeButton = new ToolbarButton(JfcUtilities.loadIcon("home_16"));
			homeButton.setActionCommand(HOME);
			homeButton.setAlignmentX(Component.LEFT_ALIGNMENT);
			homeButton.setAlignmentY(Component.TOP_ALIGNMENT);
			homeButton.setMinimumSize(new Dimension(16, 16));
			homeButton.addActionListener(this);
			homeButton.setMargin(ins);
			homeButton.setBorderPainted(false);
			homeButton.setToolTipText(Message.fmt("map.ui.help.home"));
			toolbarButtonsPane.add(homeButton);

			toolbarButtonsPane.setAlignmentX(Component.LEFT_ALIGNMENT);
			toolbarButtonsPane.setAlignmentY(Component.TOP_ALIGNMENT);
			containerPane.add(toolbarButtonsPane, BorderLayout.NORTH);

			displayAtStartCheckbox = new DialogCheckBox(
				Message.fmt("map.ui.pref.display_help_when_map_empty"),	 // text
				getDisplayPref(),						// initial status
				Message.fmt("map.ui.pref.display_help_when_map_empty.mnemonic"));							// mnemonic
			displayAtStartCheckbox.setActionCommand(DISPLAYATSTART);
			displayAtStartCheckbox.addActionListener(this);
			displayAtStartCheckbox.setSelected(getDisplayPref());
			displayAtStartCheckbox.setAlignmentX(Component.LEFT_ALIGNMENT);
			displayAtStartCheckbox.setAlignmentY(Component.TOP_ALIGNMENT);

			JPanel optionsPane = new JPanel();
			optionsPane.setLayout(new BoxLayout(optionsPane, BoxLayout.Y_AXIS));
			optionsPane.add(displayAtStartCheckbox);
			optionsPane.setAlignmentX(Component.LEFT_ALIGNMENT);
			optionsPane.setAlignmentY(Component.TOP_ALIGNMENT);
			containerPane.add(optionsPane, BorderLayout.SOUTH);

			if (FtDebug.DEBUG)
				debug.debug("OmHelpWizardPage: createControl: complete");
			return containerPane;
		}

		public void aboutToDisplay()
	  {
			if (FtDebug.DEBUG)
				debug.debug("OmHelpWizardPage.setPageComplete(true)");
			setPageComplete(true);
	  }

		public boolean isPageComplete()
		{
			if (FtDebug.DEBUG)
				debug.debug("OmHelpWizardPage.isPageComplete()");
			return true;
		}

	  public void performHelp()
	  {
	  	UiUtil.showHelp("CreateNewMap.htm");
	  }

		public void actionPerformed( ActionEvent e )
		{
			String command = e.getActionCommand();

			if (FtDebug.DEBUG)
				debug.debug("OmHelpWizardPage.actionPerformed start: " + command);

			// An event with no action command is ignored.
			if (command == null)
				return;
			else if (command.equals(DISPLAYATSTART)) {
				// Stored as a Boolean under DISPLAYATSTART, which getDisplayPref reads back.
				editor.setPreference(DISPLAYATSTART, displayAtStartCheckbox.isSelected() ? Boolean.TRUE : Boolean.FALSE);
			} else if (command.equals(BACK)) {
				editorPane.back();
			} else if (command.equals(FORWARD)) {
				editorPane.forward();
			} else if (command.equals(HOME)) {
				editorPane.home();
			}

			if (FtDebug.DEBUG)
				debug.debug("OmHelpWizardPage.actionPerformed done: " + command);
		}

  	public boolean getDisplayPref()
	  {
	    Object pref = editor.getPreference(DISPLAYATSTART, Boolean.TRUE);
	    // A missing or non-Boolean preference counts as true, the same as the default passed to
	    // getPreference.
	    return (pref != null) ? ((pref instanceof Boolean) ? ((Boolean)pref).booleanValue() : true) : true;
	  }

  	public void updateButtonState()
  	{
  		// This guard is needed because the pane calls back during createControl, before the
  		// buttons are created. Both buttons are assigned in the same method, so checking
  		// backButton alone is enough.
  		if (backButton != null) {
  	  		backButton.setEnabled(editorPane.hasBack());
  	  		forwardButton.setEnabled(editorPane.hasForward());
  		}
  	}

  	public HyperlinkListener createHyperLinkListener()
	  {
	  	return new HyperlinkListener()
			{
				public void hyperlinkUpdate(HyperlinkEvent e)
				{
					if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
						// Frame-targeted links are handed to the HTMLDocument to load into their
						// frame. They bypass setPage, so they add no history entry.
						if (e instanceof HTMLFrameHyperlinkEvent) {
							((HTMLDocument)editorPane.getDocument()).processHTMLFrameHyperlinkEvent((HTMLFrameHyperlinkEvent)e);
						} else {
				  	  		try {
				  	  	  	  editorPane.setPage(e.getURL());
				  	  		} catch (IOException ioe) {
				  	  	      if (FtDebug.DEBUG)
							  	debug.stackTrace("HyperLinkListener: ", ioe, 1);
				  	  		}
				  	  		// This runs even when setPage threw, so the buttons reflect the
				  	  		// history as it stands.
				  	  		updateButtonState();
						}
		  	  		
					}
				}
			};
	  }
	}

	/**
	 * The callback from OmHelpEditorPane to the page that owns the navigation buttons; it is
	 * called after each page change.
	 */
	public static interface UpdateBrowserButtonState
	{
		void updateButtonState();
	}
	
	/**
	 * A non-static inner class, so only an OmHelpDialog instance can create it, as show() does.
	 */
	protected class OmHelpWizard extends Wizard
	{
		IOmObjectMapEditor editor = null;
		OmHelpWizardPage helpPage = null;

		public OmHelpWizard(IOmObjectMapEditor editor)
		{
			this.editor = editor;
			// With help enabled, the dialog can reach the page's performHelp, which opens a
			// different help topic from the one shown in the browser.
			setHelpAvailable(true);
		}

		public void addPages()
		{
			helpPage = new OmHelpWizardPage(editor);
			addPage(helpPage);
		}

		public String getWindowTitle()
		{
			return Message.fmt("map.ui.help.titlebar");
		}

		public ImageIcon getDefaultPageImage()
		{
			return UiUtil.createImageIcon("banners/om_help_wiz");
		}

		/**
		 * Finishing never fails: the method always returns true. In debug builds it also logs a
		 * stack trace showing where the call came from.
		 */
		public boolean performFinish()
		{
			if (FtDebug.DEBUG) {
				debug.debug("OmHelpWizard.performFinish()");
			}
			if (FtDebug.DEBUG) {
				debug.stackTrace("OmHelpWizard.performFinish()", new Throwable(), 2);
			}
			return true;
		}
	}
}
