/*
 * Proximity rules for HTML controls: how to climb from a node to an enclosing parent, which
 * controls count as hidden, and which roles may serve as labels or contexts. The parent search
 * compares trimmed ".contentText" lengths and keeps climbing while a parent adds no text of its
 * own. It records the last such node and the first parent that adds text in the two ParentObject
 * holders. Visibility is read from the computed style first and the inline style second. Property
 * reads that throw are swallowed and treated as absent values.
 */
package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.manager.interfaces.MarshallerAgent;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.sys.RegisteredObjectReference;

import java.awt.Rectangle;

/**
 * Proximity behavior for the HTML domain.
 */
class HtmlProximityInfoProvider extends AbstractProximityInfoProvider {
	private static final String CONTENT_TEXT = ".contentText";

	/**
	 * LOGIC:: Starting from the given node, walks up the parents as long as
	 * the parent's trimmed content text is not longer than the node's own.
	 */
	public void locateInterestingParent(RegisteredObjectReference ror,
			ParentObject parentObj, ParentObject immediateparent,
			boolean secondAttempt) {
		if (ror != null) {

			String innerText = null;
			// A failed read leaves innerText null and the length 0, so the climb then passes only
			// through parents whose trimmed text is also empty.
			try {
				innerText = (String) MarshallerAgent.getProperty(ror,
						CONTENT_TEXT);
			} catch (Exception e) {
				// content text not available; treated as empty.
			}
			/*
			 * store the first located node.
			 */
			immediateparent.ror = ror;
			// The start node takes parentObj's current depth; the private overload adds one for
			// each level above it.
			immediateparent.depth = parentObj.depth;

			int innerTextLen = 0;
			if (innerText != null) {
				// Strips leading and trailing characters in 0x00-0x20 and 0xA0 (non-breaking
				// space) before measuring, so padding does not count toward the length.
				innerText = innerText.replaceFirst("^[\\x00-\\x20\\xA0]+", "")
						.replaceFirst("[\\x00-\\x20\\xA0]+$", "");
				innerTextLen = innerText.length();
			}

			locateInterestingParent(innerTextLen, parentObj, immediateparent);

		}
	}

	/**
	 * Recurses one level per call, always comparing against the start node's length. Example:
	 * start text "Name:" (5); the parent's text "  Name: " trims to 5, so the parent becomes
	 * immediateparent; the grandparent's text "Name: Bob" (9) is longer, so the walk ends with
	 * parentObj on the grandparent, one level deeper.
	 */
	private void locateInterestingParent(int innerTextLen,
			ParentObject parentObj, ParentObject immediateparent) {
		TestObject parent = MarshallerAgent.getParent(immediateparent.ror);
		if (parent != null) {
			// parentObj is overwritten at every level, so after the walk it holds the first parent
			// with longer text or, when no parent is left, the last node visited.
			parentObj.ror = new RegisteredObjectReference(parent
					.getObjectReference().getRemoteProxyReference());
			parentObj.depth = immediateparent.depth + 1;

			String innerTextParent = null;
			int innerTextParentLen = 0;
			try {
				innerTextParent = (String) MarshallerAgent.getProperty(
						parentObj.ror, CONTENT_TEXT);
				if (innerTextParent != null) {
					innerTextParent = innerTextParent.replaceFirst(
							"^[\\x00-\\x20\\xA0]+", "").replaceFirst(
							"[\\x00-\\x20\\xA0]+$", "");
					innerTextParentLen = innerTextParent.length();
				}

			} catch (Exception e) {
				// content text not available; treated as empty.
			}
			// A parent whose text could not be read counts as length 0, so it is always climbed
			// through.
			if (innerTextParentLen <= innerTextLen) {
				immediateparent.ror = parentObj.ror;
				immediateparent.depth = parentObj.depth;
				locateInterestingParent(innerTextLen, parentObj, immediateparent);
			}
		}

	}

	@Override
	public boolean isCntrlVisible(RegisteredObjectReference labelCntrlROR) {
		try {
			String styleProp = (String) MarshallerAgent.getProperty(
					labelCntrlROR, ".currentStyle.visibility");
			// Only the lowercase word "hidden" is matched, here and in the inline style check.
			if (styleProp != null && styleProp.indexOf("hidden") >= 0)
				return false;
		} catch (Exception e) {

			/*
			 * if there is an exception indicates we don't have .currentStyle
			 * then ignore it.
			 */
		}

		try {
			String styleProp = (String) MarshallerAgent.getProperty(
					labelCntrlROR, "style");
			if (styleProp != null) {
				// An inline style that mentions visibility decides the result either way;
				// otherwise the control counts as visible.
				if (styleProp.indexOf("visibility") >= 0
						|| styleProp.indexOf("VISIBILITY") >= 0) {
					if (styleProp.indexOf("hidden") >= 0) {
						return false;
					} else {
						return true;
					}
				}
			}
		} catch (Exception e) {

		}

		return true;
	}

	@Override
	public boolean considerlookInChildrenForLabel(String role) {
		try {
			if (role == null)
				return false;
			// Role names are compared ignoring case here; a null role returns false, and any
			// unlisted role returns true.
			if (role.equalsIgnoreCase("List") || role.equalsIgnoreCase("Label")
					|| role.equalsIgnoreCase("Button")
					|| role.equalsIgnoreCase("ComboBox")
					|| role.equalsIgnoreCase("ComboListBox")
					|| role.equalsIgnoreCase("Tree")
					|| role.equalsIgnoreCase("Menu"))
				return false;
		} catch (Exception e) {

		}
		return true;
	}

	@Override
	protected boolean isCntrlSpeciallyConsidered(RegisteredObjectReference foundCtrl) {
		// Any failure reading the role or the screen rectangle means the control is not specially
		// considered.
		try {
			String role = (foundCtrl instanceof IMappedTestObject) ? ((IMappedTestObject) foundCtrl)
					.getRole() : MarshallerAgent.getRole(foundCtrl);
			Rectangle rect = MarshallerAgent.getScreenRectangle(foundCtrl);
			return isCntrlSpeciallyConsidered(role, rect);
		} catch (Exception e) {
		}
		return false;
	}

	@Override
	protected boolean isCntrlSpeciallyConsidered(String role, Rectangle cntrRect) {
		if (role == null)
			return false;
		// A text node always qualifies; a label qualifies only when isRectangleInValidForLabel
		// accepts its rectangle.
		if (role.equalsIgnoreCase("TextNode")
				|| (role.equalsIgnoreCase("Label") &&
						isRectangleInValidForLabel(cntrRect)))
			return true;
		return false;
	}

	public boolean isCntrlConsideredForLabel(RegisteredObjectReference labelROR) {
		String role = (labelROR instanceof IMappedTestObject) ? ((IMappedTestObject) labelROR)
				.getRole() : MarshallerAgent.getRole(labelROR);
		return isCntrlConsideredForLabel(role);
	}

	public boolean isCntrlConsideredForLabel(String role) {
		// Unlike the other role checks in this class, a null role is accepted as a label.
		if (role == null) {
			return true;
		}
		// These comparisons are exact and case-sensitive, so "label" would not qualify.
		if (role.equals("Label") || role.equals("Link")
				|| role.equals("TextNode") || role.equals("Html"))
			return true;
		return false;
	}



	@Override
	public boolean isCntrlIgnoredForLabel(String role) {
		if (role == null) {
			return false;
		}
		// Only the exact role "Image" is ignored.
		if (role.equals("Image"))
			return true;
		return false;
	}

	@Override
	protected void populateUnsupportContextTypes() {
		// Clearing first gives the same contents however many times this runs.
		unsupportedContextTypes.clear(); // just clear and rebuild.

		unsupportedContextTypes.add("Text");
		unsupportedContextTypes.add("List");
		unsupportedContextTypes.add("CheckBox");
		unsupportedContextTypes.add("RadioButton");
		unsupportedContextTypes.add("Image");
		unsupportedContextTypes.add("Table");
		unsupportedContextTypes.add("Document");
		unsupportedContextTypes.add("Frame");
		unsupportedContextTypes.add("ComboBox");
		unsupportedContextTypes.add("Menu");
		unsupportedContextTypes.add("Tree");
		unsupportedContextTypes.add("Slider");
		unsupportedContextTypes.add("Spinner");
		unsupportedContextTypes.add("Grid");
		unsupportedContextTypes.add("TextEditor");
		unsupportedContextTypes.add("Container");
		unsupportedContextTypes.add("Accordion");
		unsupportedContextTypes.add("TabContainer");
		unsupportedContextTypes.add("FloatingPane");
		unsupportedContextTypes.add("TitlePane");
		unsupportedContextTypes.add("SplitPane");
		unsupportedContextTypes.add("Html");

	}

	public boolean isCntrlConsideredForContext(String role) {
		if (role == null) {
			return false;
		}
		// A null role or any listed role is rejected; every other role may serve as context.
		if (unsupportedContextTypes.contains(role))
			return false;
		return true;
	}


}
