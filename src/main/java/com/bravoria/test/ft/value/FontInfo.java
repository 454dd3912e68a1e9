package com.bravoria.test.ft.value;

/**
 * A font as a test or tool value: its name, AWT style bits and size, with no native font
 * behind it.
 */
public class FontInfo
{
	private String name;
	private int style;
	private int size;

	public FontInfo(String name, int style, int size)
	{
		this.name = name;
		this.style = style;
		this.size = size;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getStyle()
	{
		return style;
	}

	public void setStyle(int style)
	{
		this.style = style;
	}

	public int getSize()
	{
		return size;
	}

	public void setSize(int size)
	{
		this.size = size;
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof FontInfo))
			return false;
		FontInfo f = (FontInfo) o;
		return f.style == style && f.size == size && (name == null ? f.name == null : name.equals(f.name));
	}

	public int hashCode()
	{
		return (name == null ? 0 : name.hashCode()) ^ style ^ size;
	}

	public String toString()
	{
		return "FontInfo[" + name + "," + style + "," + size + "]";
	}
}
