package com.bravoria.test.ft.wswplugin.help;

import com.bravoria.test.ft.util.Message;

/**
 * Action to open RobotJ User Guide help.
 * 
 */
public class OpenHelpUserGuideAction extends OpenHelpAction
{
    /**
     * Sole constructor.
     */
    public OpenHelpUserGuideAction()
    {
        // Opens the user guide page under the help plugin root.
        super(Message.fmt("wsw.openhelpuserguideaction.title"), "AboutDoc.htm"); //$NON-NLS-1$ //$NON-NLS-2$

    }
}
