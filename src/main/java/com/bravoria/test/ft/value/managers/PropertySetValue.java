package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.vp.impl.IProperty;
import com.bravoria.test.ft.vp.impl.PropertySet;

import java.util.Enumeration;

/**
 * Direct implementation of a composite value class for 
 * PropertySet.
 */
public class PropertySetValue implements IManageValueClass, IReplace
{
   private static final String CLASSNAME   = "com.bravoria.test.ft.vp.impl.PropertySet";
   private static final String CANONICALNAME = ".PropSet";
   /**
    * Every property is written under this same key, so elements can only be told apart by
    * position.
    */
   private static final String PROPERTY   = "Prop";


   /**
    * Create PropertySet storeable form.
    *
    * @param theObject object to save. The ValueClass that is provided with this
    *          object is determined by the CanonicalForm given for the manager 
    *          when the manager was registered.
    * @param persist the handle to use to perform the serialization
    * @param auxData the object used to aid in serialization.
    */
   public void persistOut( Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData )
   {
      PropertySet propSet = (PropertySet)theObject;
      // A null set writes no elements, and persistIn reads zero elements back as null.
      int cnt = propSet != null ? propSet.getPropertyCount() : 0;
      for ( int i = 0; i < cnt; i++ )
      {
         IProperty prop = propSet.getProperty( i );
         persist.write( PROPERTY, prop );
      }
   }

    /**
    * Create the Object from storeable form. knows how to reconstruct 
    * the Object given the provided input (persisted) data.
    *    
    * @return the object based on the current position in the stream,
    *           null if there are no items
    * @param persist the handle to allow access to the current object 
    *           in the stream.
    * 
    * @param auxData the object used to aid in de-serialization.
    * @precondition the object data contains PropertySet information
    */
   public Object persistIn( IPersistIn persist, IAuxiliaryDataManager auxData )
   {
      int cnt = persist.getItemCount();
      // An empty PropertySet also reads back as null, not as an empty set.
      if ( cnt == 0 )
         return null;
      PropertySet rst = new PropertySet();
      for ( int i = 0; i < cnt; i++ )
      {
         IProperty prop = (IProperty)persist.read( i );
         rst.addProperty( prop );
      }
      return rst;
   }

   /**
    * Create the Object from storeable form. knows how to reconstruct
    * the Object given the provided input (persisted) data.
    *
    * @return the object based on the current position in the stream,
    *           null if there are no items
    * @param persistNamed - the name handle to allow access to the current object  in the stream
    * @param auxData the object used to aid in de-serialization.
    */
   public Object persistIn( IPersistInNamed persistNamed, IAuxiliaryDataManager auxData )
   {
      // this impl is the same as the one for persistIn
      int cnt = persistNamed.getItemCount();
      if (cnt == 0)
         return null;
      PropertySet rst = new PropertySet();
      for (int i = 0; i < cnt; i++)
      {
         // Read by index because all elements share the name "Prop", so a lookup by name could not
         // tell them apart.
         IProperty prop = (IProperty) persistNamed.read(i);
         rst.addProperty(prop);
      }
      return rst;
   }

   /**
    * Type independent Compare support.
    * A nested comparision for the contets of the PropertySet
    * is provided. 
    * 
    * @param left the object for comparison
    * @param right the object to compare to.
    * @param nested a compare object for nested comparisons (ONLY)
    * @return the the result of the comparison as a ratio of 100 for
    *           complete match to 0 for complete mismatch.
    */
   public int compare( Object left, Object right, ICompareValueClass nested )
   {
      // Two nulls match fully (100); exactly one null scores 0.
      if ( left == null || right == null )
         return left == right ? 100 : 0;
      if ( !( right instanceof PropertySet ) )
         return 0;
      PropertySet l = (PropertySet)left,
                  r = (PropertySet)right;
      int rst = 100;
      int lCount = l.getPropertyCount(),
          rCount = r.getPropertyCount();
      int minCount = Math.min( lCount, rCount ),
          maxCount = Math.max( lCount, rCount );
      // decr is the penalty per unmatched property, 100/maxCount but never below 1. For 4 vs 5
      // properties decr is 20, and the size difference alone leaves 80. Above 100 properties,
      // 100/maxCount is 0, so decr stays 1.
      int decr = 1;
      int max = 100;
      if ( maxCount > 0 && ( max / maxCount ) != 0 )
         decr = 100 / maxCount;
      if ( lCount != rCount )
      {
         // Properties that exist only in the larger set are charged here, which is why the loop
         // below only walks the smaller set.
         rst -= decr * ( maxCount - minCount );
      }
      // The smaller set's elements serve as lookup keys in both sets.
      Enumeration enumer = lCount <= rCount ? l.getProperties() 
                                          : r.getProperties();
      while ( enumer.hasMoreElements() )
      {
         Object ele = enumer.nextElement();
         IProperty prop   = l.getProperty( ele ),
                   propTo = r.getProperty( ele );
         // A key found in only one set costs one decr; a key missing from both costs nothing.
         if ( prop == null || propTo == null )
         {
            if ( prop != propTo )
               rst -= decr;
         }
         else if ( nested.compare( prop.getValue(), propTo.getValue() ) != 100 )
         {
            rst -= decr;
         }
         // Once nothing is left to lose, stop comparing.
         if ( rst <= 0 )
            break;
      }
      // Integer rounding can leave a score above 0 after total mismatch: with 3 properties, all
      // different, the result is 100 - 3*33 = 1. With decr at 1, the count difference can push the
      // score negative, as in 150 vs 0 giving -50, so it is clamped here.
      if ( rst < 0 )
         rst = 0;
      return rst;
   }

   /**
    * Request a copy-ctor style create of a like ValueClass object.
    *    
    * @param sourceToCopy the object to copy
    * @return always null, no copy is made
    */
   public Object createValue( Object sourceToCopy )
   {
      return null;
   }

    /**
     * Provide the canonical representation of this ValueClass Manager.
     * The name is assumed to identify a given Manager class and is used
     * to select an appropriate Manager Object to perform operations on
     * a given Manageable Object
     * 
     * @return the fully qualified canonical name of the ValueClass
     */
   public String getCanonicalName()
   {
      return CANONICALNAME;
   }

   /**
    * Provide the fully qualified classname of the ValueClass for which
    * this ValueClass Manager provides operations.
    *    
    * @return the fully qualified classname of the ValueClass
    */
   public String getClassName()
   {
      return CLASSNAME;
   }

    /** Will be invoked for composite value classes only.  Replace
     * the current left object (containing current values)
     * with the 'right' object, but only when the right object
     * differs from the left object and not based on comparison
     * results, but on the contents.   For composites, the nested parm
     * will be set, as in the compare methods.
     *
     * @param left original values
     * @param right replacement value
     * @param nested replacers to be used on children, works on the value of each element,
    *            based on name, position or type.
     * @return the new composite to use.
     */
    public Object replace(Object left, Object right, IReplaceValueClass nested) {
        // If either side is null, right is returned as is, so a null right clears the value.
        if ( left == null || right == null )
            return right;

        PropertySet l = (PropertySet)left,
                    r = (PropertySet)right;
        // A new set is built; neither left nor right is modified.
        PropertySet newObj = new PropertySet();

        // The result keeps only right's keys, in right's order, and keys present only in left are
        // dropped. Shared keys have their values merged by nested, and new keys take right's
        // value.
        for (int cnt = 0; cnt < r.getPropertyCount(); cnt++)
        {
            IProperty propRight = r.getProperty(cnt);
            Object key = propRight.getProperty();
            IProperty propLeft = l.getProperty(key);
            Object val = propLeft != null ? nested.replace(propLeft.getValue(), propRight.getValue())
                                          : propRight.getValue();
            newObj.addProperty(key, val);
        }
        return newObj;
    }
}
