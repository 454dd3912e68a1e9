package com.bravoria.test.ft.wswplugin.cm;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;

/**
 * The workbench activity that shows the plug-in's ClearCase commands.
 */
public class ClearCaseTeamActivity {
	public static final String ACTIVITY_ID = "com.bravoria.test.ft.wswplugin.cm.activity"; //$NON-NLS-1$

	/**
	 * Adds the activity to the enabled ones; an already enabled activity is left as it is.
	 */
	public static void enable() {
		IWorkbenchActivitySupport support = PlatformUI.getWorkbench().getActivitySupport();
		Set<String> enabled = new HashSet<String>(support.getActivityManager().getEnabledActivityIds());
		if (enabled.add(ACTIVITY_ID))
			support.setEnabledActivityIds(enabled);
	}
}
