package com.bravoria.test.ft.ui.jfc;

/**
 * The name an object map screen shows for an administrative property (pretty), with the real
 * property name behind it; shown as the pretty name.
 */
public class OmRecognitionPrettyName
{
	public String pretty;
	public String real;

	public OmRecognitionPrettyName(String pretty, String real)
	{
		this.pretty = pretty;
		this.real = real;
	}

	public String getPretty()
	{
		return pretty;
	}

	public String getReal()
	{
		return real;
	}

	public String toString()
	{
		return pretty;
	}
}
