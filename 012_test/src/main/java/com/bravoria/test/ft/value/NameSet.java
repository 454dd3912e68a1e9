/*
 * Keeps an ordered list of names in a Vector, with no check against duplicates, and supports add,
 * replace, remove and lookup over it. Equality and hashing both go through toString, so two sets
 * match exactly when their names print the same in the same order.
 */
package com.bravoria.test.ft.value;

import java.util.Enumeration;
import java.util.Vector;

public class NameSet
{
   private Vector names = null;

   public NameSet()
   {
     // Starts with room for 64 names, and the Vector grows past that.
     names = new Vector(64);
   }

   public NameSet(String[] names)
   {
      this();
      // A null array leaves the set empty; null entries are added as they are.
      if (names != null)
         for (int i = 0; i < names.length; i++)
            add( names[i] );
   }


   public void add(String name)
   {
     names.addElement( name );
   }

   public void replace(int index, String name)
   {
     // Throws ArrayIndexOutOfBoundsException when index is not below size().
     names.setElementAt( name, index );
   }

   public boolean contains(String name)
   {
      return names.contains(name);
   }

   public int size()
   {
      return names.size();
   }

   public Enumeration elements()
   {
      return names.elements();
   }

   public String[] elementArray()
   {
      int length = names.size();
      String[] result = new String[ length];
      Enumeration elements = names.elements();
      int index = 0;
      while(elements.hasMoreElements())
       result[index++] = (String) elements.nextElement();
      return result;
   }

   public void remove(String name)
   {
      // Removes only the first occurrence of name, so later duplicates stay.
      names.removeElement(name);
   }

   public void removeAll()
   {
      names.removeAllElements();
   }

   @Override
   public String toString()
   {
      // Builds the form {a,b,c}, and an empty set prints as {}.
      Enumeration e = elements();
      StringBuffer s = null;
      while (e.hasMoreElements())
      {
         if (s == null)
            s = new StringBuffer("{");
         else
            s.append(",");
         s.append((String) e.nextElement());
      }

      if (s == null)
         return "{}";
      return new StringBuffer(s.toString()).append("}").toString();
   }

   public boolean equals(Object other)
   {
   	// Any object whose toString matches counts as equal, whatever its type; for example, the
   	// String "{a,b}" equals a set holding a then b.
   	if (other == null || !toString().equals(other.toString()))
   		return false;
   	else
   	   return true;
   }

   public int hashCode()
   {
   	return toString().hashCode();
   }
}
