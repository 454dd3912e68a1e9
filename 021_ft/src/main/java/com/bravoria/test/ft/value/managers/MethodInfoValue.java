package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.value.MethodInfo;

/**
 * Support for persistence 
 */
public class MethodInfoValue implements IManageValueClass
{
   /**
    * Must match the fully qualified name of the MethodInfo class this manager handles.
    */
   private static final String CLASSNAME = "com.bravoria.test.ft.value.MethodInfo";
   private static final String CANONICALNAME = ".MethodInfo";

   /**
    * These keys are the element names that persistOut writes and the named persistIn reads back;
    * renaming one stops stored data from being read.
    */
   private static final String CLASS = "Cl";
   private static final String NAME = "Name";
   private static final String SIGNATURE = "Sig";

   /**
    * Create the Object in storeable form. Our request to perform the 
    * operation was processed by the object. Now serialize the data in the 
    * object.
    *   
    * @param theObject object to save. The ValueClass that is provided with this
    *          object is determined by the CanonicalForm given for the manager 
    *          when the manager was registered.
    * @param persist the handle to use to perform the serialization
    * @param auxData the object used to aid in serialization
    */
   public void persistOut( Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData )
   {
      // The write order of class, name and signature must match positions 0, 1 and 2 read by the
      // positional persistIn.
      MethodInfo mi = (MethodInfo)theObject;
      persist.write( CLASS, mi.getDeclaringClass() );
      persist.write( NAME, mi.getName() );
      persist.write( SIGNATURE, mi.getSignature() );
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
      // Positional reads depend on the order used in persistOut; any reordering there must be
      // repeated here.
      String cl = (String)persist.read( 0 );
      String name = (String)persist.read( 1 );
      String sig = (String)persist.read( 2 );
      return new MethodInfo( cl, name, sig  );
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
       String cl = (String) persistNamed.read( CLASS );
       String name = (String) persistNamed.read( NAME );
       String sig = (String) persistNamed.read( SIGNATURE );
       return new MethodInfo( cl, name, sig  );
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
      // A null or non-MethodInfo right scores 0. left is cast unchecked and equals is called on
      // it, so it must be a non-null MethodInfo.
      if ( right == null || !( right instanceof MethodInfo ) )
         return 0;
      MethodInfo mLeft = (MethodInfo) left;
      MethodInfo mRight = (MethodInfo) right;
      // All-or-nothing score with no partial match; nested is not used.
      return mLeft.equals( mRight ) ? 100 : 0;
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
