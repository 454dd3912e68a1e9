package com.bravoria.test.ft.value.managers;

/**
 * The interface should be implemented by classes that provide manager functionality
 * for some value object. Such manager change persisted date presentation when recalled
 * from mapped type to the value object specific data and vice versa
 */
public interface IManageValueClass 
{
  /**
   * This method provides an externalized representation of the provided object.
   * Once the externalized representation of the object is acquired it can be reconstructed by
   * using the app.persistor.PersistorRepository instance like thus:
   * new PersistorRepository().createPersistedObject(canonicalName)
   * It is important to note that the canonical name for an object must be unique and follow 
   * the canonical naming specification that is shared with .NET.
   * The actual operation of persisting to a stream of primitive types is handled by the
   * IPersistOut implementation provided to this function.
   * 
   * <b>Parameters:</b>
   *   <ul>
   *     <li> persist: An implementation of the IPersistOut interface that allows 
   *         primitive types to be persisted to the zip file. Once all primitives are persisted 
   *         the resulting data will pe persisted with a canonical index that is linked to the 
   *         class that persisted the data.<br>
   *      <code>
   *      <pre>
   *        // sample taken from TestObject JavaBean implementation
   *        public void persistOut(Object om, IPersistOut poPersist) throws FTWrappedException 
   *        {  
   *          Object data = ((TestObject)om).getDataObject();
   *          poPersist.write(NAME, getName());
   *        }
   *      </pre>
   *    </li>
   *  </ul>
   */
  public void persistOut (Object o, IPersistOut persist, IAuxiliaryDataManager auxData);
  /**
   * This method must be overridden to support the creation of a Java object from a persisted object.
   * The method will be called on the implementation of the class that supports the canonical name
   * that was stored as part of the persisted stream. The actual data stored will be in the same
   * format as when it was stored. The implementation of this method is responsible for extracting
   * the object wrapped in some stream of bytes.<br>
   *
   * Example on how to use this method with simple types:
   *          <pre>
   *            // string
   *            public Object persistIn(IPersistIn piPersist, IAuxiliaryDataManager auxiliaryDataManager) {
   *              String str = piPersist.read();
   *              return str;
   *           }
   *              
   *            // int
   *           public Object persistIn(IPersistIn piPersist) {
   *             int theInt = piPersist.readInt(0);
   *             return new Integer(theInt);
   *            }
   *            
   *           // double
   *           public Object persistIn(IPersistIn piPersist) {
   *             double theDouble = piPersist.readDouble(0);
   *             return new Double(theDouble);
   *            }
   *          </pre>
   * An example of how to deal with read a complex object is shown here: <br>
   *   <pre>
   *   public Object persistIn(IPersistIn piPersist, IAuxiliaryDataManager auxiliaryDataManager) {
   *              return  ((IPersistInNamed)perInstream).read(java.util.Date.class.getName());
   *   }
   *   </pre>
   * </p>
   *
   * <p><b> Parameters:</b>
   *  <ul>
   *    <li>piPersist: An implementation of the IPersistIn interface that allows 
   *        primitive types to be read from the archive without requiring knowledge
   *        of the underlying persistence format. Note that this interface cannot 
   *        be guaranteed to honor the order of items read back. For this reason a 
   *        IPersistInNamed instance is provided for persistent objects which can 
   *        not be reliably stored by some subsystem used for persisting.
   *     </ul>
   * </p>
   * <p><b>Returns:</b>
   *   <ul>
   *     <li>The instance of the Java object constructed by this implementation.</li>
   *   </ul>
   * </p>
   */
  public Object persistIn (IPersistIn piPersist, IAuxiliaryDataManager auxiliaryDataManager);
  /**
   * This method must be overridden to support the creation of a Java object from a persisted object.
   * The method will be called on the implementation of the class that supports the canonical name
   * that could be determined from stored namespace. The actual data stored will be in the same
   * format as when it was stored. The implementation of this method is responsible for extracting
   * the object wrapped in some stream of bytes.<br>
   *
   * Example on how to use this method with simple types:
   *          <pre>
   *            // string
   *            public Object persistIn(IPersistInNamed piPersist, IAuxiliaryDataManager auxiliaryDataManager) {
   *              String str = piPersist.read(STR_NAME);
   *              return str;
   *           }
   *              
   *            // int
   *           public Object persistIn(IPersistInNamed perIn, IAuxiliaryDataManager auxiliaryDataManager) {
   *             int theInt = piPersist.readInt(INT_NAME);
   *             return new Integer(theInt);
   *            }
   *            
   *           // double
   *           public Object persistIn(IPersistInNamed perIn, IAuxiliaryDataManager auxiliaryDataManager) {
   *             double theDouble = piPersist.readDouble(DOUBLE_NAME);
   *             return new Double(theDouble);
   *            }
   *          </pre>
   * An example of how to deal with read a complex object is shown here: <br>
   *   <pre>
   *  public Object persistIn(IPersistIn piPersist, IAuxiliaryDataManager auxiliaryDataManager) {
   *              return  piPersist.read(java.util.Date.class.getName());
   *   }
   *   </pre>
   * </p>
   *
   * <p><b> Parameters:</b>
   *  <ul>
   *    <li>piPersist: An implementation of the IPersistInNamed interface that allows 
   *        primitive types to be read from the archive without requiring knowledge
   *        of the underlying persistence format. Note that this interface cannot
   *        be guaranteed to honor the order of items read back. For this reason, this method
   *        must always be used to persist "unmanaged" objects. Every unmanaged object
   *        must be persisted with an unique name associated with it.<br>
   *      <b>Warning:<b> obtained from this parameter <i>IPersistInNamed</i> instance
   *        could have incomplete list of names for read data
   *     </ul>
   * </p>
   * <p><b>Returns:</b>
   *   <ul>
   *     <li>The instance of the Java object constructed by this implementation.</li>
   *   </ul>
   * </p>
   */
  public Object persistIn (IPersistInNamed piPersist, IAuxiliaryDataManager auxiliaryDataManager);
  /**
   * This method defines how two objects differ from each other
   * This method must implement logic of comparing object current instance with specified
   * object (say <b>o</b>), which represents the nature of this manager.
   * Since different objects may be compared and their comparrison may be based on different
   * policies the interface <i>ICompareValueClass</i> has been introduced which allows calling
   * modules (managers) to dynamically decide how the objects need to be compared.
   * @param   theObject - "current" object for this implementation
   * @param   o object being compared with
   * @param   comparer an actual comparison engine. The method must implement a comparer 
   *          object to be used for comparing keys of this object with specified
   *          object, if nested object are to be compared.
   * @return percentage describing how preciselly current object is equal to specified object<br>
   *    Values range from 0 to 100, 0 means no similarity between two objects, 100 means that this 
   *    particular instance fully matches parameter <b>o</b>
   */
  public int compare(Object theObject, Object o, ICompareValueClass comparer);
  /**
   * Creates a copy of specified object instance<br>
   * If sourceToCopy is null the methods returns null
   * @param sourceToCopy   object to be cloned
   * @return    copy of specified object
   */
  public Object createValue(Object sourceToCopy);
  /** 
   * Returns the (canonical) name of the persisted type that is handled by this 
   * manager if this type is referenced in other class to be persited.
   * Implementation of this function must be consistent with implementation 
   * of method {@link #getClassName()} and canonical name must be consistent
   * with the persister repository. 
   * @return     name of the type that is handled by this manager
   * @see #getClassName
   */
  public String getCanonicalName();
  /**
   * Returns the class object fully qualified name (package.ClassName) handled
   * by this manager.
   * Implementation of this function must be consistent with implementation 
   * of method {@link #getCanonicalName()} and class name must be consistent
   * with the persister repository.  
   * @return     name of the class that is handled by this type associated manager.
   * @see #getCanonicalName
   */
  public String getClassName();
}
