/*
 * Shows a modal dialog that lets the user search the file system for JREs, browsers or Eclipse
 * shells. The search can cover every root, one chosen directory, or, for JREs on Windows, ask the
 * operating system directly. Button and caret listeners drive which controls are enabled. Pressing
 * Search either runs a quick lookup on the calling thread and closes, or starts a daemon
 * SearchThread that walks each root, appends results into jvmList, browserList or eclipseList and
 * updates the progress bar. The searchInProgress and stopSearch flags are shared by the search and
 * stop paths, and closeDialog is the single exit; callers read the result through the getters
 * afterwards.
 */
package com.bravoria.test.ft.enabler;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.sys.FileSystem;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.jfc.DialogButton;
import com.bravoria.test.ft.ui.jfc.DialogRadioButton;
import com.bravoria.test.ft.ui.jfc.FixedHeightTextField;
import com.bravoria.test.ft.ui.jfc.MessageDialog;
import com.bravoria.test.ft.util.GlobalFtDebugLogging;
import com.bravoria.test.ft.util.Message;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class SearchDialog extends JDialog {
	
	//ONE_TICK is the smallest value shown on the progress bar during a search.
	static final int ONE_TICK = 2;

    /**
     * The three type codes select the title, the help page, the progress text and which list a
     * search fills; a type matching none of them leaves the title and progress text empty.
     */
    public static int JRES = 0; //indicates we are searching for JRE's
    public static int BROWSERS = 1; //indicates we are searching for browsers
    public static int ECLIPSE = 2; // indicates we are searching for Eclipse Shells
    
    int type; // what this SearchDialog is searching for: JRE's, browsers or Eclipse Shells
    /**
     * True from the start of SearchThread.run until the run finishes or stopSearch clears it;
     * ButtonListener uses it to make the Search button act as Stop, and closeDialog uses it to
     * stop a running search first.
     */
    boolean searchInProgress = false;
    
    //guards against closing the dialog more than once
    boolean alreadyClosed = false;
    
    /**
     * Progress label text for the current type, built in createUI and empty when the type matches
     * no constant.
     */
    String initProgressText;
    
    /**
     * Each result list stays null until a search of its type fills it; stopSearch and an empty
     * result both reset it to null, so callers see null for a stopped search and for one that
     * found nothing.
     */
    JVMList jvmList = null; // list of JVM's found from the search.

    BrowserList browserList = null; //list of browsers found from searching.

    EclipseShellList eclipseList = null; //list of eclipse shells found from the search
    
    // the most recently started SearchThread; the next one waits until it has ended
    SearchThread searchThread = null;
    
    /**
     * SearchThread reads this before each root, so a stop takes effect between roots; it also
     * keeps the thread from closing the dialog after a stop.
     */
    boolean stopSearch = false; //this is set when "Stop" is pushed.
    
    JPanel contentPanel = null;
    ButtonGroup searchGroup = null;
    DialogRadioButton searchQuickButton = null;
    DialogRadioButton searchAllButton = null;
    DialogRadioButton searchInButton = null;
    JPanel searchRootPanel = null;
    FixedHeightTextField searchRootText = null;
    DialogButton browseButton = null;
    JLabel progressBarLabel = null;
    JProgressBar progressBar = null;
    JPanel buttonPanel = null;
    DialogButton searchButton = null;
    DialogButton cancelButton = null;
    DialogButton helpButton = null;
    
    /**
     * The constructor for the SearchDialog.  This sets it to be a modal
     * dialog box with these elements: a panel of radio buttons for choosing
     * where to search; a text field for entering the root of the search;
     * a progress bar which is enabled during the search; and a panel of buttons
     * for pushing Search, Cancel, and Help.
     */
    public SearchDialog(JFrame frame, int type) {
        // Modal, so showing the dialog blocks the caller until closeDialog hides it, and the
        // results are read through the getters after that.
        super(frame, true);
        this.type = type;
        
        // A failure to set the look and feel is ignored, and the dialog then uses whichever look
        // and feel is current.
        try {
            UiUtil.setDefaultLookAndFeel();
        } catch (RationalTestException e) {
            //proceed even if I couldn't set the look-and-feel
        }
        
        String title = "";
        if (type == JRES) {
            title = Message.fmt("searchdialog.title", Message.fmt("searchdialog.jres"));
        } else if (type == BROWSERS) {
            title = Message.fmt("searchdialog.title", Message.fmt("searchdialog.browsers"));
        } else if (type == ECLIPSE) {
            title = Message.fmt("searchdialog.title",  Message.fmt("searchdialog.eclipse"));
        }
        
        setTitle(title);
        setResizable(true);
        createUI();
        
        // The size comes from the content pane's preferred size, so createUI must have filled the
        // pane before this point.
        Dimension d = getContentPane().getPreferredSize();
        //make the dialog taller than its preferred size
        d.height += 50;
        setSize(d);
    }
    
    /**
     * @return a JVMList containing those JVM's found by the user-initiated
     * search.  If no search was run or any search run was cancelled,
     * this will return null.
     */
    public JVMList getJVMList() {
        return jvmList;
    }
    
    public BrowserList getBrowserList() {
    	return browserList;
    }
    
    public EclipseShellList getEclipseShellList() {
        return eclipseList;
    }
    
    void createUI() {
        ButtonListener buttonListener = new ButtonListener();
        boolean isWindows = OperatingSystem.isWindows();
        
        //create the elements
        contentPanel = new JPanel();
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

        // The quick option exists only for JREs on Windows; elsewhere searchQuickButton stays
        // null, and every later use checks for that.
        if ((type == JRES) && (isWindows)) {
            searchQuickButton = new DialogRadioButton(
                    Message.fmt("searchdialog.search_quick"),
                    true, Message.fmt("searchdialog.search_quick.mnemonic"));
            searchQuickButton.addActionListener(buttonListener);
        }        
        String allString = null;
        // Browsers always get the plain "all" label, while JREs and Eclipse shells get the drives
        // wording on Windows.
        if (type == BROWSERS) {
        	allString = Message.fmt("searchdialog.search_all");
        } else {
	        allString = (isWindows ? Message.fmt("searchdialog.search_all_drives") :
	            Message.fmt("searchdialog.search_all"));
        }
        searchAllButton = new DialogRadioButton(
                allString, true,
                Message.fmt("searchdialog.search_all.mnemonic"));
        searchAllButton.addActionListener(buttonListener);
        
        searchInButton = new DialogRadioButton(
                Message.fmt("searchdialog.search_in"),
                false, Message.fmt("searchdialog.search_in.mnemonic"));
        searchInButton.addActionListener(buttonListener);
        
        // Grouping makes the radio buttons mutually exclusive, so after the final setSelected call
        // in createUI exactly one mode is selected.
        searchGroup = new ButtonGroup();
        if (searchQuickButton != null) {
            searchGroup.add(searchQuickButton);
        }
        searchGroup.add(searchAllButton);
        searchGroup.add(searchInButton);
        
        searchRootPanel = new JPanel();
        searchRootPanel.setLayout(new BoxLayout(searchRootPanel, BoxLayout.X_AXIS));
        // The path field and Browse button start inactive; only searchInPressed makes them usable.
        searchRootText = new FixedHeightTextField(40);
        searchRootText.setEditable(false);
        // The caret listener keeps the Search button disabled while the path field is empty.
        searchRootText.addCaretListener(new SearchRootCaretListener());
        
        String browseMnemonic = Message.fmt("searchdialog.browse.mnemonic");
        browseButton = new DialogButton(Message.fmt("searchdialog.browse"), browseMnemonic);
        browseButton.setEnabled(false);
        browseButton.addActionListener(buttonListener);
        searchRootPanel.add(Box.createHorizontalStrut(10));
        searchRootPanel.add(searchRootText);
        searchRootPanel.add(Box.createHorizontalStrut(5));
        searchRootPanel.add(browseButton);
        searchRootPanel.add(Box.createGlue());
        
        initProgressText = "";
        if (type == JRES) {
            initProgressText = Message.fmt("searchdialog.progress_label", Message.fmt("searchdialog.jres"));
        } else if (type == BROWSERS) {
            initProgressText = Message.fmt("searchdialog.progress_label", Message.fmt("searchdialog.browsers"));
        } else if (type == ECLIPSE) {
            initProgressText = Message.fmt("searchdialog.progress_label", Message.fmt("searchdialog.eclipse"));
        }
        progressBarLabel = new JLabel(initProgressText);
        progressBarLabel.setEnabled(false);
        progressBar = new JProgressBar();
        progressBar.setValue(0);
        progressBar.setEnabled(false);
        
        buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

        String searchMnemonic = Message.fmt("searchdialog.search.mnemonic");
        searchButton = new DialogButton(Message.fmt("searchdialog.search"), searchMnemonic);
        searchButton.addActionListener(buttonListener);
        cancelButton = new DialogButton(Message.fmt("searchdialog.cancel"), null);
        cancelButton.addActionListener(buttonListener);
        helpButton = new DialogButton(Message.fmt("searchdialog.help"), null);
        helpButton.addActionListener(buttonListener);
        
        buttonPanel.add(Box.createGlue());
        buttonPanel.add(searchButton);
        buttonPanel.add(Box.createHorizontalStrut(10));
        buttonPanel.add(cancelButton);
        buttonPanel.add(Box.createHorizontalStrut(10));
        buttonPanel.add(helpButton);
        
        //stack up the elements
        if (searchQuickButton != null) {
            contentPanel.add(searchQuickButton);
        }
        contentPanel.add(searchAllButton);
        contentPanel.add(searchInButton);
        contentPanel.add(searchRootPanel);
        contentPanel.add(Box.createVerticalStrut(10));
        contentPanel.add(progressBarLabel);
        contentPanel.add(progressBar);
        contentPanel.add(Box.createVerticalStrut(10));
        contentPanel.add(Box.createGlue());
        contentPanel.add(buttonPanel);
        
        //Set everything to Left alignment so there isn't empty space at the right
        //of the UI caused by the UI elements being of different widths.
        if (searchQuickButton != null) {
            searchQuickButton.setAlignmentX(LEFT_ALIGNMENT);
        }
        searchAllButton.setAlignmentX(LEFT_ALIGNMENT);
        searchInButton.setAlignmentX(LEFT_ALIGNMENT);
        searchRootPanel.setAlignmentX(LEFT_ALIGNMENT);
        progressBarLabel.setAlignmentX(LEFT_ALIGNMENT);
        progressBar.setAlignmentX(LEFT_ALIGNMENT);
        buttonPanel.setAlignmentX(LEFT_ALIGNMENT);
        getContentPane().add(contentPanel);
        
        // Picks the start mode: quick when it exists, all drives on Windows, otherwise a chosen
        // directory. setSelected fires no action event, so searchInPressed is called here directly
        // to open the path field and disable Search until a path is typed.
        if (searchQuickButton != null) {
            searchQuickButton.setSelected(true);
        } else if (isWindows) {
            searchAllButton.setSelected(true);
        } else {
            searchInButton.setSelected(true);
            searchInPressed();
        }
        
        addWindowListener(new WindowListener(this));
    }
    
    /**
     * Acts only on Windows, the only platform where the quick option is created; it locks the path
     * field and allows Search at once.
     */
    void searchQuickPressed() {
        if (OperatingSystem.isWindows()) {
            searchRootText.setEditable(false);
            browseButton.setEnabled(false);
            searchButton.setEnabled(true);
        }
    }
    
    void searchAllPressed() {
        searchRootText.setEditable(false);
        browseButton.setEnabled(false);
        searchButton.setEnabled(true);
    }
    
    /**
     * Search is allowed only with a non-empty path; the caret listener keeps this current while
     * the user types.
     */
    void searchInPressed() {
        searchRootText.setEditable(true);
        browseButton.setEnabled(true);
        searchButton.setEnabled(searchRootText.getText().length() > 0);
    }
    
    /**
     * On Windows the chooser opens at the typed path, or at c:\ when the path names nothing that
     * exists; elsewhere root stays null and JFileChooser opens at its default directory. A chosen
     * directory replaces the field text, and cancelling leaves the field unchanged.
     */
    void browsePressed() {
        String root = null;
        if (OperatingSystem.isWindows()) {
            root = searchRootText.getText();
            if ((root == null) || (!new File(root).exists())) {
                root = "c:\\";
            }
        }
        JFileChooser chooser = new JFileChooser(root);
        chooser.setDialogTitle(Message.fmt("searchdialog.search_directory"));
        chooser.setApproveButtonText(Message.fmt("searchdialog.select"));
        // Only directories can be picked, and the accept-all filter is taken out of the filter
        // list.
        chooser.removeChoosableFileFilter(chooser.getAcceptAllFileFilter());
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int ret = chooser.showOpenDialog(this);
        if (ret == JFileChooser.APPROVE_OPTION) {
            File f = chooser.getSelectedFile();
            root = f.getPath();
            searchRootText.setText(root);
        }
    }
    
    /**
     * Chooses between a search on the calling thread that closes the dialog at once and a
     * SearchThread that closes it on completion. The quick JRE lookup and a Windows browser search
     * over everything run directly; every other case goes to the thread.
     */
    void searchPressed() {
        if (searchDirectoryExists()) {
            if (type == JRES) {
                if ((searchQuickButton != null) && (searchQuickButton.isSelected())) {
                    quickSearchForJREs();
                    closeDialog();
                }
    			else {
                    new SearchThread(this, JRES).start();
	            }
            } else if (type == BROWSERS) {
            	if (OperatingSystem.isWindows()) {
            		if (searchAllButton.isSelected()) {
            			// A null path stands for searching everything, and the result replaces
            			// browserList outright instead of being appended.
            			browserList = SearchBrowsers.doSearch(null);
            			closeDialog();
            		} else {
            			new SearchThread(this, BROWSERS).start();
            		}
            	} else {
            		new SearchThread(this, BROWSERS).start();
            	}
            } else if (type == ECLIPSE) {
                new SearchThread(this, ECLIPSE).start();
            }
        }
        else {
            // A search-in path that does not exist only shows a message; no search starts and the
            // dialog stays open.
            String messageText = Message.fmt("searchdialog.directory_does_not_exist");
            MessageDialog.show(this, new String[]{messageText}, getTitle(),
            		            MessageDialog.OK,
            					MessageDialog.ERROR_MSG, null);
        }
    }
    
    /**
     * Only the search-in mode has a path to check, so every other mode passes.
     */
    private boolean searchDirectoryExists() {
        boolean ret = true;
        if (searchInButton.isSelected()) {
            String path = searchRootText.getText();
            File dir = new File(path);
            ret = dir.exists();
        }
        return ret;
    }

    /**
     * Runs on the calling thread; the mode buttons are locked for the lookup and unlocked once it
     * returns.
     */
    private void quickSearchForJREs() {
        enableSearchButtons(false);
        //get the JREs known to the operating system, separated by ';'
        String jreList = OperatingSystem.getJREs();
      	// A null list leaves jvmList unchanged, so the dialog closes with whatever it already
      	// held.
      	if (jreList != null) {
      		//count the number of separators
      		int nSeparators = 0;
      		for (int i=0; i < jreList.length(); i++) {
      			if (jreList.charAt(i) == ';') nSeparators++;
      		}
      		// There is one slot more than there are separators, since n separators split n+1
      		// entries; for example "ab;cd" has one separator and gives {"ab", "cd"}.
      		String jreDirs[] = new String[nSeparators+1];
  			int begin = 0;
  			int dirIdx = 0;
      		for (int i=0; i < jreList.length(); i++) {
      			// Each separator ends the entry that started at begin, and begin moves past that
      			// separator.
      			if ((jreList.charAt(i) == ';') && (begin < i)) {
					jreDirs[dirIdx++] = jreList.substring(begin, i);
					begin = i+1;
				}
	        }
			//make sure the last element is terminated properly
			if (begin < (jreList.length()-1)) {
				jreDirs[dirIdx] = jreList.substring(begin, jreList.length());
			} else {
				jreDirs[dirIdx] = null;
			}
			// The directories are wrapped in a list and appended to a fresh jvmList, which
			// replaces any earlier result.
			JVMList l = new JVMList();
			l.setDirs(jreDirs);
			jvmList = new JVMList();
			jvmList.append(l);
      	}    
		enableSearchButtons(true);
    }
        
    void cancelPressed() {
        closeDialog();
    }
    
    /**
     * An unknown type passes an empty help file name, and any error while showing help is ignored
     * so the dialog stays usable.
     */
    void helpPressed() {
        try {
        	String helpFile = "";
        	if (type == JRES) {
        		helpFile = "SearchJavaDB.htm";
        	} else if (type == BROWSERS) {
        		helpFile = "SearchBrowsersDB.htm";
        	} else if (type == ECLIPSE) {
        		helpFile = "SearchEclipseShellsDB.htm";
        	}
            UiUtil.showHelp(helpFile);
        } catch (Exception e) {
        }
    }
    
    /**
     * The single exit used by Cancel, by search completion and by both window events. The guard
     * matters because dispose leads to windowClosed, which calls back here. A running search is
     * stopped before the window goes away, which also clears the result lists.
     */
    void closeDialog() {
        if (alreadyClosed) return;
        alreadyClosed = true;
        
        if (searchInProgress) {
            stopSearch();
        }
        setVisible(false);
        dispose();
    }
    
    /**
     * Sets the flag SearchThread checks between roots and asks Search to stop. All result lists
     * are cleared so a stopped search reports nothing, and the controls return to their idle state
     * while the dialog stays open.
     */
    void stopSearch() {
        stopSearch = true;
        Search.stopSearch();
    	searchInProgress = false;
        jvmList = null;
    	browserList = null;
        eclipseList = null;
        
    	enableSearchButtons(true);
    }
    
    /**
     * With false the dialog enters its running state: the mode buttons, path field and Browse are
     * locked, Search is relabelled Stop and the progress bar starts at ONE_TICK. The Search button
     * stays enabled in both states because it doubles as Stop. With true the idle state returns,
     * and the path field and Browse reopen only when search-in is selected.
     */
    private void enableSearchButtons(boolean enabled) {
    	if (searchQuickButton != null) {
            searchQuickButton.setEnabled(enabled);
        }
        searchAllButton.setEnabled(enabled);
        searchInButton.setEnabled(enabled);
        
    	if (!enabled) {
    		searchRootText.setEditable(enabled);
    		browseButton.setEnabled(enabled);
    		searchButton.setText(Message.fmt("searchdialog.stop"));
    		progressBarLabel.setEnabled(true);
    		progressBar.setEnabled(true);
    		progressBar.setValue(ONE_TICK);
		} else {
    		if (searchInButton.isSelected()) {
    			searchRootText.setEditable(true);
    			browseButton.setEnabled(true);
    		}
    		searchButton.setText(Message.fmt("searchdialog.search"));
    		progressBarLabel.setEnabled(false);
    		progressBar.setEnabled(false);
    		progressBar.setValue(0);
    	}
    }
    
    /**
     * searchThread does all the work for the search.  This thread actually
     * does the searching.  It steps through each drive, if searchAll is used,
     * otherwise it searchs the given directory.  With each iteration of this
     * thread, it changes the progress bar and the label in the panel.
     * Once it has searched all appropriate drives/directories, it then closes
     * the dialog box.
     * @see Thread#run
     */
    static class SearchThread extends Thread {
        
        int type; //what are we searching for.
        
        /**
         * The class is a static nested class, so it reaches the dialog only through this explicit
         * reference.
         */
        private final SearchDialog m_dialog;
        
        // the search started before this one, which may still be ending after a stop
        private final Thread previous;
        
		public SearchThread(final SearchDialog dialog, int type) {
        	m_dialog = dialog;
        	previous = m_dialog.searchThread;
        	m_dialog.searchThread = this;
            // A daemon thread, so a search still running does not keep the JVM alive once the
            // other threads end.
            setDaemon(true);
            this.type = type;
        }
        
        public void run() {
            String roots[];
            
            // A stopped search must end before this one shares its flags and lists.
            if (previous != null) {
                try {
                    previous.join();
                } catch (InterruptedException e) {
                    return;
                }
            }
            if (m_dialog.alreadyClosed) return;
            
            GlobalFtDebugLogging.logThreadStart(this);
            
            // The in-progress flag is set first so a Search press during the run acts as Stop.
            // stopSearch is cleared so a flag left by an earlier stop does not end this run at
            // once.
            m_dialog.searchInProgress = true;
            m_dialog.enableSearchButtons(false);
            m_dialog.stopSearch = false;
            // The all mode searches every root from FileSystem.getRoots(); otherwise the only root
            // is the typed path. searchPressed handles the quick JRE lookup itself, so that mode
            // never reaches this thread.
            if (m_dialog.searchAllButton.isSelected()) {
                roots =  FileSystem.getRoots();
            } else {
                roots = new String[1];
                roots[0] = m_dialog.searchRootText.getText();
            }
            
            
            //loop for each root
            for (int rootIdx=0; (rootIdx < roots.length) && (!m_dialog.stopSearch); rootIdx++) {
                // The step is 100 divided by the root count in integer arithmetic; with 3 roots
                // the bar shows 2, 33 and 66, where the first value is raised to ONE_TICK.
                m_dialog.progressBar.setValue(Math.max(ONE_TICK, rootIdx*(100/roots.length)));
                if (type == JRES) {
			        m_dialog.progressBarLabel.setText(Message.fmt("searchdialog.searching.java", roots[rootIdx]));
			        // The list is created on first use and each root's results are appended, so
			        // results from all roots add up in one list.
			        if (m_dialog.jvmList == null) m_dialog.jvmList = new JVMList();
			        m_dialog.jvmList.append(Search.doSearch(roots[rootIdx]));
                } else if (type == BROWSERS){
			        m_dialog.progressBarLabel.setText(Message.fmt("searchdialog.searching.browser", roots[rootIdx]));
			        if (m_dialog.browserList == null) m_dialog.browserList = new BrowserList();
			        m_dialog.browserList.append(SearchBrowsers.doSearch(roots[rootIdx]));
                } else if (type == ECLIPSE) {
                    m_dialog.progressBarLabel.setText(Message.fmt("searchdialog.searching.eclipse", roots[rootIdx]));
                    if (m_dialog.eclipseList == null) m_dialog.eclipseList = new EclipseShellList();
                    m_dialog.eclipseList.append(SearchEclipseShells.doSearch(roots[rootIdx]));
                }
	        }
            // Empty results become null so that callers can treat null as nothing found.
            JVMList foundJvms = m_dialog.jvmList;
            if (foundJvms != null && foundJvms.length() == 0)
			    m_dialog.jvmList = null;
            BrowserList foundBrowsers = m_dialog.browserList;
            if (foundBrowsers != null && foundBrowsers.length() == 0)
            	m_dialog.browserList = null;
            EclipseShellList foundShells = m_dialog.eclipseList;
            if (foundShells != null && foundShells.length() == 0)
                m_dialog.eclipseList = null;
            // After a stop the dialog stays open. Otherwise searchInProgress is cleared first so
            // that closeDialog does not call stopSearch and wipe the results just gathered.
            if (!m_dialog.stopSearch) {
	            m_dialog.searchInProgress = false;
    	        m_dialog.closeDialog();
	        }
            GlobalFtDebugLogging.logThreadEnd(this);
        }
    }
    
    /**
     * Keeps the Search button usable only while the path field holds text.
     */
    class SearchRootCaretListener implements CaretListener {
        public void caretUpdate(CaretEvent e) {
            if (searchRootText.isEnabled()) {
                searchButton.setEnabled(searchRootText.getText().length() > 0);
            }
        }
    }
    
    /**
     * Dispatches by event source; while a search runs, the Search button calls stopSearch instead
     * of searchPressed.
     */
    class ButtonListener implements ActionListener {
        
        /**
         * Method for handling events when the user hits any of the
         * buttons in this dialog box.
         */
        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();
            if (source == searchQuickButton) {
                searchQuickPressed();
            } else if (source == searchAllButton) {
                searchAllPressed();
            } else if (source == searchInButton) {
                searchInPressed();
            } else if (source == browseButton) {
                browsePressed();
            } else if (source == searchButton) {
                if (searchInProgress) {
                    stopSearch();
                } else {
                    searchPressed();
                }
            } else if (source == cancelButton) {
                cancelPressed();
            } else if (source == helpButton) {
                helpPressed();
            }
        }
    }
    
     /**
     * The class which handles closing the window.
     */
    static class WindowListener extends WindowAdapter {
        
        private final SearchDialog m_dialog;
    	
        WindowListener(final SearchDialog dialog) {
        	m_dialog = dialog;
        }
        
        /**
         * Closing through the title bar also goes through closeDialog, so a running search is
         * stopped too.
         */
        public void windowClosing(WindowEvent e) {
            m_dialog.closeDialog();
        }
        
        /**
         * Closes the dialog also when the window is closed without
         * windowClosing having been called.
         */
        public void windowClosed(WindowEvent e) {
        	// When closeDialog itself caused this event through dispose, the alreadyClosed guard
        	// makes this call do nothing.
        	m_dialog.closeDialog();
        }
    }
 
}
