package com.bravoria.test.ft.vom.renderer;

import com.bravoria.test.ft.object.map.IMappedTestObject;

/**
 * Shows an object of the visual object map (or an image of it) in its screen image.
 */
public interface IRenderer
{
	public void renderById(IMappedTestObject testObj);

	public void renderImage(String imgFilePath);

	public void refresh();
}
