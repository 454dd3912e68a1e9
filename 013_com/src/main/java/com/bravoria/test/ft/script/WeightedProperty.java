/*
 * Pairs a test-object property name and value with a weight from 0 to 100 that is used when
 * matching objects; WeightedPropertySet stores these keyed by name.
 */
package com.bravoria.test.ft.script;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.util.Message;

/**
 * Class representing a weighted test object property for use in identifying an object on the screen.
 */
public class WeightedProperty
{
  private String property = null;
  private Object value = null;
  private int weight = 0;

  public static final int MIN_WEIGHT = 0;
  public static final int MAX_WEIGHT = 100;

  /**
   * Constructor.
   * @param property the property name
   * @param value the property value
   * @param weight the property weight
   */
  public WeightedProperty(String property, Object value, int weight)
  {
    // Both bounds are inclusive, so 0 and 100 are accepted, while 101 or -1 throws
    // RationalTestException with a formatted message before any field is set.
    if (weight >= MIN_WEIGHT && weight <= MAX_WEIGHT) {
      this.property = property;
      this.value = value;
      this.weight = weight;
    }
    else {
      throw new RationalTestException(Message.fmt("script.invalid_weight",
                                                  new Integer(weight)));
    }
  }

  /**
   * Return the property.
   * @return the property
   */
  public String getProperty() { return property; }
  
  /**
   * Return the value.
   * @return the value
   */
  public Object getValue() { return value; }
  
  /**
   * Return the weight.
   * @return the weight
   */
  public int getWeight() { return weight; }
  
  /**
   * Weight is not compared, so two properties with the same name and value but weights of 20 and
   * 100 are equal.
   */
  public boolean equals(Object other)
  {
      if( other instanceof WeightedProperty) {
          WeightedProperty wp = (WeightedProperty)other;
          return (property == null ? wp.property == null : property.equals(wp.property))
              && (value == null ? wp.value == null : value.equals(wp.value));
      }
      return false;
  }
  
  public String toString()
  {
      // Example output: Property[text,OK,weight=100].
      return "Property["+property+","+value+",weight="+weight+"]";
  }
}
