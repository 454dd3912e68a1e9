package com.bravoria.test.ft.object.interfaces;

import java.awt.Point;

/**
 * A Proxy interface which defines the behavior of a Frame.
 * 
 */
public interface IFrame extends IGraphical 
{
	/**
	 * These are the frame operations that FrameTestObject forwards to the proxy by method name.
	 */
	void close();
	void maximize();
	void minimize();
	void restore();
	boolean isIconified();
	void resize(int width,int height);
	void move(Point p);
}
