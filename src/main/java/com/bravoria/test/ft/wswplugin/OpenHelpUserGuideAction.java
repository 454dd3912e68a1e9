/*
 * Help action with a label from Message.fmt that opens the AboutDoc.htm topic under the plugin.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.util.Message;

/**
 * The <code>OpenHelpUserGuideAction</code> class opens the help information-set.
 *
 */

public class OpenHelpUserGuideAction extends OpenHelpAction  {

   public OpenHelpUserGuideAction() {
      super(Message.fmt("wsw.openhelpuserguideaction.title"), "AboutDoc.htm");
   }
}
