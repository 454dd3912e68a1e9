package com.bravoria.test.ft.wswplugin.help;

import com.bravoria.test.ft.util.Message;

/**
 * This class opens the RFT main help page in ht platform help browser, using the Help schema category.
 *
 * <br>
 */
public class OpenHelpFtHelpAction extends OpenHelpAction {
    
    /** Constructor instantiates help page. */
    public OpenHelpFtHelpAction() {
        // The default page resolves under the base prefix to
        // "topic=/com.ibm.rational.test.ft.doc/topics/helpindex_ft.html".
        this("helpindex_ft.html");
    }
    /** 
     * Constructor receives help page to open as a URL.
     * 
     * @param url URL of resource to display when action is invoked.
     */
    public OpenHelpFtHelpAction(String url) {
        super(Message.fmt("wsw.openhelpfthelpaction.title"), url);
    }
}
