/*
 * Chooses, for a control role, an ordered list of name providers, and decides whether a mouse
 * event should be processed. Six providers are built once in the constructor and shared by three
 * kinds of list: a default list, a list for a null role, and per-role lists.
 * getSimpleNameProviders builds each per-role list on first request and caches it by role string.
 * The returned lists are the cached instances themselves, so a caller that changes one changes
 * what later callers get for that role.
 */
package com.bravoria.test.ft.domain;

import java.util.ArrayList;
import java.util.HashMap;

class DefaultDomainDelegate
		implements
			LabelProviderDelegate.ICSDomainDelegate {

	protected final ArrayList<ISimpleNameProvider> defaultNameProvider;
	protected final ArrayList<ISimpleNameProvider> nullNameProvider;
	protected final HashMap<String, ArrayList<ISimpleNameProvider>> roleToSNameProviderMap;

	protected ClearscriptDirectProvider csDirectProvider;
	protected TestDataNameProvider tdNameProvider;
	protected ProximityNameProvider proximityInfoProvider;

	protected SimpleNameProvider snNameProvider;
	protected MethodSpecNameProvider msNameProvider;
	protected TooltipProvider tooltipProvider;

	DefaultDomainDelegate() {
		// Both fixed lists must exist before constructDefaultProvider runs, because it adds to
		// them; calling it earlier would throw a NullPointerException on the first add.
		this.roleToSNameProviderMap = new HashMap<String, ArrayList<ISimpleNameProvider>>();
		this.defaultNameProvider = new ArrayList<ISimpleNameProvider>();
		this.nullNameProvider = new ArrayList<ISimpleNameProvider>();

		constructDefaultProvider();
	}

	protected void constructDefaultProvider() {

		csDirectProvider = new ClearscriptDirectProvider();
		tdNameProvider = new TestDataNameProvider();
		proximityInfoProvider = new ProximityNameProvider(
				new DefaultProximityInfoProvider());

		snNameProvider = new SimpleNameProvider();
		msNameProvider = new MethodSpecNameProvider();
		tooltipProvider = new TooltipProvider();

		this.defaultNameProvider.add(csDirectProvider);
		this.defaultNameProvider.add(tdNameProvider);
		this.defaultNameProvider.add(proximityInfoProvider);
		this.defaultNameProvider.add(snNameProvider);

		// A null role gets only the simple-name and test-data providers, in that order.
		this.nullNameProvider.add(snNameProvider);
		this.nullNameProvider.add(tdNameProvider);
	}

	public final ArrayList<ISimpleNameProvider> getSimpleNameProviders(
			String role, IMouseActionInfo mActionInfo) {

		if (role == null) {
			return this.nullNameProvider;
		}

		// The cache key is the role string exactly as given, while constructSimpleNameProvider
		// ignores case, so "Button" and "button" get separate entries with equal content;
		// mActionInfo is only passed on a cache miss.
		ArrayList<ISimpleNameProvider> sNameProvider = roleToSNameProviderMap
				.get(role);
		if (sNameProvider != null) {
			return sNameProvider;
		}

		sNameProvider = constructSimpleNameProvider(role, mActionInfo);
		if (sNameProvider != null) {
			roleToSNameProviderMap.put(role, sNameProvider);
			return sNameProvider;
		} else {
			// A role with no dedicated list is mapped to the shared default list itself, not to a
			// copy.
			this.roleToSNameProviderMap.put(role, this.defaultNameProvider);
		}
		return this.defaultNameProvider;
	}

	protected ArrayList<ISimpleNameProvider> constructSimpleNameProvider(
			String role, IMouseActionInfo mActionInfo) {
		// Each matched role group gets a fresh list of the shared provider instances; for example
		// "ComboBox" yields direct, proximity, test data and simple name, while "Table" yields
		// only direct and simple name.
		ArrayList<ISimpleNameProvider> nameProvider = new ArrayList<ISimpleNameProvider>();
		if ("Button".equalsIgnoreCase(role) || "Label".equalsIgnoreCase(role)
				|| "Link".equalsIgnoreCase(role)) {
			nameProvider.add(csDirectProvider);
			nameProvider.add(tdNameProvider);
			nameProvider.add(snNameProvider);
			return nameProvider;
		} else if ("Table".equalsIgnoreCase(role)) {
			nameProvider.add(csDirectProvider);
			nameProvider.add(snNameProvider);
			return nameProvider;
		} else if ("List".equalsIgnoreCase(role)
				|| "ComboBox".equalsIgnoreCase(role)) {
			nameProvider.add(csDirectProvider);
			nameProvider.add(proximityInfoProvider);
			nameProvider.add(tdNameProvider);
			nameProvider.add(snNameProvider);
			return nameProvider;
		} else if ("Text".equalsIgnoreCase(role)
				|| "TextEditor".equalsIgnoreCase(role)
				|| "Slider".equalsIgnoreCase(role)) {
			nameProvider.add(csDirectProvider);
			nameProvider.add(proximityInfoProvider);
			nameProvider.add(snNameProvider);
			return nameProvider;
		} else if ("Tree".equalsIgnoreCase(role)
				|| "Menu".equalsIgnoreCase(role)
				|| "MenuBar".equalsIgnoreCase(role)
				|| "TabContainer".equalsIgnoreCase(role)) {
			nameProvider.add(csDirectProvider);
			nameProvider.add(msNameProvider);
			nameProvider.add(snNameProvider);
			return nameProvider;
		}

		return this.defaultNameProvider;
	}

	/**
	 * Returns -1 when there is no mouse action info, so callers can treat a null argument as one
	 * more state.
	 */
	static int getMouseActionInfoState(IMouseActionInfo mActionInfo) {
		if (mActionInfo != null) {
			return mActionInfo.getEventState();
		}
		return -1;
	}

	public boolean shouldProcessEvent(String role, IMouseActionInfo mActionInfo) {
		int state = getMouseActionInfoState(mActionInfo);
		// Worked results: null info, state 8 or state 1 return true for every role, and any other
		// state returns false, including for the menu, tree and menu bar roles.
		if (state == -1 || state == 8) {
			return true;
		}
		if ("Menu".equalsIgnoreCase(role) || "Tree".equalsIgnoreCase(role)
				|| "MenuBar".equalsIgnoreCase(role)) {
			if (state == 1)
				return true;
			return false;
		}
		if (state == 1)
			return true;
		return false;
	}
}
