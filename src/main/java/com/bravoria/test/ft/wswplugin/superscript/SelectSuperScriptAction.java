/*
 * Lets the user pick a class from the project to serve as a script's superclass. run opens a type
 * selection dialog limited to classes. Its search scope covers the project's library files that
 * are not scripts, found by walking its accessible, non-special folders, plus the
 * RationalTestScript type when the project can resolve it. The picked type is kept and read back
 * with getType, so run must be called before getType; a cancelled dialog or an empty result leaves
 * it null.
 */
package com.bravoria.test.ft.wswplugin.superscript;

import com.bravoria.test.ft.script.RationalTestScript;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.search.IJavaSearchConstants;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.internal.ui.JavaUIMessages;
import org.eclipse.jdt.internal.ui.dialogs.TypeSelectionDialog2;
import org.eclipse.jdt.ui.IJavaElementSearchConstants;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.SelectionDialog;

public class SelectSuperScriptAction extends Action {
	/**
	 * Result of the last run; null before run, and after a cancel or an empty choice.
	 */
	private IType superClassType;
	private IProject project;

	public SelectSuperScriptAction(IProject project) {
		this.project = project;
	}
	
	public void run() {
		superClassType = chooseSuperClass();
	}
	
	public IType getType() {
		return superClassType;
	}
	private IType chooseSuperClass() {
		// Passing false keeps referenced projects out of the scope, so only the collected elements
		// are searched.
		IJavaSearchScope scope = SearchEngine.createJavaSearchScope(getElements(), false);
		IType type = null;
		SelectionDialog dialog = null;
		ProgressMonitorDialog progress = new ProgressMonitorDialog(RftUIPlugin.getShell());
		// Single selection, so only the first result is read below; the filter string is handed to
		// the dialog through setFilter.
		dialog = createTypeDialog(RftUIPlugin.getShell(), progress, scope, IJavaElementSearchConstants.CONSIDER_CLASSES, false, "**", null);//$NON-NLS-1$
		// Help for this dialog reuses the change-superscript context id and is set on the
		// workbench shell.
		RftUIPlugin.getHelpSystem().setHelp(RftUIPlugin.getShell(), "com.bravoria.test.ft.wswplugin.changesuperscriptaction");//$NON-NLS-1$
		dialog.setTitle(Message.fmt("wsw.scriptpropertypage.browsetitle"));//$NON-NLS-1$
		dialog.setMessage(Message.fmt("wsw.scriptpropertypage.browsemessage"));//$NON-NLS-1$
		dialog.open();

		// Any return code other than OK yields null.
		if (dialog.getReturnCode() != Window.OK) {
			return type;
		}
		Object[] resultArray = dialog.getResult();

		if (resultArray != null && resultArray.length > 0) {
			type = (IType) resultArray[0];
		}
		return type;
	}
	
	// maps the dialog style to the search element kinds
	private SelectionDialog createTypeDialog(Shell parent, IRunnableContext context, IJavaSearchScope scope, int style, boolean multipleSelection, String filter, Object extension) {
		int elementKinds= 0;
		// Unknown style values throw IllegalArgumentException; this class only passes CONSIDER_CLASSES.
		if (style == IJavaElementSearchConstants.CONSIDER_ALL_TYPES)
			elementKinds= IJavaSearchConstants.TYPE;
		else if (style == IJavaElementSearchConstants.CONSIDER_INTERFACES)
			elementKinds= IJavaSearchConstants.INTERFACE;
		else if (style == IJavaElementSearchConstants.CONSIDER_CLASSES)
			elementKinds= IJavaSearchConstants.CLASS;
		else if (style == IJavaElementSearchConstants.CONSIDER_ANNOTATION_TYPES)
			elementKinds= IJavaSearchConstants.ANNOTATION_TYPE;
		else if (style == IJavaElementSearchConstants.CONSIDER_ENUMS)
			elementKinds= IJavaSearchConstants.ENUM;
		else if (style == IJavaElementSearchConstants.CONSIDER_CLASSES_AND_INTERFACES)
			elementKinds= IJavaSearchConstants.CLASS_AND_INTERFACE;
		else if (style == IJavaElementSearchConstants.CONSIDER_CLASSES_AND_ENUMS)
			elementKinds= IJavaSearchConstants.CLASS_AND_ENUM;
		else
			throw new IllegalArgumentException("Invalid style constant."); //$NON-NLS-1$
		// The context passed in is the progress dialog from chooseSuperClass, which the type
		// dialog can use to run its search; the caller then replaces the default message set here.
		TypeSelectionDialog2 dialog = new TypeSelectionDialog2(parent, multipleSelection, context, scope, elementKinds);
		dialog.setMessage(JavaUIMessages.JavaUI_defaultDialogMessage);
		dialog.setFilter(filter);
		return dialog;
	}
	
	private IJavaElement[] getElements() {
		List<IJavaElement> elements = new ArrayList<IJavaElement>();
		getElements(project, elements);
		// One extra slot at the end holds the RationalTestScript type. If the lookup throws or
		// finds no type, the slot is left out of the returned array.
		IJavaElement[] je = new IJavaElement[elements.size()+1];
		for(int i=0; i < elements.size(); i++)
			je[i] = elements.get(i);
		// findType resolves the fully qualified name through the project's Java model, so a
		// project that cannot resolve it yields null.
		IJavaProject jProject = JavaCore.create(project);
		try {
			je[elements.size()] = jProject.findType(RationalTestScript.class.getName());
		} catch (JavaModelException e) {
	    }
		// For example, with two library files found, je has three slots; if the type was found,
		// all three are returned, otherwise a new two-element array is returned.
		if (je[elements.size()] == null)
			return elements.toArray(new IJavaElement[elements.size()]);
		return je;
	}

	private void getElements(Object element, List<IJavaElement> elements) {
		if(element instanceof IContainer) {
			IContainer container = (IContainer) element;

			// Closed or missing containers are skipped without error.
			if(container.isAccessible()) {
				IResource[] members = null;
				try {
					members = container.members();
				} catch(CoreException e) {
				}
				for(int i = 0; i < members.length; i++) {
					IResource res = members[i];
					if (res.getType() == IResource.FILE) {
						// A file joins the scope only if it is a library and not a script.
						if (PluginUtil.isLibrary(res) && ! PluginUtil.isScript(res)) {
							IJavaElement javaElement = JavaCore.create(res);
							elements.add(javaElement);
						}
					} else if (PluginUtil.isNotASpecialFolder(res)) {
						// Non-special folders are walked recursively into the same list, so
						// elements appear in depth-first member order.
						getElements(res, elements);
					}
				}
			}
		}
	}
}
