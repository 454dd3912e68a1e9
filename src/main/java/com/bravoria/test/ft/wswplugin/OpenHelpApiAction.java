/*
 * Help action with a label from Message.fmt that opens the overview-summary.html topic under the
 * plugin.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.util.Message;

/**
 * The <code>OpenHelpApiAction</code> class opens the help information-set.
 */

public class OpenHelpApiAction extends OpenHelpAction  {

   public OpenHelpApiAction() {
      super(Message.fmt("wsw.openhelpapiaction.title"),"overview-summary.html");
   }
}
