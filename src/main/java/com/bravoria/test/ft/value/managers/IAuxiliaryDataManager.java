package com.bravoria.test.ft.value.managers;

/**
 * This interface is passed to within persistOut and persistIn calls performed by IManageValueClass implementations
 * in situations where it is necessary to perform an additional data handling. Namely it is used for saving and retrieving
 * data that does not belong to the normal persisted output but which is essential for the manageable object, for example
 * binary data associated with some instance.<br>
 * In order to implement part of the persisting the IManageValueClass implementation registers some auxiliary data (maybe
 * section of some binary arrray or say collection of some objects) and the caller (most often Manager) provides
 * a name for it which refers to a file in archive.
 * This allows several persisted streams to be combined into a single archive without the need to encode or unencode
 * these streams as string data.
 */

public interface IAuxiliaryDataManager 
{
  /**
   * Registers externalized data. The persistor will associate the data with a persisted object
   * which will store the data location within the persisted stream thus allowing deserialization
   * of complex objects.
   * <p><b>Parameters:</b>
   *   <ul>
   *     <li>externalData - is a value that will uniquely reference an external data record.</li>
   *   </ul>
   * </p>
   */
  public void registerAuxiliaryData(String externalData);
  /**
   * Returns the name of the auxiliary file containing specific data for a complex object. This method allows
   * arbitrary complex objects (such as the XML DOM) to be stored to disk in an efficient manner and
   * allows tools to manage persistors efficiently by controlling the persistence and recall of external data.<br>
   * The registration part of this feature must be performed  by in embedded call to {@link #registerAuxiliaryData(String)}.
   * This means that the {@link IManageValueClass#persistOut(Object, IPersistOut, IAuxiliaryDataManager)}
   * implementation will usually store some data somewhere and register them by {@link #registerAuxiliaryData(String)}
   * by providing some meaningful name of them. This name can be anything, it just must be persisted (i.e. passed
   * as some of persisting primitives or objects) so that later <i>IAuxiliaryDataManager</i> instance passed to 
   *  {@link IManageValueClass#persistIn(IPersistIn, IAuxiliaryDataManager)} could return a stream by providing this
   * name back. Since such a stream may contain any data that <i>IManageValueClass</i> implementation chooses to store 
   * within  {@link IManageValueClass#persistOut(Object, IPersistOut, IAuxiliaryDataManager)} method
   * some prefix (for example the canonical name of the type) must be used as part of what is registered. 
   *
   * <p><b>Parameters:</b>
   *   <ul>
   *     <li>externalData - is a unique reference used at persistence time to uniquely identify the location of
   *         external data.</li>
   *   </ul>
   * </p>
   * <p><b>Returns:</b>
   *   <ul>
   *     <li>The name of the auxiliary file containing specific data for object.</li>
   *   </ul>
   * </p>
   */
  public String getAuxiliaryDataFileName(String externalData);
}
