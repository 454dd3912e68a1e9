package com.bravoria.test.ft.script.ss;

import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.manager.ObjectManager;
import com.bravoria.test.ft.sys.graphical.LeadImage;
import com.bravoria.test.ft.sys.graphical.Screen;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public class LogSnapshotAction
    extends
        AbstractSimplifiedAction
{

    /**
     * This field is separate from isSet(), which reports the inherited flag.
     */
    public boolean isSet = true;

    boolean isScreenSnapshot = false;

    public void set(Object[] args) {
        if (args != null && args.length > 0 && args[0] instanceof Boolean) {
            isScreenSnapshot = ((Boolean) args[0]).booleanValue();
        }
    }

    /**
     * run the action with parameters set for taking logging snapshot, the
     * logMsg will be populated with the required information
     * 
     * @param args
     */
    public void run(Object[] args) {
        // Set the screen snap shot
        Rectangle rect = null;
        // A screen snapshot takes precedence, and the object passed in args is then ignored.
        if (isScreenSnapshot) {
            rect = Screen.get().getScreenRectangle();
            logMsg.setHeadline("Screen Snapshot");
        } else if (args != null && args.length > 0) {// capture the snapshot of
                                                     // that object
            if (args[0] instanceof GuiTestObject) {
                GuiTestObject gto = ((GuiTestObject) args[0]);
                // The rectangle is looked up on the found object by method name.
                rect = (Rectangle) ObjectManager
                    .findObjectAndInvoke(gto,
                                         "getScreenRectangle",
                                         null,
                                         null);
                logMsg.setHeadline("Control Snapshot");

            }// args[0] is GuiTestObject
        }// not screen snap shot
        // With no rectangle, nothing is captured and the headline stays as it was.
        if (rect != null) {
            BufferedImage snapshot = LeadImage.capture(rect, null);
            // The image is stored on the shared log message and goes out with that message's next
            // write.
            logMsg.setProperty("user_screen_snapshot",
                               snapshot);
        }

    }

    public void reset() {
        isScreenSnapshot = false;
        isSet = false;
    }

    public void unset() {
        reset();
        super.unset();
    }
}
