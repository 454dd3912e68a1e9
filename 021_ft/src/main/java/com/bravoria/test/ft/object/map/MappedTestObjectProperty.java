package com.bravoria.test.ft.object.map;

/**
 * A single property value for an equivalence class.
 * Having a separate class lets us expand our value to include info other than the string/value.
 *
 */
public class MappedTestObjectProperty implements Cloneable
{
  /**
   * Shallow copy: the clone shares the same value object, so a change to a mutable value shows
   * through both copies.
   */
  public Object clone() {
    MappedTestObjectProperty mp = new MappedTestObjectProperty();
    mp.key = this.key;
    mp.value=this.value;
    mp.weight=this.weight;
    return mp;
  }
	private String key = null;
	private Object value = null;
	private int weight = 0;

	//Constructor
	public MappedTestObjectProperty()
	{
	}
	
	public MappedTestObjectProperty(String key, Object value, int weight)
	{
		this.set(key, value, weight);
	}
	
	public void set(String key, Object value, int weight)
	{
		this.key = key;
		this.value = value;
		this.weight = weight;
	}
	
	/**
	 * Reset the value for this property.
	 * @param v
	 */
	public void set(Object v)
	{
		// Only the value changes; key and weight keep their current values.
		this.value = v;
	}
	
	/**
	 * Return the key associated with this property value object.
	 */
	public String getKey()
	{
		return key;
	}
	
	/**
	 * Get the value associated with this property.  May be null.
	 */
	public Object getValue()
	{
		return value;
	}
	
	/**
	 * Get the weight associated with this property.
	 */
	public int getWeight()
	{
		return weight;
	}
	
	public String toString()
	{
		// For example, key "name", value "OK" and weight 50 give "name=OK(wt:50)".
		return key + "=" + value + "(wt:" +  weight + ")";
	}
}
