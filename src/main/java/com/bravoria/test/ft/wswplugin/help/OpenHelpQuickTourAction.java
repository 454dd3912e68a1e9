package com.bravoria.test.ft.wswplugin.help;

import com.bravoria.test.ft.util.Message;

/**
 * This class opens the RFT Quick Tour page in ht platform help browser, using the Help schema category.
 *
 * <br>
 */
public class OpenHelpQuickTourAction extends OpenHelpAction {
    
    /** Constructor instantiates quick tour help page. */
    public OpenHelpQuickTourAction() {
        // The page is fixed here and resolved under the base doc topic prefix.
        super(Message.fmt("wsw.openhelpquicktouraction.title"), "FTJava_Tutorials.html");
    }
}
