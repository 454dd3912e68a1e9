/*
 * Holds an int value together with low and high bounds set at construction. Neither the
 * constructor nor setValue checks the value against the bounds, and toString prints only the
 * value.
 */
package com.bravoria.test.ft.value;

public class ConstrainedInteger
{
   private int value = 0;

   private int lo = 0;

   private int hi = 0;

   public ConstrainedInteger(int value, int loBound, int hiBound)
   {
	this.value = value;
	lo = loBound;
	hi = hiBound;
   }

   public int getValue()
   {
	return value;
   }

   public void setValue(int value)
   {
	this.value = value;
   }


   public int getLoBound()
   {
	return lo;
   }

   public int getHiBound()
   {
       return hi;
   }

    @Override
    public String toString()
    {
   	return Integer.toString(value);
    }
}
