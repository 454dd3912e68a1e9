/*
 * Builds the starting layout of a workbench perspective for the test tooling. After a license
 * check, it places explorer views on the left, asset and application views on the right, and
 * output views below the right folder. It then registers action sets, Show View shortcuts and New
 * wizard shortcuts. Operating-system checks decide which record, configure, script, dataset and
 * map entries appear, and an optional keyword view is added last.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.TestContextClient;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.wswplugin.rmt.RMTUtil;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class TestPerspective implements IPerspectiveFactory {


	
	/** ID of the RFT perspective */
	public static final String ID = "com.bravoria.test.ft.wswplugin.TestPerspective";
	
	public TestPerspective() {
		super();
		
		// This runs whenever the factory is constructed, so the test context client is set up even
		// when the license check later closes the perspective.
		TestContextClient.create();
	}

	
	/**
	 * @see IPerspectiveFactory#createInitialLayout(IPageLayout)
	 */
	public void createInitialLayout(IPageLayout layout) {
		FtDebug dbg = new FtDebug("TestPerspective");
		// Passes false to the license query. Without a license the perspective is closed and the
		// method returns early, so no folders, action sets or shortcuts are added to the layout.
		if (!RftUIPlugin.isLicenseAvailable(false)) {		 
			if (FtDebug.DEBUG) dbg.verbose("No License, Not creating RFT perspective");
			RftUIPlugin.closeRFTPerspective();			
			return;
		}

		// Both the left and right folders are positioned relative to this editor area ID.
		String editorArea = layout.getEditorArea();

		//folder of views on left side
		IFolderLayout leftFolder = layout.createFolder("com.bravoria.test.ft.wswplugin.project.TestExplorerFolder", IPageLayout.LEFT, 0.15f, editorArea);
		// The left folder takes 15% of the editor area's space. Only the test explorer is shown at
		// first; each placeholder just reserves this folder as the place where that view opens
		// later.
		leftFolder.addView("com.bravoria.test.ft.wswplugin.project.TestExplorerPart");
		leftFolder.addPlaceholder(IPageLayout.ID_PROJECT_EXPLORER);
		leftFolder.addPlaceholder("org.eclipse.jdt.ui.PackageExplorer");
		leftFolder.addPlaceholder("org.eclipse.jdt.ui.TypeHierarchy");

		//folder of views in middle
		//see below for property sheet placement
		IFolderLayout rightfolder = layout.createFolder("com.bravoria.test.ft.wswplugin.RightFolder", IPageLayout.RIGHT, 0.5f, editorArea);
		// The right folder takes half of the remaining editor space. Its ID string is reused below
		// as the reference for the bottom folder, so both strings must match.
		rightfolder.addView("com.bravoria.test.ft.wswplugin.assets.ScriptAssetPart");
		rightfolder.addView("com.ibm.rational.test.ft.visualscript.ui.views.ApplicationViewPart");
		rightfolder.addPlaceholder(IPageLayout.ID_OUTLINE);
		rightfolder.addPlaceholder("com.bravoria.test.ft.wswplugin.cm.FindCheckoutsViewPart");
		rightfolder.addPlaceholder("com.bravoria.test.ft.wswplugin.cm.ShowHistoryViewPart");

		//folder of views at bottom
		IFolderLayout outputfolder = layout.createFolder("com.bravoria.test.ft.wswplugin.OutputFolder", IPageLayout.BOTTOM, 0.75f, "com.bravoria.test.ft.wswplugin.RightFolder");
		// With BOTTOM and a 0.75 ratio, the right folder keeps the upper 75% of its height and
		// this folder gets the lower 25%. This only works because RightFolder was created first.
		outputfolder.addView(IPageLayout.ID_PROP_SHEET);
		outputfolder.addView("com.bravoria.test.ft.wswplugin.dp.DatapoolPart");
		outputfolder.addView(IPageLayout.ID_TASK_LIST);
		outputfolder.addView("org.eclipse.ui.console.ConsoleView");
		outputfolder.addView(IPageLayout.ID_PROBLEM_VIEW);
		outputfolder.addPlaceholder(IPageLayout.ID_BOOKMARKS);
		// placeholders for the debug views, shown only once they are opened
		outputfolder.addPlaceholder("org.eclipse.debug.ui.BreakpointView");
		outputfolder.addPlaceholder("org.eclipse.debug.ui.DebugView");
   
		
		//now, add the action sets
		layout.addActionSet("com.bravoria.test.ft.wswplugin.TestActionSet.AMain");
		// The two platform checks are independent. Windows gets all five test action sets, Mac
		// gets only Main and Launch, and any other system gets every set except Record.
		if (OperatingSystem.isWindows()) {
			//record actions are only added on Windows
			layout.addActionSet("com.bravoria.test.ft.wswplugin.TestActionSet.BRecord");
		}
		layout.addActionSet("com.bravoria.test.ft.wswplugin.TestActionSet.CLaunch");
		// configure and script action sets are not available on Mac
		if (!OperatingSystem.isMac()) {
			layout.addActionSet("com.bravoria.test.ft.wswplugin.TestActionSet.DConfigure");
			layout.addActionSet("com.bravoria.test.ft.wswplugin.TestActionSet.EScript");
		}

		// debug action sets
		layout.addActionSet ("org.eclipse.debug.ui.debugActionSet");
		layout.addActionSet("org.eclipse.jdt.debug.ui.JDTDebugActionSet");
		layout.addActionSet("org.eclipse.debug.ui.breakpointActionSet");

		// views listed in Window->Show View
		// region add view shortcut
		layout.addShowViewShortcut ("com.ibm.rational.test.ft.visualscript.ui.views.ApplicationViewPart");
		layout.addShowViewShortcut(IPageLayout.ID_PROP_SHEET);
		layout.addShowViewShortcut(IPageLayout.ID_PROP_SHEET);
		layout.addShowViewShortcut ("com.bravoria.test.ft.wswplugin.assets.ScriptAssetPart");
		// Show View shortcuts list a view under Window > Show View whether or not it sits in a
		// folder, so placeholder-only views can still be opened from there.
		layout.addShowViewShortcut("com.bravoria.test.ft.wswplugin.project.TestExplorerPart");
		layout.addShowViewShortcut("com.bravoria.test.ft.wswplugin.cm.FindCheckoutsViewPart");
		layout.addShowViewShortcut("com.bravoria.test.ft.wswplugin.cm.ShowHistoryViewPart");
		layout.addShowViewShortcut(IPageLayout.ID_TASK_LIST);
		layout.addShowViewShortcut("org.eclipse.ui.console.ConsoleView");
		layout.addShowViewShortcut(IPageLayout.ID_BOOKMARKS);
		layout.addShowViewShortcut(IPageLayout.ID_OUTLINE);
		
		// access to BreakpointView
		layout.addShowViewShortcut("org.eclipse.debug.ui.BreakpointView");

		// JDT view shortcuts
		layout.addShowViewShortcut("org.eclipse.jdt.ui.PackageExplorer");
		layout.addShowViewShortcut("org.eclipse.jdt.ui.TypeHierarchy");
		layout.addShowViewShortcut(IPageLayout.ID_PROJECT_EXPLORER);
		// end region add view shortcut
		
		//now, it's time for the wizard short cut
		layout.addNewWizardShortcut("com.bravoria.test.ft.wswplugin.project.NewDatastoreWizard");
		// The wizard shortcuts follow the same platform rules as the action sets: Record Script
		// only on Windows, Dataset and Map everywhere except Mac.
		if (OperatingSystem.isWindows()) {
			layout.addNewWizardShortcut("com.bravoria.test.ft.wswplugin.script.RecordScriptWizard");
		}
		layout.addNewWizardShortcut("com.bravoria.test.ft.wswplugin.script.NewScriptWizard");
		layout.addNewWizardShortcut("com.bravoria.test.ft.wswplugin.folder.NewFolderWizard");
		// dataset and map wizards are not available on Mac
		if( !OperatingSystem.isMac() ) {
			layout.addNewWizardShortcut("com.bravoria.test.ft.wswplugin.dp.NewDatasetWizard");
			layout.addNewWizardShortcut("com.bravoria.test.ft.wswplugin.map.NewMapWizard");
		}
		layout.addNewWizardShortcut("com.bravoria.test.ft.wswplugin.superscript.NewSuperScriptWizard");
		
		// The keyword view is added after all other setup, which makes it the last tab in the
		// right folder. It also gets a matching Show View shortcut. When the feature is off,
		// neither is added.
		if (RMTUtil.isKeywordFeatureEnabled()) {
			rightfolder.addView("com.bravoria.test.ft.wswplugin.rmt.KeywordViewPart");
			layout.addShowViewShortcut("com.bravoria.test.ft.wswplugin.rmt.KeywordViewPart");	
		}	
	}
}
