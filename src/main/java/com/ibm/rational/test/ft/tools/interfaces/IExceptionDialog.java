package com.ibm.rational.test.ft.tools.interfaces;

/**
 * The dialog that shows a playback exception and the user's choices.
 */
public interface IExceptionDialog {

	public void createDialog();

	/** @return true once the user has made a choice */
	public boolean isDone();

	public void setVisible(boolean visible);

	public void toFront();
}
