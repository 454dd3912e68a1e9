/*
 * Builds the automatic enablement page from the shared data-driven base and wires its first
 * boolean option directly to the runtime setting.
 */
package com.bravoria.test.ft.wswplugin.options;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.ui.IWorkbench;

/**
 * This page is used to collect RFT plugin options
 * about automatic enablement.
 */
public class EnablementPreferencePage extends BaseDataDrivenPreferencePage {
    /**
     * Constructor.
     */
    public EnablementPreferencePage() {
        super("automaticenablement");
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
     */
    @Override
    public void init(IWorkbench workbench) {
        setDescription(Message.fmt("options.automatic_enablement.description"));
    }

    /* (non-Javadoc)
     * @see com.bravoria.test.ft.wswplugin.options.BaseDataDrivenPreferencePage#createFieldEditors()
     */
    @Override
    protected void createFieldEditors() {
        super.createFieldEditors();

        // optionEditors is filled by the base createFieldEditors, so this check must follow that
        // call. An empty or missing array only produces a debug message.
        if (optionEditors != null && optionEditors.length != 0) {
            // get the first widget

            if (optionEditors[0] != null
                    && optionEditors[0] instanceof OptionsBooleanFieldEditor) {
                // The first editor is taken to be the automatic enablement checkbox; an editor of
                // any other type gets no listener.
                Button deOption = ((OptionsBooleanFieldEditor) optionEditors[0]).checkBox;
                if (deOption != null) {
                    deOption.addSelectionListener(new SelectionListener() {
                        public void widgetDefaultSelected(SelectionEvent e) {
                            //do nothing
                        }

                        public void widgetSelected(SelectionEvent e) {
                            boolean selection = ((Button) e.getSource())
                                    .getSelection();
                            // Each click pushes the new state straight to OptionManager, without
                            // waiting for OK or Apply.
                            OptionManager.set("rt.automatic_enablement", selection);
                        }
                    });
                }

            }
        } else if (FtDebug.DEBUG) {
            debug.debug("Failed to create preference page "
                    + "for automatic enablement");
        }
    }

}
