package com.bravoria.test.ft.wswplugin.cm;

import org.eclipse.core.resources.IProject;
import org.eclipse.team.core.RepositoryProvider;
import org.eclipse.team.core.TeamException;

/**
 * Maps projects to the ClearCase team provider.
 */
public class ClearCaseTeam {

	/**
	 * Maps the project to the ClearCase provider unless it already has a provider; false when
	 * the mapping fails.
	 */
	public static boolean registerProvider(IProject project) {
		try {
			if (RepositoryProvider.getProvider(project) == null)
				RepositoryProvider.map(project, ClearCaseRepositoryProvider.getIDStatic());
			return true;
		} catch (TeamException e) {
			return false;
		}
	}
}
