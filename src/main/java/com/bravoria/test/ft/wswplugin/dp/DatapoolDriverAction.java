/*
 * A toolbar or menu action with a datapool-driver label, icon, tooltip and help context; running
 * it only calls the static DatapoolDriverActionDelegate.run().
 */
package com.bravoria.test.ft.wswplugin.dp;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.action.Action;

public class DatapoolDriverAction extends Action
{
	public DatapoolDriverAction()
	{
		super(Message.fmt("wsw.datapooldriveraction.text"));
		setImageDescriptor(RftUIImages.DATAPOOL_DRIVER_ICON);
		setToolTipText(Message.fmt("wsw.datapooldriveraction.tooltip"));
		RftUIPlugin.getHelpSystem().setHelp(this, "com.bravoria.test.ft.wswplugin.datapooldriveraction");
	}

	public void run()
	{
		DatapoolDriverActionDelegate.run();
	}
}
