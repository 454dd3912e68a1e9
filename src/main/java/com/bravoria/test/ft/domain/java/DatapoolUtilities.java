/*
 * Chooses which property identifies a radio button in data-driven recognition. The named property
 * is used only if every button in the button's own group has a non-null value for it, no two of
 * those values are equal, and no button in any other group holds one of those values; otherwise
 * the button's .roleIndex property is used. The table maps group keys, as returned by
 * getRadioButtonGroup, to vectors of button proxies, and the given proxy must be a radio button
 * proxy whose group is in that table.
 */
package com.bravoria.test.ft.domain.java;

import com.bravoria.test.ft.domain.IRadioButtonProxy;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.script.Property;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DatapoolUtilities
{
   static public Property[] getDataDrivenRecognitionProperties(
         Hashtable radiosByGroup,
         ProxyTestObject innerTopMostProxyTestObject,
         String propertyName)
   {
      Object myGroupKey =
         ((IRadioButtonProxy) innerTopMostProxyTestObject).getRadioButtonGroup();
      // The table must hold an entry for this button's group, since the vector's size is read at
      // once.
      Vector myGroup = (Vector) radiosByGroup.get(myGroupKey);

      // If my property is unique within this group:
      boolean myPropertyIsUniqueInBoth = true;
      // Values seen so far in the own group; duplicates are decided by the values' equals and
      // hashCode.
      Hashtable myValues = new Hashtable(32);
      int nRButtonsInGroup = myGroup.size();
      for (int i = 0; i < nRButtonsInGroup; ++i)
      {
         ProxyTestObject rbProxy = (ProxyTestObject) myGroup.elementAt(i);
         Object myProperty = rbProxy.getProperty(propertyName);
         // The property is used only if ALL radio buttons have it
         //   set with distinct values.
         if (myProperty != null && !myValues.containsKey(myProperty))
         {
            myValues.put(myProperty, Boolean.TRUE);
         }
         else
         {
            // E.g. values "A", "B", "A" fail at the third button, and a button with no value fails
            // at once.
            myPropertyIsUniqueInBoth = false;
            break;
         }
      }

      // And within all the other groups:
      if (myPropertyIsUniqueInBoth && radiosByGroup.size() > 1)
      {
         // With only one group there is nothing else to compare, so this pass is skipped.
         Enumeration groupKeysEnum = radiosByGroup.keys();
         while (groupKeysEnum.hasMoreElements())
         {
            // Group keys are compared by reference.
            Object groupKey = groupKeysEnum.nextElement();
            if (groupKey == myGroupKey)
            {
               // found our group - skip it.
               continue;
            }
            Vector currentGroup = (Vector) radiosByGroup.get(groupKey);
            nRButtonsInGroup = currentGroup.size();
            boolean foundNonDistinctProperty = false;
            for (int i = 0; i < nRButtonsInGroup; ++i)
            {
               ProxyTestObject rbProxy = (ProxyTestObject)
                  currentGroup.elementAt(i);
               Object myProperty = rbProxy.getProperty(propertyName);
               // Null values in other groups are ignored; only a value equal to one in the own
               // group disqualifies the property, e.g. own values "Yes" and "No" with another
               // group holding "Yes" give .roleIndex.
               if (myProperty != null && myValues.containsKey(myProperty))
               {
                  foundNonDistinctProperty = true;
                  break;
               }
            }
            if (foundNonDistinctProperty)
            {
               myPropertyIsUniqueInBoth = false;
               break;
            }
         }  // while testing against all other groups
      }  // until we found a non-distinct or tested everything

      // Return the distinct property, or the role index if there is none.
      Property[] props = null;
      // The returned array always holds exactly one Property, whose value is read from the given
      // button itself.
      if (myPropertyIsUniqueInBoth)
          props = new Property[] { new Property(propertyName,
                                   innerTopMostProxyTestObject.getProperty(propertyName)) };
      else
          props = new Property[] { new Property(".roleIndex", //$NON-NLS-1$
                                   innerTopMostProxyTestObject.getProperty(".roleIndex")) }; //$NON-NLS-1$

      return props;
   }
}
