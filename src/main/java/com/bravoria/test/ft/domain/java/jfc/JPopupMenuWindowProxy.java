package com.bravoria.test.ft.domain.java.jfc;

public class JPopupMenuWindowProxy extends JFrameProxy {
	/**
	 * JPopupMenuWindowProxy constructor comment.
	 * @param theObjectInTheSUT The instance of the real JPopupMenuWindow object from the test application.
	 */
	public JPopupMenuWindowProxy(java.lang.Object theObjectInTheSUT) {
		super(theObjectInTheSUT);
	}
	/**
	 * @return boolean
	 */
	public boolean shouldBeMapped() {
		// Never mapped; JPopupMenuProxy uses this window's owner as the popup's mappable parent
		// instead.
		return false;
	}
}
