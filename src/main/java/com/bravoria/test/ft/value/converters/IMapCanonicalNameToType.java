package com.bravoria.test.ft.value.converters;

/**
 * An interface that can be implemented in order to support conversion from canonical type names to types and type names
 * (class names). A single class (value class) might be represented by various type names depending on the 
 * persistency format used for serialization. Particular value types might support one or more persistency formats,
 * which likely use the same  simple type names to represent the persisted content. This interface can be used
 * to translate backward from a type name to the type itself. 
 *
 * @see IMapTypeToCanonicalName IMapTypeToCanonicalName - inverse interface for similar purpose
 */
public interface IMapCanonicalNameToType
{
  /**
   * Provides a type for a type name that is provided within persisted data. It is up to the specific
   * implementation to decide whether or not given typeName contains a package name
   * or not. Same way specific implementation may return type defined in any available classLoader. 
   * Type names are well known to Java or .NET and must be postfixed with "[]" if denoting 
   * arrays, i.e. preserve the type name syntax defined by Java or .NET. 
   * 
   * <p><b>Parameters:</b>
   *   <ul>
   *     <li>canonicalName - the type name for which to return the Class.</li>
   *   </ul>
   * </p>
   * 
   * <p><b>Returns:</b>
   *   <ul>
   *     <li>The Class representing the requested type, or null if the requested type can 
   *         not be mapped to an implementing type or the request can not be satisfied 
   *         by this instance.</li>
   *   </ul>
   * </p>
   */
  public Class getTypeForCanonicalName(String canonicalName);
  /**
   * Provides a type name for a primitive, array, or object type name that is used
   * within persisted data. This method is also valid if the provided canonical name is already actual type.
   * The implementation would return the same canonicalName value in this case.
   *
   * <p><b>Parameters:</b>
   *   <ul>
   *     <li>canonicalName - a canonical name (unique, language independent name).</li>
   *   </ul>
   * </p>
   *
   * <p><b>Returns:</b>
   *   <ul>
   *     <li>The type name to be used for building a class which can handle
   *         the value of specified nature, or null if mapping to any known type name is not feasible.</li>
   *   </ul>
   * </p>
   */
  public String getTypeNameForCanonicalName(String canonicalName); 
}
