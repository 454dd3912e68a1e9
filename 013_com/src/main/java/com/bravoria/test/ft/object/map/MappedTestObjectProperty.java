/*
 * Holds one named property of a mapped test object: its key, its value and a weight that is 0
 * unless given. set(Object) swaps the value alone while key and weight stay, which persistence
 * uses to write a converted value.
 */
package com.bravoria.test.ft.object.map;

/** Maintain a single MappedTestObject property.
  */

public class MappedTestObjectProperty {
	private String key = null;
	private Object value = null;
	private int weight = 0;   // default weight

	public MappedTestObjectProperty() {}

	public MappedTestObjectProperty (String key, Object value, int weight) {
		set (key, value, weight);
	}

	public void set (String key, Object value, int weight) {
		this.key = key;
		this.value = value;
		this.weight = weight;
	}

	public void set (Object value) {
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}

	public int getWeight() {
		return weight;
	}

	public String toString() {
		StringBuffer b = new StringBuffer();

		b.append(key);
		b.append("=");
		b.append(value);
		b.append("(wt:");
		b.append(weight);
		b.append(")");

		return b.toString();
	}
}
