/*
 * Collects highlighter preferences (color, border width, flash interval and display time) through
 * a one-page wizard and holds the result. The caller builds the dialog with the current settings
 * and calls show, which opens a modal wizard dialog; afterwards the caller checks isFinished and
 * reads the getters. The inner wizard seeds its page from the dialog's fields in addPages and, on
 * performFinish, copies the page's control values back into those same fields, so if the user
 * cancels the fields keep their constructor values. The page converts between stored milliseconds
 * and slider positions. Color is edited in a separate modal chooser dialog, whose window events
 * refresh the RGB text shown on the page.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.wizarddialog.Wizard;
import com.bravoria.test.ft.ui.wizarddialog.WizardDialog;
import com.bravoria.test.ft.ui.wizarddialog.WizardPage;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

/*==========================================================================
 * Name:    OmHighlighterDialog
 *----------------------------------------------------------
 * Purpose: Retrieves user preferences for displaying the highlighter window.
 */
public class OmHighlighterDialog {
    protected static final FtDebug debug = new FtDebug("ui");

    private IOmObjectMapEditor editor = null;
    /**
     * The constructor always replaces these initial values; the inner wizard writes the fields
     * again when the user finishes.
     */
    Color color = Color.red;
    int borderWidth = 5;
    int flashSpeed = 250;
    /**
     * This value is in milliseconds, so 2000 means 2 seconds; the page shows it as whole seconds
     * on its slider.
     */
    int displayTime = 2000;

    /**
     * The wizard stays null until show is called, so isFinished returns false before any showing.
     */
    OmHighlighterWizard wizard = null;


    public OmHighlighterDialog(IOmObjectMapEditor editor, Color color, int borderWidth, int flashSpeed, int displayTime)
    {
        this.editor = editor;
        this.color = color;
        this.borderWidth = borderWidth;
        this.flashSpeed = flashSpeed;
        this.displayTime = displayTime;
    }

    /*
     *  Show highlighter dialog
     */
    public void show()
    {
        Frame frame = editor.getFrame();
        // A new wizard is made on each show, so isFinished reflects only the latest showing.
        wizard = new OmHighlighterWizard();
        WizardDialog wizardDialog = new WizardDialog(frame, wizard);
        wizardDialog.setResizable(false);
        wizardDialog.setModal(true);

        // The dialog is centered before it is made visible, so it opens in its final position.
        UiUtil.setLocationCentered(wizardDialog);
        wizardDialog.setVisible(true);
        if (wizard.highlighterPage != null && wizard.highlighterPage.colorDialog != null) {
            wizard.highlighterPage.colorDialog.dispose();
        }
    }


    public boolean isFinished()
    {
        return wizard != null ? wizard.isFinished() : false;
    }


    /**
     * These getters return the constructor values unless a finished wizard has copied new values
     * from its page.
     */
    public Color getColor()
    {
        return this.color;
    }

    public int getBorderWidth()
    {
        return this.borderWidth;
    }

    public int getFlashSpeed()
    {
        return this.flashSpeed;
    }

    public int getDisplayTime()
    {
        return this.displayTime;
    }

//----------------------------------------------------------------------------------

    /**
     * OmHighlighterWizard class -- This class is the wizard that collects the
     * highlighter preferences and copies them back into the dialog on finish.
     */
    protected class OmHighlighterWizard extends Wizard {
        private boolean finished = false;
        private OmHighlighterDialog.OmHighlighterWizardPage highlighterPage = null;

        public void addPages()
        {
            // The page is seeded from the outer fields; because performFinish updates those
            // fields, a later show starts from the last accepted values.
            highlighterPage = new OmHighlighterWizardPage(editor,color,borderWidth,flashSpeed, displayTime);
            addPage(highlighterPage);
        }

        public String getWindowTitle()
        {
            return Message.fmt("map.ui.highlighter.titlebar");
        }

        public boolean performFinish()
        {
            // performFinish always returns true, so finishing is never refused here.
            finished = true;

            // If addPages never ran, highlighterPage is still null and the outer fields keep their
            // values.
            if (highlighterPage != null) {
                color = highlighterPage.getColor();
                borderWidth = highlighterPage.getBorderWidth();
                flashSpeed = highlighterPage.getFlashSpeed();
                displayTime = highlighterPage.getDisplayTime();
            }
            return finished;  // Indicates whether dialog should close
        }

        public boolean isFinished()
        {
            return finished;
        }
    } // end of inner class OmHighlighterWizard


// -------------------------------------------------------------------

    protected static class OmHighlighterWizardPage
        extends WizardPage
        implements WindowListener {

        /**
         * These fields are seeded by the constructor and serve as fallbacks in the getters until
         * createControl has built the controls.
         */
        IOmObjectMapEditor editor = null;
        Color color = null;
        int borderWidth = 5;
        int flashSpeed = 200;
        int displayTime = 2000;

        JPanel containerPane = null;
        JLabel colorLabel = null;
        JLabel borderLabel = null;
        JLabel flashLabel = null;
        JLabel displayLabel = null;

        GenericPropertyEditor colorCombo = null;
        JColorChooser colorChooser = null;
        JDialog colorDialog = null;
        /**
         * Ensures the color dialog is centered only on its first activation.
         */
        boolean firstColorSetting = true;

        JSlider borderSlider = null;
        JSlider flashSlider = null;
        JSlider displaySlider = null;

        JLabel borderThin = null;
        JLabel borderWide = null;
        JLabel flashSlow = null;
        JLabel flashFast = null;
        JLabel displayShort = null;
        JLabel dislayLong = null;


        /**
         * Wizard page class for reading in the highlighter preferences.
         */
        public OmHighlighterWizardPage(IOmObjectMapEditor editor, Color color, int borderWidth, int flashSpeed, int displayTime)
        {
            super("OmHighlighterWizardPage");
            // The page starts incomplete and aboutToDisplay marks it complete, but isPageComplete
            // below always returns true no matter which was set.
            setPageComplete(false);
            setTitle(Message.fmt("map.ui.highlighter.page_title"));
            setDescription(Message.fmt("map.ui.highlighter.page_description"));
            this.editor = editor;
            this.color = color;
            this.borderWidth = borderWidth;
            this.flashSpeed = flashSpeed;
            this.displayTime = displayTime;
        }

        /**
         * Creates control for the wizard page.
         */
        public Container createControl(Container parent)
        {
            containerPane = new JPanel();
            // With a null layout, every control is placed by the absolute setBounds calls that
            // follow, inside a 434 by 193 pixel panel.
            containerPane.setLayout(null);
            containerPane.setBounds(0, 0, 434, 193);

            // color
            colorLabel = new JLabel(Message.fmt("map.ui.highlighter.color"));
            colorLabel.setBounds(24, 24, 156, 23);
            containerPane.add(colorLabel);

            // border width
            borderLabel = new JLabel(Message.fmt("map.ui.highlighter.border"));
            borderLabel.setBounds(24, 60, 156, 24);
            containerPane.add(borderLabel);

            // flashing speed
            flashLabel = new JLabel(Message.fmt("map.ui.highlighter.flash"));
            containerPane.add(flashLabel);
            flashLabel.setBounds(24, 96, 156, 26);

            // display interval
            displayLabel = new JLabel(Message.fmt("map.ui.highlighter.display"));
            containerPane.add(displayLabel);
            displayLabel.setBounds(24, 132, 156, 25);


            // build up proper color property editor
            colorChooser = new JColorChooser(color);
            // The chooser dialog is modal and owned by the editor's frame. HIDE_ON_CLOSE below
            // hides it rather than disposing it, so colorChooser keeps the user's choice and the
            // dialog can be reopened.
            colorDialog = new JDialog(editor.getFrame(), Message.fmt("map.ui.highlighter.color.title"), true);
            colorDialog.getContentPane().setLayout(new BorderLayout());
            colorDialog.getContentPane().add(colorChooser, BorderLayout.CENTER);
            colorDialog.setVisible(false);
            colorDialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
            colorDialog.setSize(colorChooser.getPreferredSize());
            // The page listens to the chooser dialog's window events so that closing it refreshes
            // the RGB text in colorCombo.
            colorDialog.addWindowListener(this);
            colorCombo = new GenericPropertyEditor(getColorDescription(color), colorDialog, false);
            colorCombo.setBorder(BorderFactory.createLoweredBevelBorder());
            containerPane.add(colorCombo);
            colorCombo.setBounds(204, 24, 192, 26);


            // border slider
            borderSlider = new JSlider(JSlider.HORIZONTAL, 1, 20, borderWidth);
            containerPane.add(borderSlider);
            borderSlider.setBounds(240, 60, 133, 24);

            // thin indicates thinner highlight border
            borderThin = new JLabel(Message.fmt("map.ui.highlighter.border.thin"));
            containerPane.add(borderThin);
            borderThin.setBounds(204, 60, 30, 23);

            // wide indicates wider highlight border
            borderWide = new JLabel(Message.fmt("map.ui.highlighter.border.wide"));
            containerPane.add(borderWide);
            borderWide.setBounds(384, 60, 38, 25);


            // flash interval of 1-1000 ms maps to slider value 10..1 (shorter interval on the right);
            // any other interval maps to 0
            int flashSliderVal = 0;
            if (flashSpeed > 0 && flashSpeed <= 1000) {
                // For example, 250 ms gives 11 - (349 / 100) = 8. Reading slider 8 back through
                // getFlashSpeed gives (11 - 8) * 100 = 300, so an interval rounds up to the next
                // 100 ms on a round trip.
                flashSliderVal = 11-((flashSpeed + 99) / 100);
            }
            // Position 0 stands for no flashing, so a stored interval of 0 or of more than 1000 ms
            // reads back as 0.
            flashSlider = new JSlider(JSlider.HORIZONTAL, 0, 10, flashSliderVal);
            containerPane.add(flashSlider);
            flashSlider.setBounds(240, 96, 132, 24);

            // slow indicates flash interval is longer and flashes are less frequent
            flashSlow = new JLabel(Message.fmt("map.ui.highlighter.flash.slow"));
            containerPane.add(flashSlow);
            flashSlow.setBounds(204, 96, 31, 26);

            // fast indicates flash interval is shorter and flashes are more frequent
            flashFast = new JLabel(Message.fmt("map.ui.highlighter.flash.fast"));
            containerPane.add(flashFast);
            flashFast.setBounds(384, 96, 36, 24);


            // display time in ms, rounded up to whole seconds and clamped to 1-20
            int displaySliderVal = (displayTime + 999) / 1000;
            if (displaySliderVal > 20) {
                displaySliderVal = 20;
            } else
            if (displaySliderVal < 1) {
                displaySliderVal = 1;
            }
            displaySlider = new JSlider(JSlider.HORIZONTAL, 1, 20, displaySliderVal);
            containerPane.add(displaySlider);
            displaySlider.setBounds(240, 132, 132, 24);

            // short indicates low register on the display interval slider
            displayShort = new JLabel(Message.fmt("map.ui.highlighter.display.short"));
            containerPane.add(displayShort);
            displayShort.setBounds(204, 132, 31, 23);

            // long indicates high register on the display interval slider
            dislayLong = new JLabel(Message.fmt("map.ui.highlighter.display.long"));
            containerPane.add(dislayLong);
            dislayLong.setBounds(384, 132, 38, 24);

            return containerPane;
        }

        /**
         * Returns the selected color by user.
         */
        public Color getColor()
        {
            // Before createControl runs, the controls are null and each getter returns the value
            // passed to the constructor.
            return colorChooser != null ? colorChooser.getColor() : color;
        }

        /**
         * Returns the selected border width by user.
         */
        public int getBorderWidth()
        {
            return borderSlider != null ? borderSlider.getValue() : borderWidth;
        }

        /**
         * Returns the selected flash interval in ms by user, 0 for no flashing.
         */
        public int getFlashSpeed()
        {
            int flashVal = flashSpeed;
            if (flashSlider != null) {
                int flashSliderVal = flashSlider.getValue();
                if (flashSliderVal == 0) {
                    flashVal = 0;
                } else {
                    // Slider positions 1 to 10 map to 1000 down to 100 ms; for example, position 8
                    // gives 300 ms.
                    flashVal = (11-flashSliderVal)*100;
                }
            }
            return flashVal;
        }

        /**
         * Returns the selected display time in ms by user.
         */
        public int getDisplayTime()
        {
            // The slider holds whole seconds from 1 to 20, so the result is always a multiple of
            // 1000 between 1000 and 20000.
            return displaySlider != null ? displaySlider.getValue() * 1000 : displayTime;
        }

        /**
         * Returns Color description in RGB=(r,g,b) format
         */
        public String getColorDescription(Color c)
        {
            // For example, Color.red is described as RGB=(255,0,0).
            return new StringBuffer().append("RGB=(").append(c.getRed()).append(",").append(c.getGreen()).append(",").append(c.getBlue()).append(")").toString();
        }

        /**
         * Tells wizard page that it is the next page to be displayed, so OK button can be displayed.
         */
        public void aboutToDisplay()
        {
            setPageComplete(true);
        }

        /**
         * Tells the wizard that the page is complete so the FINISH button is shown.
         */
        public boolean isPageComplete()
        {
            return true;
        }

        public void performHelp()
        {
            // Launch the help
            UiUtil.showHelp("SetHighlightWindowPreferencesHelp.htm");
        }


        // =======
        // The following methods are required by the java.awt.WindowListener
        // =======

        public void windowOpened(WindowEvent e) {}

        public void windowClosing(WindowEvent e)
        {
            // The text is rebuilt from the chooser's current color, so the label matches whatever
            // the user picked before closing.
            colorCombo.updateDescription(getColorDescription(getColor()));
        }

        public void windowClosed(WindowEvent e)
        {
            // This repeats the refresh for the case where the dialog is disposed rather than
            // closed from its title bar.
            windowClosing(e);
        }

        public void windowIconified(WindowEvent e) {}

        public void windowDeiconified(WindowEvent e) {}

        public void windowActivated(WindowEvent e)
        {
            if (firstColorSetting) {
                firstColorSetting = false;
                // Centering happens only on the first activation, so later openings are not moved
                // back to the center.
                UiUtil.setLocationCentered(colorDialog);
            }
        }

        public void windowDeactivated(WindowEvent e) {}

    } // end of inner class OmHighlighterWizardPage
}
