package com.bravoria.test.ft.vom.renderer;

/**
 * Settings a layout renderer accepts: a highlight color for the test object and one for the object
 * under the cursor, each as red, green and blue components, plus comment visibility.
 */
public interface ILayoutRenderer {
	
	/**
	 * This sets the color to be highlighted for Test Object rendering.
	 * @param red The red component of the color.
	 * @param green The green component of the color.
	 * @param blue The blue component of the color.
	 */
	public void setTOHighlightColor ( int red , int green , int blue );
	
	/**
	 * This sets the color to be highlighted if the object is under the cursor.
	 * @param red The red component of the color.
	 * @param green The green component of the color.
	 * @param blue The blue component of the color.
	 */
	public void setHoverHighlightColor ( int red , int green , int blue );
	
	/**
	 * This is to set whether to show comments or not.
	 * @param visible True shows the comments, false hides the comments.
	 */
	public void setCommentVisibility ( boolean visible );

	/**
	 * This is returns the visibility of comments.
	 * @return visibility of comments.
	 */
	public boolean getCommentVisibility ();
	
	/**
	 * This updates the renderer.
	 */
	public void update();
}
