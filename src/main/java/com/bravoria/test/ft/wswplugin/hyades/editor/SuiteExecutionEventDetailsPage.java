/*
 * Adapts the execution event details part for suite events in the same way as the Rft parts.
 * Setting an input points the model hyperlink at the test from the event's history, and activating
 * it opens the script source through TPTPLogDetailsPageUtil.
 */
package com.bravoria.test.ft.wswplugin.hyades.editor;

import com.bravoria.test.ft.util.FtDebug;

import org.eclipse.hyades.test.ui.forms.base.ExecutionEventDetailsPart;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.events.HyperlinkEvent;

public class SuiteExecutionEventDetailsPage extends
		ExecutionEventDetailsPart
{
	private FtDebug debug = new FtDebug("HyadesExtension"); //$NON-NLS-1$

	public SuiteExecutionEventDetailsPage()
	{
		super();
	}

	public SuiteExecutionEventDetailsPage(FormPage formPage)
	{
		super(formPage);
	}

	protected void setInput(Object object)
	{
		// super.setInput is called first, as in the Rft parts; then the model link is set from
		// the event.
		super.setInput(object);
		debug.debug("Calling TPTPLogDetailsPageUtil.setModelLink"); 
		// Links only when the input is a TPFExecutionEvent with a reachable test; other inputs
		// leave the hyperlink as the superclass set it.
		TPTPLogDetailsPageUtil.setModelLink(object, this);
		debug.debug("After Calling TPTPLogDetailsPageUtil.setModelLink"); 
	}

	public void linkActivated(HyperlinkEvent e)
	{
		debug.debug("Calling TPTPLogDetailsPageUtil.linkActivated");
		// The link's data, stored earlier by setModelLink, is what the utility reads back to find
		// the test suite.
		TPTPLogDetailsPageUtil.linkActivated(e, getExecutionEvent());
		debug.debug("After Calling TPTPLogDetailsPageUtil.linkActivated");		
	}
}
