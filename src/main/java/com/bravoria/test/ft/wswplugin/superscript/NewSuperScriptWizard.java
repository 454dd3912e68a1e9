/*
 * Wizard with a single page that asks for a class name and a container, then generates a helper
 * superclass file there. init stores the workbench and selection and addPages hands them to the
 * page, so init must run first. performFinish reads the chosen file from the page and asks that
 * datastore's client to create the superclass in a forked, non-cancelable operation. It then
 * refreshes the project and, on success, opens the file and updates the test explorer.
 */
package com.bravoria.test.ft.wswplugin.superscript;

import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;
import com.bravoria.test.ft.wswplugin.project.TestExplorerPart;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * A Wizard to enable the user to create a new class
 */
public class NewSuperScriptWizard extends Wizard implements INewWizard {
  private IWorkbench workbench;
  private IStructuredSelection selection;
  private NewSuperScriptPage newSuperScriptPage;
  private UIMessage uiMessage = new UIMessage();
  private String language = "java";//$NON-NLS-1$

  public void init(IWorkbench workbench, IStructuredSelection selection) {
	  this.workbench = workbench;
	  this.selection = selection;
	  setWindowTitle(Message.fmt("wsw.tool_title"));//$NON-NLS-1$
  }

  public void addPages() {
	  newSuperScriptPage = new NewSuperScriptPage("newsuperscriptpage", workbench, selection);//$NON-NLS-1$
	  setDefaultPageImageDescriptor(RftUIImages.NEWCLASS_WIZARD_BANNER);
	  String msg = Message.fmt("wsw.newsuperscriptwizard.title");//$NON-NLS-1$
	  newSuperScriptPage.setTitle(msg);
	  msg = Message.fmt("wsw.newsuperscriptwizard.desc");//$NON-NLS-1$
	  newSuperScriptPage.setDescription(msg);
	  addPage(newSuperScriptPage);
  }

  public boolean performFinish(){
	  // The datastore is the OS path of the project that holds the chosen file, and the same path
	  // selects the client used inside the operation.
	  final IFile classFile = newSuperScriptPage.getResource();
	  final String datastore = classFile.getProject().getLocation().toOSString();
	  IRunnableWithProgress op = new IRunnableWithProgress() {
		  public void run(IProgressMonitor monitor) throws InvocationTargetException {
			  String className = RftUIPlugin.getScriptName(classFile);
			  FtClientManager.getClient(datastore, false).createHelperSuperclass(className, language);
			  
			  try {
				  classFile.getProject().refreshLocal(IResource.DEPTH_INFINITE, monitor);
			  } catch(Exception e) {
				  // Wrapping a failed refresh sends it to the error dialog shown below.
				  throw new InvocationTargetException(e);
			  }
		  }
	  };

	  try {
		  getContainer().run(true, false, op);
	  } catch(InterruptedException e) {
	  } catch (InvocationTargetException e) {
		  String sError = Message.fmt("wsw.newsuperscriptwizard.problems"); //$NON-NLS-1$
		  // Returning false leaves the wizard open after the error is shown, so the user can
		  // change the name or container and try again.
		  uiMessage.showThrowableAsErrorDetail(sError, e);
		  return false;
	  }

	  // An interrupted operation falls through to here and is treated like success.
	  RftUIPlugin.openFile(classFile);
	  TestExplorerPart.update(classFile);
	  
	  return true;
  }

}
