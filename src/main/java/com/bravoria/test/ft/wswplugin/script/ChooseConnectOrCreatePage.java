/*
 * Wizard page that offers two radio buttons, create or connect, and records the choice in
 * m_bCreate for the wizard to read through shouldCreate. Create is selected and the flag is true
 * at the start, and handleEvent updates the flag on each selection event from either button.
 */
package com.bravoria.test.ft.wswplugin.script;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

public class ChooseConnectOrCreatePage extends WizardPage implements Listener {
	Button m_connectButton;
	Button m_createButton;
	/**
	 * Starts true to match the create button being selected at first.
	 */
	boolean m_bCreate=true;


public ChooseConnectOrCreatePage(String sPage){
	super(sPage);
}


public void createControl(Composite parent) {

	 String msg = Message.fmt("wsw.connectorcreate.title");
	 setTitle(msg);
	 msg = Message.fmt("wsw.connectorcreate.desc");
	 setDescription(msg);
	 setImageDescriptor(RftUIImages.DATASTORE_WIZARD_BANNER);

	 Composite topComposite = new Composite(parent, SWT.NONE);
	 topComposite.setLayout(new GridLayout());
	 topComposite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL));
	 
	 initializeDialogUnits(topComposite);
	 String sLabel = Message.fmt("wsw.connectorcreatepage.create");
	 m_createButton = createRadioButton(topComposite,sLabel,false);
	 m_createButton.addListener(SWT.Selection,this);
	 m_createButton.setSelection(true);
	 
	 sLabel = Message.fmt("wsw.connectorcreatepage.connect");
	 // The true passed here is overridden by setSelection(false) below, so create remains the only
	 // selected option.
	 m_connectButton = createRadioButton(topComposite,sLabel,true);
	 m_connectButton.addListener(SWT.Selection,this);
	 m_connectButton.setSelection(false);

	 Dialog.applyDialogFont(topComposite);
	 setControl(topComposite);
	 

	 RftUIPlugin.getHelpSystem().setHelp(parent, "com.bravoria.test.ft.wswplugin.connectorcreatepage");
	 
}

/**
 * Always reports complete, so the wizard can move on whichever option is chosen.
 */
public boolean isPageComplete(){
	return true;
}

public boolean shouldCreate(){
	return m_bCreate;
}


// Implements Listener

public void handleEvent(Event e)
{
	// Only the event's source is checked, not whether the button became selected: events from the
	// connect button clear the flag, and events from any other widget set it.
	Widget source = e.widget;
	if(source == m_connectButton){
		m_bCreate = false;
	}
	else
		m_bCreate = true;

}

private Button createRadioButton(Composite parent, String sLabel, boolean bSelection) {
	GridData data = new GridData();
	data.horizontalIndent = 7;

	Button button = new Button(parent,SWT.RADIO | SWT.LEFT);
	button.setText(sLabel);
	button.setSelection(bSelection);
	// Callers also add this listener, so each button has it registered twice; handleEvent only
	// assigns a flag, so running it again gives the same result.
	button.addListener(SWT.Selection,this);
	button.setLayoutData(data);
		
	return button;
}

}
