package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.manager.interfaces.MarshallerAgent;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.sys.RegisteredObjectReference;

import java.util.ArrayList;

/**
 * Default proximity behavior. Specific support can be provided by deriving
 * from this class and overriding the appropriate behavior.
 */
class DefaultProximityInfoProvider extends AbstractProximityInfoProvider {
	/**
	 * LOGIC:: Walks up the mappable parents of the given object. On the first
	 * attempt only the immediate mappable parent is taken; on the second
	 * attempt the walk continues a few levels while the parent stays in the
	 * same domain.
	 */
	public void locateInterestingParent(
			RegisteredObjectReference registeredObjectReference,
			ParentObject parentObj, ParentObject immediateparent,
			boolean secondAttempt) {
		// domainName is only set, and only read, on the second attempt.
		String domainName = null;

		RegisteredObjectReference parent = null;

		if (registeredObjectReference != null) {

			if (secondAttempt) {
				domainName = (registeredObjectReference instanceof IMappedTestObject) ? ((IMappedTestObject) registeredObjectReference).getDomainName()
						: MarshallerAgent
								.getTestDomainName(registeredObjectReference);
			}

			parent = MarshallerAgent.getMappableParent(
					registeredObjectReference.getTestContextReference(),
					registeredObjectReference);
			String parentDomainName = null;
			// With the post-decrement, the checks see 4, 3, 2, 1 and 0, so a second attempt
			// records at most five parents.
			int level = 4;
			while (parent != null) {
				if (secondAttempt) {
					parentDomainName = parent instanceof IMappedTestObject ? ((IMappedTestObject) parent)
							.getDomainName()
							: MarshallerAgent.getTestDomainName(parent);
					// The walk stops before overwriting parentObj, so parentObj keeps the last
					// parent in the same domain.
					if (!domainName.equals(parentDomainName)) {
						return;
					}
				}

				parentObj.ror = parent;
				parentObj.depth = parentObj.depth + 1;

				// immediateparent always holds the starting object, not the previous parent. Its
				// depth follows parentObj.depth.
				immediateparent.ror = registeredObjectReference;
				immediateparent.depth = parentObj.depth;
				if (secondAttempt) {
					if (level-- <= 0)
						return;
				} else {
					// A first attempt records exactly one parent.
					return;
				}
				parent = MarshallerAgent.getMappableParent(
						parent.getTestContextReference(), parent);
			}
		}
	}

	/**
	 * LOGIC:: Recursively searches the mappable children of the given parent
	 * down to the given depth, skipping the ignored object and hidden
	 * controls. A non-root control none of whose children were considered is
	 * itself checked for being in proximity of the selected element.
	 * 
	 * @param parentROR
	 * @param possibleCandidates
	 */
	@Override
	public boolean lookInChildren(
			RegisteredObjectReference currentlySelectedElementROR,
			ArrayList<Candidate> possibleCandidates,
			RegisteredObjectReference parentROR, int depth,
			RegisteredObjectReference ignoreRoR, boolean isRootObject,
			int siblingsLength) {

		// Both references must be non-null. They are compared by their string form, ignoring case.
		String parentRORStr = parentROR.toString();
		String ignoreRORStr = ignoreRoR.toString();

		if (parentRORStr.equalsIgnoreCase(ignoreRORStr)) {
			return false;
		}

		// A hidden control prunes its whole subtree.
		if (isCntrlVisible(parentROR) == false)
			return false;

		TestObject[] children = MarshallerAgent.getMappableChildren(parentROR);
		int childrenLength = children == null ? 0 : children.length;
		boolean isChildConsidered = false;

		// The check runs before the decrement, so depth 0 still visits direct children (passed
		// -1), which then do not recurse. Depth d searches d+1 levels down.
		if (depth >= 0 && children != null) {
			depth--;

			RegisteredObjectReference rorTemp = null;
			for (int i = 0; i < childrenLength; ++i) {
				rorTemp = new RegisteredObjectReference(children[i]
						.getObjectReference().getRemoteProxyReference());

				// Each child gets its own sibling count as siblingsLength.
				if (lookInChildren(currentlySelectedElementROR,
						possibleCandidates, rorTemp, depth, ignoreRoR, false,
						childrenLength) == true) {
					isChildConsidered = true;
				}
			}// end of for each top level child.
		}// end of if for checking if depth is non-negative number.

		/*
		 * No child was considered (or this is a leaf), so the control itself
		 * is checked against the selected element.
		 */
		if (isRootObject == false && isChildConsidered == false) {
			return lookForElementsInProximity(currentlySelectedElementROR,
					possibleCandidates, parentROR, siblingsLength);
		}

		// A root whose children were all rejected returns false, because the root itself is never
		// checked.
		return isChildConsidered;
	}

	/**
	 * LOGIC:: If the control's role matches one of the valid RoLes for label
	 * control, then it is to be considered.
	 * 
	 * @param labelROR
	 * @return
	 */
	public boolean isCntrlConsideredForLabel(RegisteredObjectReference labelROR) {
		// Only an exact, case-sensitive "Label" or "Link" qualifies.
		String role = (labelROR instanceof IMappedTestObject) ? ((IMappedTestObject) labelROR)
				.getRole() : MarshallerAgent.getRole(labelROR);

		if (role == null) {
			return false;
		}
		if (role.equals("Label"))
			return true;
		if ("Link".equals(role))
			return true;
		return false;
	}

	@Override
	protected void populateUnsupportContextTypes() {
		// Rebuilding from empty keeps repeated calls from piling up entries.
		unsupportedContextTypes.clear(); // just clear and rebuild.
		unsupportedContextTypes.add("Text");
		unsupportedContextTypes.add("List");
		unsupportedContextTypes.add("ComboBox");
		unsupportedContextTypes.add("ComboListBox");
		unsupportedContextTypes.add("PageTab");
		unsupportedContextTypes.add("PageTabList");
		unsupportedContextTypes.add("TabbedPage");
		unsupportedContextTypes.add("ToolBar");
		unsupportedContextTypes.add("Tree");
		unsupportedContextTypes.add("TableTree");
		unsupportedContextTypes.add("Accordion");
		unsupportedContextTypes.add("Table");
		unsupportedContextTypes.add("Grid");
		unsupportedContextTypes.add("Menu");
		unsupportedContextTypes.add("MenuBar");
		unsupportedContextTypes.add("Frame");
		unsupportedContextTypes.add("Canvas");
		unsupportedContextTypes.add("ScrollBar");
		unsupportedContextTypes.add("ScrollPane");
		unsupportedContextTypes.add("SplitPane");
		unsupportedContextTypes.add("Slider");
		unsupportedContextTypes.add("Separator");
		unsupportedContextTypes.add("Spinner");
		unsupportedContextTypes.add("Panel");
		unsupportedContextTypes.add("Dialog");
		unsupportedContextTypes.add("Java");
		unsupportedContextTypes.add("Jfc");
		unsupportedContextTypes.add("Awt");

	}

	/**
	 * Roles are matched exactly and case-sensitively. A null role is rejected.
	 */
	public boolean isCntrlConsideredForContext(String role) {
		if (role == null) {
			return false;
		}
		if (unsupportedContextTypes.contains(role))
			return false;
		return true;
	}
}
