package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.EnumerationType;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Stores an EnumerationType as four items, in this order: current text, current index, the
 * literals joined into one string, and the editable flag.
 */
public class EnumerationTypeValue implements IManageValueClass
{
   private static final FtDebug debug = new FtDebug("value");
   private static final String  CLASSNAME = "com.bravoria.test.ft.value.EnumerationType";
   private static final String  CANONICALNAME = ".EnumerationType";
   
   private static final String  CURRENT = "Current";
   private static final String  CURRENTTEXT = "CurrentText";
   private static final String  STRING = "String";
   private static final String  EDITABLE = "Editable";
   
   public EnumerationTypeValue()
   {
   }
   
   /**
    * The write order is CurrentText, Current, String, Editable. The positional persistIn reads by
    * that order, so it must not change.
    */
   public void persistOut( Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData )
   {
      EnumerationType enumerationType = (EnumerationType)theObject;
      persist.write(CURRENTTEXT,enumerationType.getCurrentText());
      persist.write(CURRENT,enumerationType.getCurrentIndex());

      String [] enumeration = enumerationType.getEnumerationLiterals();
      StringBuffer enumString = new StringBuffer();
      // Every literal is followed by ';'. For example, {"a", "b"} is written as "a;b;". The reader
      // splits on ';', so a literal containing ';' comes back as more than one literal.
      for (int i=0;i<enumeration.length;i++)
      {
         enumString.append(enumeration[i]);
         enumString.append(';');
      }
      persist.write(STRING,enumString.toString());
      persist.write(EDITABLE,enumerationType.getEditable(),true);
   }
   
   /**
    * Reads items by position: 0 is the current text and 1 is the current index. The layout of the
    * rest depends on the type of the last item.
    */
   public Object persistIn( IPersistIn persist, IAuxiliaryDataManager auxData )
   {
      int pos = 0;
      String currentText = ((String)persist.read(pos++));
      int currentIndex = persist.readInt(pos++);
      
      int numItems = persist.getItemCount();
      
      String [] enumeration;
      
      // Nothing beyond the current text and index was stored:
      //  return null and do not raise an exception.
      if (numItems <= 2)
      {
         return null;
      }

      boolean editable = false;
      // If the last item is a Boolean, the layout is the joined string plus the editable flag.
      // Otherwise every literal is its own item after the index, and editable stays false.
      Object data = persist.read(numItems-1);
      if (!(data instanceof java.lang.Boolean))
      {
         // Items 2 to numItems-1 are literals. For example, 5 items give 3 literals.
         enumeration = new String[numItems-2];
         // Read out each of the enumeration values
         for (int i=0;i<enumeration.length;)
         {
            enumeration[i] = (String)persist.read(pos++);
            i++;
         }
      }
      else
      {
         //the item following the index is a ';' delimited string,
         //that we need to then make a string array from
         StringTokenizer list = new StringTokenizer( (String)persist.read(pos++), ";");

         // countTokens skips empty tokens, so "a;b;" gives an array of length 2 and ";;" gives an
         // empty array.
         enumeration = new String[list.countTokens()];
         // read out each of the string into an array and return it
         int i=0;
         try
         {
            while (list.hasMoreTokens())
            {
                   enumeration[i]= list.nextToken();
                   i++;
            }
         }
         catch (NoSuchElementException e)
         {
         }

         // pos is 3 here, which is the item after the joined string.
         editable = persist.readBoolean(pos++);
      }
      
      return new EnumerationType(currentIndex,currentText,enumeration,editable);
   }

   /**
    * Reads the text, index, joined string and flag by name. The per-item literal layout is still
    * read by position.
    */
   public Object persistIn( IPersistInNamed persist, IAuxiliaryDataManager auxData )
   {
      String currentText = (String)persist.read(CURRENTTEXT);
      int currentIndex = persist.readInt(CURRENT);
      
      int numItems = persist.getItemCount();
      
      String [] enumeration;
      
      // Nothing beyond the current text and index was stored:
      //  return null and do not raise an exception.
      if (numItems <= 2)
      {
         return null;
      }

      boolean editable = false;
      Object data = persist.read(numItems-1);
      if (!(data instanceof java.lang.Boolean))
      {
         enumeration = new String[numItems-2];
         // Read out each of the enumeration values
         for (int i=0;i<enumeration.length;)
         {
            enumeration[i] = (String)persist.read(i+2);  // +2 bypass the current text and index
            i++;
         }
      }
      else
      {
         //the String item is a ';' delimited string,
         //that we need to then make a string array from
         StringTokenizer list = new StringTokenizer( (String)persist.read(STRING), ";");

         enumeration = new String[list.countTokens()];
         // read out each of the string into an array and return it
         int i=0;
         try
         {
            while (list.hasMoreTokens())
            {
                   enumeration[i]= list.nextToken();
                   i++;
            }
         }
         catch (NoSuchElementException e)
         {
         }

         editable = persist.readBoolean(EDITABLE);
      }
      
      return new EnumerationType(currentIndex,currentText,enumeration,editable);
   }
   
   /**
    * Scores 100 or 0. Two values match on equal current text, or on equal index when both texts
    * are null. Literals and the editable flag are not compared. left must be an EnumerationType.
    */
   public int compare( Object left, Object right, ICompareValueClass compareChild )
   {
      if (right == null || !(right instanceof EnumerationType))
      {
         return 0;
      }
      EnumerationType l = (EnumerationType)left, r = (EnumerationType)right;
      if (l.getCurrentText() == null && r.getCurrentText() == null)
        return (l.getCurrentIndex() == r.getCurrentIndex() ? 100 : 0);
      if (l.getCurrentText() == null || r.getCurrentText() == null)
        return 0;
      return (l.getCurrentText().compareTo(r.getCurrentText()) == 0 ? 100 : 0);
   }
   
   /**
    * Builds a new EnumerationType from the source's index, text, literals and editable flag.
    */
   public Object createValue(Object sourceToCopy)
   {
      EnumerationType enumerationType = (EnumerationType)sourceToCopy;
      return new EnumerationType(enumerationType.getCurrentIndex(), enumerationType.getCurrentText(),
                                  enumerationType.getEnumerationLiterals(), enumerationType.getEditable());
   }


   public String getCanonicalName()
   {
      return CANONICALNAME;
   }

   public String getClassName()
   {
      return CLASSNAME;
   }
   

}
