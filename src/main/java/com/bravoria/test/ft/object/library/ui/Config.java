package com.bravoria.test.ft.object.library.ui;

import java.awt.Color;

/**
 * Colors of the object library's property table: a weight the defaults lack (new), a default
 * property without a weight (deleted), and a weight that differs from the default (changed).
 */
class Config
{
	static final Color NEW_WEIGHT_COLOR = new Color(0, 0, 192);
	static final Color DELETED_WEIGHT_COLOR = new Color(192, 0, 0);
	static final Color CHANGED_WEIGHT_COLOR = new Color(0, 128, 0);
}
