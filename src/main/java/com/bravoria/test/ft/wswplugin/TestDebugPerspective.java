/*
 * Eclipse perspective factory that builds a debugging layout around the editor area. The layout
 * has an output folder below the editor, a debug and test explorer folder above it with variable,
 * breakpoint and expression views to its right, and a script asset view to the right of the
 * editor. Action sets and new-wizard shortcuts depend on the operating system. When no license is
 * available the layout is left empty, and RftUIPlugin's perspective listener closes this
 * perspective by its ID.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.sys.OperatingSystem;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class TestDebugPerspective implements IPerspectiveFactory
{
	/**
	 * RftUIPlugin.closeRFTPerspective and the perspective listener in RftUIPlugin compare
	 * perspective IDs against this constant.
	 */
	public static final String ID = "com.bravoria.test.ft.wswplugin.TestDebugPerspective";
		
    public void createInitialLayout(IPageLayout layout)
    {
		// Returns before adding anything when no license is available. With showError false, a
		// dialog appears only if this is the first license check.
		if(!RftUIPlugin.isLicenseAvailable(false))
			return;
		
		// BOTTOM - Console, TaskList, Problems
		IFolderLayout outputFolder = layout.createFolder(
            "com.bravoria.test.ft.wswplugin.OutputFolder",
            IPageLayout.BOTTOM,
            0.75f,
            layout.getEditorArea());
    	
		// The 0.75 ratio given to createFolder above splits the space currently held by the editor
		// area between it and this bottom folder.
		outputFolder.addView("org.eclipse.ui.console.ConsoleView");
		outputFolder.addView(IPageLayout.ID_TASK_LIST);
		outputFolder.addView(IPageLayout.ID_PROBLEM_VIEW);
		// Placeholders reserve a position in this folder, so these views open there when the user
		// shows them, but they do not start out open.
		outputFolder.addPlaceholder(IPageLayout.ID_BOOKMARKS);
		outputFolder.addPlaceholder(IPageLayout.ID_PROP_SHEET);
		
		// TOP - Debug view, Test Explorer
    	IFolderLayout libFolder = layout.createFolder(
                "com.bravoria.test.ft.wswplugin.project.TestExplorerFolder",
                IPageLayout.TOP,
                0.30f,
                layout.getEditorArea());
    	
    	// With the 0.30 ratio, this folder splits the editor area's space from above, and the
    	// split is made after the bottom folder was already carved out.
    	libFolder.addView("org.eclipse.debug.ui.DebugView");
    	libFolder.addView("com.bravoria.test.ft.wswplugin.project.TestExplorerPart");
    	libFolder.addPlaceholder(IPageLayout.ID_PROJECT_EXPLORER);
    	
        // Variable, Breakpoint, and Expression views to the right of the test explorer folder
        IFolderLayout utilFolder = layout.createFolder(
                "com.bravoria.test.ft.wswplugin.ToolsFolder", IPageLayout.RIGHT,
                0.5f,
                "com.bravoria.test.ft.wswplugin.project.TestExplorerFolder");
        // This folder is placed relative to the test explorer folder's ID, so it has to be created
        // after that folder exists.
        utilFolder.addView("org.eclipse.debug.ui.VariableView");
        utilFolder.addView("org.eclipse.debug.ui.BreakpointView");
        utilFolder.addView("org.eclipse.debug.ui.ExpressionView");

        layout.addActionSet("com.bravoria.test.ft.wswplugin.TestActionSet.AMain");
        // The record action set is added only on Windows, and the configure and script action sets
        // are left out on Mac.
        if(OperatingSystem.isWindows())
        	layout.addActionSet("com.bravoria.test.ft.wswplugin.TestActionSet.BRecord");
        layout.addActionSet("com.bravoria.test.ft.wswplugin.TestActionSet.CLaunch");
        if(!OperatingSystem.isMac()){
        	layout.addActionSet("com.bravoria.test.ft.wswplugin.TestActionSet.DConfigure");
        	layout.addActionSet("com.bravoria.test.ft.wswplugin.TestActionSet.EScript");
        }
        layout.addActionSet("org.eclipse.debug.ui.debugActionSet");
		layout.addActionSet("org.eclipse.jdt.debug.ui.JDTDebugActionSet");
		layout.addActionSet("org.eclipse.debug.ui.breakpointActionSet");
		
		// LAYOUT STAKE
		String editorArea = layout.getEditorArea();
		layout.addView("com.bravoria.test.ft.wswplugin.assets.ScriptAssetPart", IPageLayout.RIGHT, 0.75f, editorArea);
		// The outline placeholder uses the same relation and ratio as the asset view, so an opened
		// outline shares that position.
		layout.addPlaceholder(IPageLayout.ID_OUTLINE, IPageLayout.RIGHT,   0.75f,  editorArea);
		// Both CM views are placeholders above the editor area with the same ratio, so neither
		// takes space until the user opens it.
		layout.addPlaceholder("com.bravoria.test.ft.wswplugin.cm.FindCheckoutsViewPart", IPageLayout.TOP, 0.6f, editorArea);
		layout.addPlaceholder("com.bravoria.test.ft.wswplugin.cm.ShowHistoryViewPart", IPageLayout.TOP, 0.6f, editorArea);
		
		//Shortcut to some other views
		layout.addShowViewShortcut("com.bravoria.test.ft.wswplugin.assets.ScriptAssetPart");
		layout.addShowViewShortcut("com.bravoria.test.ft.wswplugin.project.TestExplorerPart");
		layout.addShowViewShortcut("com.bravoria.test.ft.wswplugin.cm.FindCheckoutsViewPart");
		layout.addShowViewShortcut("com.bravoria.test.ft.wswplugin.cm.ShowHistoryViewPart");
		layout.addShowViewShortcut(IPageLayout.ID_TASK_LIST);	
	    layout.addShowViewShortcut("org.eclipse.ui.console.ConsoleView");
	    layout.addShowViewShortcut(IPageLayout.ID_BOOKMARKS);
		layout.addShowViewShortcut(IPageLayout.ID_OUTLINE);
		layout.addShowViewShortcut("org.eclipse.debug.ui.BreakpointView");
        layout.addShowViewShortcut("org.eclipse.debug.ui.VariableView");
        layout.addShowViewShortcut("org.eclipse.debug.ui.ExpressionView");
        layout.addShowViewShortcut("org.eclipse.jdt.ui.PackageExplorer");
        layout.addShowViewShortcut("org.eclipse.jdt.ui.TypeHierarchy");
        layout.addShowViewShortcut("org.eclipse.debug.ui.DebugView");
        layout.addShowViewShortcut(IPageLayout.ID_PROJECT_EXPLORER);
        layout.addShowViewShortcut("org.eclipse.debug.ui.DebugView");
        
        // Adding new testing artifacts
        layout.addNewWizardShortcut("com.bravoria.test.ft.wswplugin.project.NewDatastoreWizard");
        // The recording wizard is offered only on Windows, the same condition as the record action
        // set.
        if(OperatingSystem.isWindows())
        	layout.addNewWizardShortcut("com.bravoria.test.ft.wswplugin.script.RecordScriptWizard");
        layout.addNewWizardShortcut("com.bravoria.test.ft.wswplugin.script.NewScriptWizard");
        layout.addNewWizardShortcut("com.bravoria.test.ft.wswplugin.folder.NewFolderWizard");
        // The datapool and map wizards are left out on Mac, the same condition as the configure
        // and script action sets.
        if(!OperatingSystem.isMac()){
        	layout.addNewWizardShortcut("com.bravoria.test.ft.wswplugin.dp.NewDatapoolWizard");
        	layout.addNewWizardShortcut("com.bravoria.test.ft.wswplugin.map.NewMapWizard");
        }
        layout.addNewWizardShortcut("com.bravoria.test.ft.wswplugin.superscript.NewSuperScriptWizard");
        
    }        
}
