/*
 * Wraps a weight from 0 to 100 together with a fixed flag. The constructor rejects an out-of-range
 * weight with an exception, while setWeight leaves the old weight in place.
 */
package com.bravoria.test.ft.value;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.util.Message;

public class PropertyWeight
{

    private int weight = 0;

    private boolean fixed = false;

    public PropertyWeight(int weight)
    {
       // Rejects weights outside 0..100, such as -1 or 101, with a RationalTestException that
       // carries a formatted message.
       if (weight < 0 || weight > 100)
          throw new RationalTestException(Message.fmt(
             "map.property_weight.out_of_range", new Integer(weight)));

       this.weight = weight;
    }

    public PropertyWeight(int weight, boolean fixed)
    {
       this(weight);
       this.fixed = fixed;
    }

    public int getWeight()
    {
       return weight;
    }

    public void setWeight(int weight)
    {
       if (weight >= 0 && weight <= 100)
          this.weight = weight;
    }

    public boolean isFixedWeight()
    {
       return fixed;
    }

    public void setFixedWeight(boolean fixed)
    {
       this.fixed = fixed;
    }

	@Override
	public int hashCode() {
		// Hashing on weight alone stays consistent with equals, because equal objects always share
		// their weight.
		return weight;
	}

	public boolean equals(Object other)
     {
     	if (!(other instanceof PropertyWeight))
     		return false;
     	
     	PropertyWeight w = (PropertyWeight)other;
     	if (weight == w.weight && fixed == w.fixed)
     		return true;
     	return false;
     }

    @Override
	public String toString()
     {
     	// Prints only the weight; the fixed flag does not appear.
     	return Integer.toString(weight);
     }
}
