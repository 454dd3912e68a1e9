package com.bravoria.test.ft.wswplugin.cm;

import org.eclipse.core.resources.team.FileModificationValidator;
import org.eclipse.team.core.RepositoryProvider;

/**
 * The team provider that projects kept in a ClearCase view are mapped to. Editing a file of such
 * a project first offers to check it out.
 */
public class ClearCaseRepositoryProvider extends RepositoryProvider {
	private static final String ID = "com.bravoria.test.ft.wswplugin.cm.ClearCaseRepositoryProvider"; //$NON-NLS-1$

	public static String getIDStatic() {
		return ID;
	}

	public String getID() {
		return ID;
	}

	public void configureProject() {
	}

	public void deconfigure() {
	}

	public FileModificationValidator getFileModificationValidator2() {
		return new CCFileModificationValidator();
	}
}
