/*
 * Base class for the pages of a wizard: it holds a page's name, its owning wizard, a completion
 * flag and an optional explicit previous page. Next and previous lookups are answered by the
 * wizard, except that a previous page set through setPreviousPage takes priority. Title,
 * description, image, message and completion setters store the value and then, only while this
 * page is current in its container, ask the container to refresh the matching part of the dialog.
 */
package com.bravoria.test.ft.ui.wizarddialog;

import com.bravoria.test.ft.util.Message;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.ImageIcon;

public abstract class WizardPage extends DialogPage implements IWizardPage {

	//instance variables
	private String name;
	/**
	 * Null until setWizard is called when the page is added to a wizard; until then the page has
	 * no container, no next page and no previous page unless one was set explicitly.
	 */
	private IWizard wizard = null;
	/**
	 * Pages start out complete, so Next and Finish are not held back until a subclass calls
	 * setPageComplete(false).
	 */
	private boolean isPageComplete = true;
	private IWizardPage previousPage = null; //use only if explicitly told who the previous page is
	

protected WizardPage(String name) 
{
	// The cast picks the three-argument constructor, leaving the title and the image null.
	this(name, null, (ImageIcon)null);
}

protected WizardPage(String name, String title, ImageIcon image)
{
	super(title, image);
	// The name is required because WizardDialog uses it as the card key for this page's control.
	if (name == null || name.length() == 0)
		throw new WizardException(Message.fmt("wizardpage.invalid_pagename"));
	this.name = name;
}

public boolean canFlipToNextPage() {

	// A complete last page still returns false, because the wizard reports no next page.
	return isPageComplete() && (getNextPage() != null);
}

/**
 * Returns the wizard container for this page.
 *
 * @return the container of this page, or <code>null</code> if none
 */
public IWizardContainer getContainer() {
	return wizard == null? null : wizard.getContainer();
}

/**
 * Returns the page image.
 * If the page image has not been set from calling
 * <code>setImage</code>, returns the default page image
 * of the wizard.
 *
 * @return the page image, or <code>null</code> if none
 */
public ImageIcon getImage() {
	ImageIcon image = super.getImage();
	// An image set on the page wins; otherwise the wizard's default image is used, and without a
	// wizard the result is null.
	if (image == null && wizard != null) {
		return wizard.getDefaultPageImage();
	}
	return image;
}

/**
 * Returns the name of this page.
 * The name is initially set when the page is created
 * and cannot be changed afterward.
 *
 * @return the name of the page
 */
public String getName() {
	return name;
}

/**
 * Returns the next page.  Will return null for the
 * final page.
 *
 * @return the next page, or <code>null</code> if this
 * is the last page
 */
public IWizardPage getNextPage() {
	return wizard == null? null : wizard.getNextPage(this);
}

/**
 * Returns the previous page
 *
 * @return the previous page, or <code>null</code> if this
 * is the first page
 */
public IWizardPage getPreviousPage() {
	// WizardDialog.nextPressed sets this field, so after Next the page goes back along the path
	// actually taken.
	if (previousPage != null)
		return previousPage;  //the page was told who its previous page is
	if (wizard == null)
		return null;
	return wizard.getPreviousPage(this);  //otherwise ask the wizard
}

/**
 * Returns the wizard for this page.
 *
 * @return the wizard for this page, or <code>null</code>
 * if the page has not been added to a wizard yet
 */
public IWizard getWizard() {
	return wizard;
}

protected boolean isCurrentPage() {
	// The setters below use this so a page that is not on screen changes only its stored values.
	IWizardContainer container = getContainer();
	if (container != null && this == container.getCurrentPage())
		return true;
	return container != null && this == container.getCurrentPage();
}

/**
 * Returns whether this page is complete or not.
 * This information is typically used by the container
 * to enable/disable the "Next" and/or "Finish" buttons
 * as appropriate.
 *
 * @return <code>true</code> if the page is complete
 * and <code>false</code> otherwise
 */
public boolean isPageComplete() {
	return isPageComplete;
}

/**
 * Overrides DialogPage.setDescription and
 * ensures the container updates its title bar
 * as appropriate if this is the current page.
 *
 * @param description the description
 */
public void setDescription(String description) {
	super.setDescription(description);
	if (isCurrentPage())
		getContainer().updateTitleBar();
}

/**
 * Overrides DialogPage.setErrorMessage and
 * ensures the container updates its error message
 * as appropriate if this is the current page.
 *
 * @param newMessage an error message, or <code>null</code>
 */
public void setErrorMessage(String newMessage) {
	super.setErrorMessage(newMessage);
	if (isCurrentPage())
		getContainer().updateErrorMessage();
}

/**
 * Overrides DialogPage.setImage and
 * ensures the container updates its title band
 * if this is the current page.
 *
 * @param newImage an image, or <code>null</code>
 */
public void setImage(ImageIcon newImage) {
	super.setImage(newImage);
	if (isCurrentPage())
		getContainer().updateTitleBar();
}

/**
 * Overrides DialogPage.setMessage and ensures that
 * the container updates its message as appropriate
 * if this is the current page.
 *
 * @param newMessage a message, or <code>null</code>
 */
public void setMessage(String newMessage) {
	super.setMessage(newMessage);
	if (isCurrentPage())
		getContainer().updateMessage();
}

/**
 * Sets the state of this page to be complete
 * or incomplete.
 *
 * @param complete <code>true</code> if the page is
 * complete, otherwise <code>false</code>
 */
public void setPageComplete(boolean complete) {
	isPageComplete = complete;
	// Refreshing the buttons lets Next and Finish follow the new state at once while this page is
	// shown.
	if (isCurrentPage())
		getContainer().updateButtons();
}

/**
 * Sets the previous page.  When set, this page is returned by
 * <code>getPreviousPage</code> instead of asking the wizard.
 *
 * @param page the previous page
 */
public void setPreviousPage(IWizardPage page) {
	previousPage = page;
}

/**
 * Overrides DialogPage.setTitle and ensures that
 * the container updates its title bar as appropriate
 * if this is the current page.
 *
 * @param newTitle the new title
 */
public void setTitle(String newTitle) {
	super.setTitle(newTitle);
	if (isCurrentPage())
		getContainer().updateTitleBar();
}

/**
 * Sets the wizard for this page.
 * This method is called when the page is added to the wizard.
 *
 * @param newWizard the wizard for this page
 */
public void setWizard(IWizard newWizard) {
	wizard = newWizard;
}

public String toString() {
	return name;
}

	//Called before the page is displayed; subclasses may override
	public void aboutToDisplay() { }
	
	/**
	 * Returns the frame containing the control. If the control is contained
	 * in a dialog, the frame owning that dialog is returned.
	 *
	 * @return the Frame containing the control
	 */
	protected Frame getParentFrame() {
		Component control = getControl();
		// Walks up the parent chain from the page control to the first Frame or Dialog; the
		// control must already be set and placed in a window.
		while (!(control instanceof Frame) && !(control instanceof Dialog)) {
			control = control.getParent();
		}
		
		if (control instanceof Dialog) {
			// For a page shown in a WizardDialog owned by a Frame, the walk stops at the dialog
			// and its owner Frame is returned.
			control = ((Dialog)control).getOwner();
			while (!(control instanceof Frame)) {
				control = control.getParent();
			}
		}
		
		return (Frame)control;
	}
}
