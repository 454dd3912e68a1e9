package com.bravoria.test.ft.wswplugin.cm;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * A long operation on workspace files that, unlike WorkspaceModifyOperation, takes no workspace
 * lock, so resource change events still flow while it runs. A CoreException from execute reaches
 * the caller wrapped in an InvocationTargetException.
 */
public abstract class NonLockingWorkspaceOperation implements IRunnableWithProgress {

	protected abstract void execute(IProgressMonitor monitor)
		throws CoreException, InvocationTargetException, InterruptedException;

	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		try {
			execute(monitor != null ? monitor : new NullProgressMonitor());
		} catch (CoreException e) {
			throw new InvocationTargetException(e);
		}
	}
}
