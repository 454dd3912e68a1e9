package com.bravoria.test.ft.ocr;

/**
 * One match the OCR engine reported: the rectangle it was found in (as the engine writes it) and
 * the engine's confidence.
 */
public class VopTagInfo
{
	private String rectangle;
	private String confidence;

	public void setValue(String rectangle, String confidence)
	{
		this.rectangle = rectangle;
		this.confidence = confidence;
	}

	public String getRectangle()
	{
		return rectangle;
	}

	public String getConfidence()
	{
		return confidence;
	}
}
