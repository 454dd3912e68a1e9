/*
 * Prints messages to a monitor at one of three levels, with overloads that pass zero to five
 * substitution values or an array of them.
 */
package com.bravoria.test.ft.services;

public interface IMonitor
{
	/**
	 * Levels run from 0 to 2, from most to least severe, and match the three colors in
	 * IMessageOptions.
	 */
	public static final int ERROR_MSG		= 0;
	public static final int WARNING_MSG		= 1;
	public static final int INFO_MSG			= 2;
		
	public void println(int messageLevel, String msg);
	public void println(int messageLevel, String msg, Object[] subs);
	public void println(int messageLevel, String msg, Object sub0);
	public void println(int messageLevel, String msg, Object sub0, Object sub1);
	public void println(int messageLevel, String msg, Object sub0, Object sub1, Object sub2);
	public void println(int messageLevel, String msg, Object sub0, Object sub1, Object sub2, Object sub3);
	public void println(int messageLevel, String msg, Object sub0, Object sub1, Object sub2, Object sub3, Object sub4);
}
