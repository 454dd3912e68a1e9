package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.vp.impl.Property;

/**
 * Support for persistence of Property objects
 */
public class PropertyValue implements IManageValueClass
{
   private static final String CLASSNAME     = "com.bravoria.test.ft.vp.impl.Property";
   private static final String CANONICALNAME = ".Prop";

   /**
    * Keys read by the named persistIn; they must stay equal to what persistOut writes.
    */
   private static final String NAME  = "Prop",
                               VALUE = "Val";
   
   /**
    * Create the Object in storeable form. Our request to perform the 
    * operation was processed by the object. Now serialize the data in the 
    * object.
    *   
    * @param theObject object to save. The ValueClass that is provided with this
    *          object is determined by the CanonicalForm given for the manager 
    *          when the manager was registered.
    * @param persist the handle to use to perform the serialization
    * @param auxData the object used to aid in serialization.
    */
   public void persistOut( Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData )
   {
      Property p = (Property)theObject;
      // Name before value: the positional persistIn reads them as 0 and 1.
      persist.write( NAME, p.getProperty(), true );
      persist.write( VALUE, p.getValue(), true );
   }

   /**
    * Create the Object from storeable form. knows how to reconstruct 
    * the Object given the provided input (persisted) data.
    *    
    * @return the object based on the current position in the stream
    * @param persist the handle to allow access to the current object 
    *           in the stream.
    * @param auxData the object used to aid in de-serialization.
    * 
    */
   public Object persistIn( IPersistIn persist, IAuxiliaryDataManager auxData )
   {
      // Positions follow the write order in persistOut.
      Object name = persist.read( 0 );
      Object value = persist.read( 1 );
      return new Property( name, value );
   }

   /**
    * Create the Object from storeable form. knows how to reconstruct
    * the Object given the provided input (persisted) data.
    *
    * @return the object based on the current position in the stream
    * @param persistNamed - the name handle to allow access to the current object  in the stream
    * @param auxData the object used to aid in de-serialization.
    *
    */
   public Object persistIn( IPersistInNamed persistNamed, IAuxiliaryDataManager auxData )
   {
      Object name = persistNamed.read( NAME );
      Object value = persistNamed.read( VALUE );
      return new Property( name, value );
   }

   /**
    * Determine if the two objects are "the same" for the specific object.
    * This is based on an understanding of the ValueClass and the data.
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
      if ( !( right instanceof Property ) )
         return 0;
      Property l = (Property)left,
               r = (Property)right;
      // Exact equality on both name and value, with no nested compare and no partial score. left's
      // name and value must be non-null because equals is called on them.
      return l.getProperty().equals( r.getProperty() ) && l.getValue().equals( r.getValue() ) ? 100 : 0; 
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
    * @return the fully qualified name of the ValueClass
    */
   public String getCanonicalName()
   {
      return CANONICALNAME;
   }

   /**
    * Provide the fully qualified class name of the ValueClass for which
    * this ValueClass Manager provides operations.
    *    
    * @return the fully qualified class name of the ValueClass
    */
   public String getClassName()
   {
      return CLASSNAME;
   }

}
