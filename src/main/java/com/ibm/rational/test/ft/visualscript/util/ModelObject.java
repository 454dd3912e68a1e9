package com.ibm.rational.test.ft.visualscript.util;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

/**
 * Base of the objects of the visual script models. Each is an EMF object whose class the
 * VisualscriptModel defines, so scripts load from and save to their XMI files and can be walked
 * with eContents/eAllContents; the subclasses give typed getters and setters over its features.
 */
public class ModelObject extends DynamicEObjectImpl {

	protected ModelObject() {
		eSetClass(VisualscriptModel.eClassOf(getClass()));
	}

	private EStructuralFeature feature(String name) {
		return eClass().getEStructuralFeature(name);
	}

	protected Object get(String name) {
		return eGet(feature(name));
	}

	protected String getString(String name) {
		return (String) get(name);
	}

	protected boolean getBoolean(String name) {
		return ((Boolean) get(name)).booleanValue();
	}

	protected void set(String name, Object value) {
		eSet(feature(name), value);
	}

	@SuppressWarnings("unchecked")
	protected <T> EList<T> getList(String name) {
		return (EList<T>) get(name);
	}
}
