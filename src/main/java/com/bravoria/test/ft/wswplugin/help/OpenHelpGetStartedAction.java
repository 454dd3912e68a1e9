package com.bravoria.test.ft.wswplugin.help;

import com.bravoria.test.ft.util.Message;

/**
 * Action to open RobotJ Getting Started help.
 * 
 */
public class OpenHelpGetStartedAction extends OpenHelpAction
{
    /**
     * Sole constructor.
     */
    public OpenHelpGetStartedAction()
    {
        // The label comes from the message catalog. The topic path is relative to the help plugin.
        super(Message.fmt("wsw.openhelpgetstartedaction.title"), //$NON-NLS-1$
                "Getting_Started_With_Ivory.htm"); //$NON-NLS-1$
    }
}
