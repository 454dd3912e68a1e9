/*
 * String keys, playback message resource keys and thumbnail and tooltip sizes for visual
 * scripting.
 */
package com.bravoria.test.ft.recorder;

public interface VisualScriptConstants {

	String PARENT_WINDOW			= "PARENT_WINDOW";
	String MTO_COMMENT				= "MTO_COMMENT";
	String VOM_FIND_RESULT			= "VomFindResult";
	/**
	 * These dotted values are resource keys, one for each playback failure or warning kind.
	 */
	String OBJECT_NOT_FOUND_EXCEPTION 		= "simplifiedscripting.playbacktab.objectnotfound";
	String AMBIGUOUS_RECOGNITION_EXCEPTION 	= "simplifiedscripting.playbacktab.onambiguousrecognition";
	String RECOGNITION_WARNING 				= "simplifiedscripting.playbacktab.onrecognitionwarning";
	String SUB_ITEM_NOT_FOUND_EXCEPTION 	= "simplifiedscripting.playbacktab.onsubitemnotfound";
	String UNEXPECTED_EXCEPTION				= "simplifiedscripting.playbacktab.unexpectedexception";
	String CALL_SCRIPT_EXCEPTION			= "simplifiedscripting.playbacktab.oncallscriptexception";

	/**
	 * Width equals height for both thumbnails and tooltips, so each is square.
	 */
	final int THUMBNAIL_WIDTH = 120; 
	final int THUMBNAIL_HEIGHT = 120;
	final int TOOLTIP_WIDTH = 400; 
	final int TOOLTIP_HEIGHT = 400;
}
