/*
 * Builds script code for verification points and test objects and inserts it into a text editor.
 * getVpNameToAddToCurrentScript finds the current script file, tries to load the VP baseline to
 * choose which suffix to use, and prefixes a test object call for new-style VPs.
 * addToCurrentScript then writes the code over the editor selection. addTestObjectToCurrentScript
 * remembers its editor in textEditor so that displayPopup can run an editor operation on it
 * afterwards.
 */
package com.bravoria.test.ft.wswplugin.script;

import com.bravoria.test.ft.services.ide.InsertIntoService;
import com.bravoria.test.ft.vp.impl.FtVerificationPoint;
import com.bravoria.test.ft.vp.impl.FtVerificationPointData;
import com.bravoria.test.ft.vp.impl.TestData;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;

public class CodeInsert  {
	
	private ITextEditor textEditor = null;	
	/**
	 * Replaces the selected text with code, or inserts it at the caret when the selection length
	 * is zero, then moves the caret to the end of the insertion; for example, offset 10, length 4
	 * and 12 characters of code leave the caret at 22. Returns false without changes if the
	 * selection is empty or the range is invalid for the document.
	 */
	private boolean addToCurrentScript(String code, ITextEditor te) {
		//Set focus on the script editor before getting the selection.
		te.setFocus();
		ITextSelection selection = (ITextSelection)te.getSelectionProvider().getSelection();

		if(selection.isEmpty())
			return(false);

		IDocumentProvider documentProvider = te.getDocumentProvider();
		IDocument document = documentProvider.getDocument(te.getEditorInput());
		try {
			document.replace(selection.getOffset(), selection.getLength(), code);
		} catch (BadLocationException e) {
			return(false);
		}

		TextSelection ts = new TextSelection (selection.getOffset()+code.length(),0);
		te.getSelectionProvider().setSelection(ts);
		return true;
	}
	public String getVpNameToAddToCurrentScript(String vpName,String testObjectName){
		IFile scrFile = RftUIPlugin.getScript();
		if (scrFile == null) {
			// No script editor; take the file from the simplified script editor.
			FormEditor formEditor = RftUIPlugin.getSimplifiedScriptEditor();
			IEditorPart activeEditor=null;
			if (formEditor != null )
				activeEditor=formEditor.getActiveEditor();
			if(activeEditor!=null){
				// Assumes the active page of the simplified script editor is opened on a file
				// input; any other input type throws ClassCastException.
				FileEditorInput fileEditor=(FileEditorInput)activeEditor.getEditorInput();
				scrFile=fileEditor.getFile();			
			}		
		}
		if (scrFile == null)
			return null;
		String path = scrFile.getProject().getLocation().toOSString();	        		
		String sName = RftUIPlugin.getScriptName(scrFile);
		Object baselineVP = null;
		try
		{
			if( (sName != null) && (path != null) && (vpName != null) )
				baselineVP = FtVerificationPointData.load(FtVerificationPoint.getVPBaselineFileName(path, sName, vpName));
		}catch(Exception e){
			// on purpose - we're just trying to see if this is an old-style or new-style VP
			baselineVP = null;
		}
		String code = null;
		boolean isVPNewStyle = true;
		Object vpType = null;
		// An FtVerificationPointData baseline marks an old-style VP, so no test object prefix is
		// added later, while a TestData baseline keeps the new style. Any other result, including
		// null, takes the manual suffix with isVPNewStyle still true.
		if(baselineVP instanceof FtVerificationPointData){
			vpType = ((FtVerificationPointData)baselineVP).getVPMetaData("FTVerificationPointType");
			isVPNewStyle = false;
		}else if(baselineVP instanceof TestData){ 
			vpType = ((TestData)baselineVP).getVPMetaData("FTVerificationPointType");
			isVPNewStyle = true;
		}else{
			code = InsertIntoService.getManualVpSuffix(vpName);
		}

		if (vpType != null){
			if(vpType instanceof String ){
				String vp_type = (String)vpType;
				// dynamic verification points get their own suffix
				if (vp_type.equalsIgnoreCase(FtVerificationPoint.VerificationPointType[2])){
					code = InsertIntoService.getDynamicVpSuffix(vpName);
				}		
			}		
		}
		// Reached for loaded baselines whose type is not dynamic; with testObjectName "button" and
		// a new-style baseline, the result is "button()" followed by the suffix from getVpSuffix.
		if ( code == null )
			code = InsertIntoService.getVpSuffix(vpName,isVPNewStyle);
		if (testObjectName != null && code != null  && isVPNewStyle) {
			if (! testObjectName.equals(""))  // an empty test object name means no test object prefix
				code = testObjectName + "()" + code;
		}
		return (code);	
	}
	public void addVpToCurrentScript(String vpName, String testObjectName, ITextEditor editor) {
		String code = getVpNameToAddToCurrentScript(vpName,testObjectName);
		// Null or empty code, as when no script file can be found, inserts nothing.
		if (code != null && !code.equals("")){
			addToCurrentScript(code,editor);
		}
	}
	
	public void addTestObjectToCurrentScript(String testObjectName,ITextEditor editor) {
		String code = testObjectName + InsertIntoService.getTestObjectSuffix();
		textEditor = editor;
		// The popup is opened only when the insertion succeeded.
		if (addToCurrentScript(code,editor)==true)
			displayPopup();
	}
	public void addDpToCurrentScript(String dpName) {
	}
	
	// Opens the content assist proposals in the text editor.
	public void displayPopup()
	{
		// textEditor is set only by addTestObjectToCurrentScript, so before that call this method
		// does nothing.
		if (textEditor != null)
		{
			ITextOperationTarget content_assist_command =	textEditor.getAdapter(ITextOperationTarget.class);	
			content_assist_command.doOperation(13);
		}
	}
}
