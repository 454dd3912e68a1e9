package com.bravoria.test.ft.wswplugin.help;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

/**
 * This class opens the RFT main API page in ht platform help browser, using the Help schema category.
 *
 * <br>
 */
public class OpenHelpApiAction extends OpenHelpAction {
    
    /** Constructor instantiates API page. */
    public OpenHelpApiAction() {
        this("overview-summary.html");
    }
    /** 
     * Constructor receives help page to open as a URL.
     * 
     * @param url URL of resource to display when action is invoked.
     */
    public OpenHelpApiAction(String url) {
        super(Message.fmt("wsw.openhelpapiaction.title"), url);
    }
    
    // method override for api help
    public void openHelp(String url) {
        // The url is passed to the help system as given, with no topic prefix, so
        // "overview-summary.html" is not placed under the doc topics folder.
        RftUIPlugin.getHelpSystem().displayHelpResource(url);
    }
}
