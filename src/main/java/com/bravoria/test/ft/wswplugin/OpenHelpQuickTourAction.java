/*
 * Help action with a label from Message.fmt that opens the RobotJQuickTour.htm topic under the
 * plugin.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.util.Message;

/**
 * The <code>OpenHelpQuickTourAction</code> class opens the help information-set.
 *
 */

public class OpenHelpQuickTourAction extends OpenHelpAction {


   public OpenHelpQuickTourAction() {
      super(Message.fmt("wsw.openhelpquicktouraction.title"), "RobotJQuickTour.htm");
   }

}
