package com.bravoria.test.ft.wswplugin.help;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

/**
 * This class opens the RFT proxy SDK help page in ht platform help browser, using the Help schema category.
 *
 * <br>
 */
public class OpenHelpProxySdkAction extends OpenHelpAction {
    
    /** Constructor instantiates help page. */
    public OpenHelpProxySdkAction() {
        this("c_pr_overview.html");
    }
    /** 
     * Constructor receives help page to open as a URL.
     * 
     * @param url URL of resource to display when action is invoked.
     */
    public OpenHelpProxySdkAction(String url) {
        super(Message.fmt("wsw.openhelpproxysdkaction.title"), url);
    }

    
    
    // method override for proxy sdk help
    public void openHelp(String url) {
        // Same scheme as the base class but under the proxy SDK doc plug-in. For example,
        // "c_pr_overview.html" opens
        // "topic=/com.ibm.rational.test.ft.proxysdk.doc/topics/c_pr_overview.html".
        RftUIPlugin.getHelpSystem().displayHelpResource("topic=/com.ibm.rational.test.ft.proxysdk.doc/topics/"+url);
    }
}
