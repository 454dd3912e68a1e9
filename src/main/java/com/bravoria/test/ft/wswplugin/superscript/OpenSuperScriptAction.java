/*
 * Opens the source of the superscript selected in a viewer. A name equal to RationalTestScript
 * opens that type in a Java editor through the project's Java model. Any other name is taken as a
 * dotted class name and opened as a .java file in the project.
 */
package com.bravoria.test.ft.wswplugin.superscript;

import com.bravoria.test.ft.script.RationalTestScript;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.assets.SuperScript;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.actions.SelectionProviderAction;

public class OpenSuperScriptAction extends SelectionProviderAction {
	// Use this constructor if you want to let the action
	// associate itself (as a selection listener) with a selection provider
	public OpenSuperScriptAction(ISelectionProvider viewer) {
		super(viewer, Message.fmt("wsw.opensuperscriptaction.name"));//$NON-NLS-1$
		setToolTipText(Message.fmt("wsw.opensuperscriptaction.desc"));//$NON-NLS-1$
		RftUIPlugin.getHelpSystem().setHelp(this, "com.bravoria.test.ft.wswplugin.opensuperscriptaction");//$NON-NLS-1$
	}
	public void run() {
		IStructuredSelection s = getStructuredSelection();
		Object o = s.getFirstElement();
		if(o instanceof SuperScript) {
			SuperScript superScript = (SuperScript)o;
			String file = superScript.getName();
			IProject project = superScript.getScript().getProject();
			if (file.equals("RationalTestScript")){//$NON-NLS-1$
				try{	
					IJavaProject jProject = JavaCore.create(project);
					IJavaElement element = jProject.findType(RationalTestScript.class.getName());
					// Any failure while creating the Java project, finding the type or opening the
					// editor is ignored, so the action then does nothing.
					JavaUI.openInEditor(element);
				}catch(Exception e){					
				}
			}else{// RFT super script
				// Dots become folder separators relative to the project, so a name like
				// pkg.MyHelper is looked up as pkg/MyHelper.java.
				file = file.replace('.', '/');
				file = file + ".java";
				RftUIPlugin.openFile((IFile) project.findMember(file));
			}
		}
	}
}
