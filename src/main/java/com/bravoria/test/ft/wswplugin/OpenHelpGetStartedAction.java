/*
 * Help action with a label from Message.fmt that opens the Getting_Started_With_Ivory.htm topic
 * under the plugin.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.util.Message;

/**
 * The <code>OpenHelpGetStartedAction</code> class opens the help information-set.
 */

public class OpenHelpGetStartedAction extends OpenHelpAction  {


   public OpenHelpGetStartedAction() {
      super(Message.fmt("wsw.openhelpgetstartedaction.title"),"Getting_Started_With_Ivory.htm");
   }
 }
