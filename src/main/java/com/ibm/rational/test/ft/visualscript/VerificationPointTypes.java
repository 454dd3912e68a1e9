package com.ibm.rational.test.ft.visualscript;

/**
 * The kinds of verification point: of data, of properties or of an image.
 */
public enum VerificationPointTypes {
	VP_TYPE_DATA_LITERAL, VP_TYPE_PROPERTY_LITERAL, VP_TYPE_IMAGE_LITERAL
}
