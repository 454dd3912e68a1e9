package com.bravoria.test.ft.wswplugin.script;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.action.Action;

/**
 * Action that starts "record into" for the current script.
 * By calling a delegate, the methods run and the ones contained
 * in the interface IWorkbenchWindowActionDelegate are  public,
 * so they can be accessed by classes from other packages. 
 * @see RecordIntoActionDelegate
 */
public class RecordIntoAction extends Action {
	
///////////////////////////////////////////////////////////////////////////
// Constructors
///////////////////////////////////////////////////////////////////////////

	/*
	 * Constructs the action
	 */
	public RecordIntoAction() {
		// Label and tooltip are message keys resolved through Message.fmt.
		super(Message.fmt("wsw.recordintoaction.text"));

		setImageDescriptor(RftUIImages.RECORDINTO_ICON);
		
		setToolTipText(Message.fmt("wsw.recordintoaction.desc")); 

		RftUIPlugin.getHelpSystem().setHelp(this,"com.bravoria.test.ft.wswplugin.recordintoaction");
	}

///////////////////////////////////////////////////////////////////////////
// Overrides 
///////////////////////////////////////////////////////////////////////////

	public void run() {
		 // All the work is in the static delegate method, so this action and the delegate share
		 // one implementation.
		 RecordIntoActionDelegate.run();
    }
}
