package com.bravoria.test.ft.recorder.jfc;

import com.bravoria.test.ft.recorder.IRecordToolbar;

/**
 * An image verification point being designed: which image it checks (the whole object, a
 * region, or text read from the image: the *_IMAGE_VP values of SelectActionWizardPage) and the
 * action text that names that choice.
 */
public class ImageVP extends VP {

	int imageChoice = 0;
	String imageVPChoice = null;

	public ImageVP(IRecordToolbar rt) {
		super(rt);
	}

	public int getImageChoice() {
		return imageChoice;
	}

	public void setImageChoice(int choice) {
		imageChoice = choice;
	}

	public String getImageVPChoice() {
		return imageVPChoice;
	}

	public void setImageVPChoiceStr(String choice) {
		imageVPChoice = choice;
	}

	/**
	 * The action text of one of the *_IMAGE_VP choices (full, region or ocr); none for any other
	 * value.
	 */
	public void setImageVPChoiceStr(int choice) {
		String[] choices = { "full", "region", "ocr" };
		imageVPChoice = choice >= 0 && choice < choices.length ? choices[choice] : null;
	}
}
