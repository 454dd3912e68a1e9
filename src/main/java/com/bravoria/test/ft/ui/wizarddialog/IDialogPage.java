package com.bravoria.test.ft.ui.wizarddialog;

import java.awt.Container;

import javax.swing.ImageIcon;

/**
 * A page of a dialog: its widgets, title, description, image and messages, and its OK, cancel
 * and help hooks.
 */
public interface IDialogPage
{
    void dispose();
    Container getControl();
    String getDescription();
    String getErrorMessage();
    ImageIcon getImage();
    String getMessage();
    String getTitle();
    boolean performCancel();
    void performHelp();
    boolean performOk();
    void setControl(Container newControl);
    void setDescription(String newDescription);
    void setErrorMessage(String newMessage);
    void setImage(ImageIcon newImage);
    void setMessage(String newMessage);
    void setTitle(String newTitle);
    void setVisible(boolean visible);
    Container createControl(Container parent);
}
