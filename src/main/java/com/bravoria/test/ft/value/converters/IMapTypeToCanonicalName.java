package com.bravoria.test.ft.value.converters;

/**
 * An interface that can be implemented in order to support conversion from actual types or their names
 * to a general format of canonical name. The goal of the canonical name is to be a common unique type name that
 * can be used for the same purpose as for example ".NET Common Type System" group of types. The canonical
 * naming is related to serialization of data into some common persistency format.<br>
 * Since a single value type can be associated with different concrete types and type names it is always
 * important to be able to perform mapping from a type/type name to a canonical name in the context of
 * a particular persistency format. When this interface is implemented, it should ensure that type/typeName
 * mapping is done with respect to a particular persistency format that the class implements.
 *
 * @see IMapCanonicalNameToType IMapCanonicalNameToType - inverse interface for similar purpose
 */
public interface IMapTypeToCanonicalName 
{
  /**
   * Provides a common unique name, which is a type name used in canonical format (persisted data) for a 
   * class representing particular class in some non-Pure Play technology. For example services supports
   * persisted formats, which include two different definitions for arrange of unsigned 32 bits long, which
   * is: ".script.UInt32" and ".value.UInt32". Both of these should be translated to one canonical name.<br> 
   * This method as opposite to {@link IMapTypeToCanonicalName#getCanonicalNameForType(Class) getCanonicalNameForType(Class)}
   * is to be used for JAVA types.
   *
   * <p><b>Parameters:</b>
   *   <ul>
   *     <li>typeName - the name of an actual type whose canonical name is requested.</li>
   *   </ul>
   * </p>
   *
   * <p><b>Returns:</b>
   *   <ul>
   *     <li>The implementation of this interface returns either an appropriate canonical
   *         name or null if there is no canonical name defined for specified class.
   *     </li>
   *   </ul>
   * </p>
   **/
	public String getCanonicalNameForTypeName(String typeName);
	/**
	 * NOTE: in current implementation Type argument should be Class
	 * @see IMapTypeToCanonicalName#getCanonicalNameForTypeName(String)
	 */
  public String getCanonicalNameForType(Class type);
}
