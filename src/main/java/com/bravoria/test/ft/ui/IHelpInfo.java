package com.bravoria.test.ft.ui;

/**
 * Names where a help set stands: the folder of its package below the install folder.
 */
public interface IHelpInfo
{
	String getHelpPackage();
}
