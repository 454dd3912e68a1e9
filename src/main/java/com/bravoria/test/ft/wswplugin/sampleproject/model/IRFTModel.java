/*
 * Gives each model node a generic getChildren for walking the tree.
 */
package com.bravoria.test.ft.wswplugin.sampleproject.model;

import java.util.List;

public interface IRFTModel {

	public List<? extends IRFTModel> getChildren();
	    
}
