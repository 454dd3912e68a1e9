/*
 * Pairs a string value with a base object. Equality, hashing and printing use only the value,
 * which can still be replaced through setReadOnlyString.
 */
package com.bravoria.test.ft.value;

public class ReadOnlyString
{
    private Object base = null;

    private String value = null;

    public ReadOnlyString(Object base, String value)
    {
      this.base = base;
      this.value = value;
    }

   public Object getBaseObject()
   {
   	  return base;
   }        
   
   public String getReadOnlyString()
   {
   	  return value;
   }        
   
   public void setReadOnlyString(String value)
   {
         this.value = value;
   }        
   
   @Override
   public String toString()
   {
	   return value;
   }

   @Override
   public int hashCode()
   {
     return (value != null) ? value.hashCode() : 0;
   }

     @Override
	public boolean equals(Object obj)
     {
       // Accepts either another ReadOnlyString or a plain String and compares the values. Two null
       // values count as equal, and the base object is ignored.
       String other = null;
       if (obj == null)
          return false;
       else if (obj instanceof ReadOnlyString)
           other = ((ReadOnlyString)obj).value;
       else if (obj instanceof String)
           other = (String)obj;
       else
           return false;

       return value != null ? value.equals(other) : other == null;
     }
}
