/*
 * Saves and restores an ObjectMap as a list of ObjectMapAttribute items. persistOut writes five
 * fixed attributes (next id, safe id, top-level ids, object set, property set) and then one item
 * for each map attribute. The positional reader relies on that order, while the named reader sorts
 * items by their dotted names. Both readers build the ObjectMap and then call updateParentChild,
 * which turns the parent and owner id properties left on each mapped object into object links by
 * looking those ids up in the new map.
 */
package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Enumeration;

public class ObjectMapValue implements IManageValueClass
{
  // ==========================================================================
  // SECTION: Member Variables
  // ==========================================================================

  /** Class name of the managed value. */
  private static final String CLASSNAME = "com.bravoria.test.ft.object."+
                                          "map.ObjectMap";
  /** Canonical name of the managed value. */
  private static final String CANONICALNAME = ".ObjectMap";

  /**
   * Item name for every attribute written; the readers go by each attribute's own name, not by
   * this one.
   */
  private static final String ATTRIBUTE = "Attribute";
  // NOTE: the '.' prefix keeps these names apart from the map's other attribute names
  private static final String MTOSET = ".MtoSet";
  /**
   * Names of the fixed attributes; the named reader matches each item against these to tell fixed
   * attributes from ordinary ones.
   */
  private static final String NEXTID = ".NextId";
  private static final String SAFEID = ".LastSharedId";
  private static final String TOPOBJS = ".TopObjs";
  private static final String MAPPROPS = ".PropSet";

  // ==========================================================================
  // SECTION: Public Methods
  // ==========================================================================

  /* (non-Javadoc)
   * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistOut(java.lang.Object, com.bravoria.test.ft.value.managers.IPersistOut, com.bravoria.test.ft.value.managers.IAuxiliaryDataManager)
   */
  public void persistOut (Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
  {
    ObjectMap map = (ObjectMap)theObject;
    // NOTE: the fixed attributes are written first, followed by the map's own attributes
    persist.write(ATTRIBUTE, new ObjectMapAttribute(NEXTID, new Long(map.getNextElementId())));
    persist.write(ATTRIBUTE, new ObjectMapAttribute(SAFEID, new Long(map.getSafeElementId())));
    persist.write(ATTRIBUTE, new ObjectMapAttribute(TOPOBJS, map.getTopLevelIdSet()));
    persist.write(ATTRIBUTE, new ObjectMapAttribute(MTOSET, map.getMtoSet()));
    persist.write(ATTRIBUTE, new ObjectMapAttribute(MAPPROPS, map.getMapProperties()));

    for(Enumeration enumeration = map.getAttributeNames();
        enumeration != null &&
        enumeration.hasMoreElements();
        )// WARNING: null return possible!
    {
      String name = (String)enumeration.nextElement();
      // Map attributes follow the five fixed ones, so the positional reader finds them from index
      // 5, or from index 4 when item 4 does not hold a property set.
      persist.write(ATTRIBUTE, new ObjectMapAttribute(name, map.getAttribute(name)));
    }
  }

  /* (non-Javadoc)
   * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistIn(com.bravoria.test.ft.value.managers.IPersistIn, com.bravoria.test.ft.value.managers.IAuxiliaryDataManager)
   */
  public Object persistIn (IPersistIn persist, IAuxiliaryDataManager auxData)
  {
    ObjectMap objectMap = null;
    ObjectMapSet set;
    long nextId;
    long safeId;
    String id;
    ObjectMapTopLevelIdSet topLevel;
    ObjectMapPropertySet mapProps;
    ObjectMapAttribute attr;
    HashtableEx attributes;

    // The positional reader expects the layout persistOut writes: index 0 next id, 1 safe id,
    // 2 top-level ids, 3 object set, 4 map properties.
    set = (ObjectMapSet)((ObjectMapAttribute)persist.read(3)).value;

    // persistOut stores the ids as Long, so toString gives plain decimal digits that parseLong
    // reads back, e.g. Long 42 becomes "42" and then 42.
    id = ((ObjectMapAttribute)persist.read(0)).value.toString();
    nextId = Long.parseLong(id);
    id = ((ObjectMapAttribute)persist.read(1)).value.toString();
    safeId = Long.parseLong(id);
    // Item 2 must hold an ObjectMapTopLevelIdSet, or a null value, or this cast throws
    // ClassCastException.
    topLevel = (ObjectMapTopLevelIdSet)((ObjectMapAttribute)persist.read(2)).value;

    attributes = null;
    mapProps = new ObjectMapPropertySet();
    int len = persist.getItemCount();
    // Item 4 is taken as the property set only if it holds one. Otherwise every item from index 4
    // on is an ordinary attribute, and the property set stays empty. With four or fewer items,
    // attributes stays null.
    if(len > 4) // i.e. there are some attributes
    {
    	int attrIndex = 4;
    	if(persist.read(4) instanceof ObjectMapAttribute
    	   && ((ObjectMapAttribute)persist.read(4)).value instanceof ObjectMapPropertySet)
    	{
    		mapProps = (ObjectMapPropertySet)((ObjectMapAttribute)persist.read(4)).value;
    		attrIndex++;
    	}
        attributes = new HashtableEx(100);
        for(int i = attrIndex ; i < len; i++)
        {
            attr = (ObjectMapAttribute)persist.read(i);
            attributes.put(attr.name, attr.value);
        }
    }
    objectMap = new ObjectMap(set, nextId, safeId, topLevel, attributes,mapProps);

    // Links can only be resolved once the ObjectMap exists, because find looks the ids up in the
    // map itself.
    this.updateParentChild(objectMap);

    return objectMap;
  }

  /* (non-Javadoc)
   * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistIn(com.bravoria.test.ft.value.managers.IPersistInNamed, com.bravoria.test.ft.value.managers.IAuxiliaryDataManager)
   */
  public Object persistIn (IPersistInNamed persist, IAuxiliaryDataManager auxData)
  {
	    ObjectMap objectMap = null;
	    ObjectMapSet set = null;
	    // Defaults for fixed attributes missing from the stream: next id 0 and safe id -1, while
	    // the object set and the top-level ids stay null.
	    long nextId = 0;
	    long safeId = -1;
	    ObjectMapTopLevelIdSet topLevel = null;
	    ObjectMapPropertySet mapProps = null;
	    ObjectMapAttribute attr;
	    HashtableEx attributes = null;

	    mapProps = new ObjectMapPropertySet();
	    int len = persist.getItemCount();
	        // Unlike in the positional reader, attributes is never null here, even when no
	        // ordinary attributes arrive.
	        attributes = new HashtableEx(100);
	        for(int i = 0; i < len; i++)
	        {
	            // Items may arrive in any order, since each one is matched on its own name.
	            attr = (ObjectMapAttribute)persist.read(i);
	            if(attr.name.equals(MTOSET))
	            {
	            	set = (ObjectMapSet)attr.value;
	            }
	            else if(attr.name.equals(NEXTID))
	            {
	            	// This reader expects the id values as Strings; any other type makes the cast
	            	// throw ClassCastException.
	            	nextId = Long.parseLong((String)attr.value);
	            }
				else if(attr.name.equals(SAFEID))
				{
					safeId = Long.parseLong((String)attr.value);
				}
				else if(attr.name.equals(TOPOBJS))
				{
					topLevel = (ObjectMapTopLevelIdSet)attr.value;
				}
				else if(attr.name.equals(MAPPROPS))
				{
					mapProps = (ObjectMapPropertySet)attr.value;
				}
				else  // this is a genuine attribute
				{
					attributes.put(attr.name, attr.value);
				}
			}
			objectMap = new ObjectMap(set, nextId, safeId, topLevel, attributes,mapProps);
			this.updateParentChild(objectMap);
			return objectMap;
     }

    //----------------------------------------------------------------------------//
    private void updateParentChild(ObjectMap objectMap)
    {
        // Walks every mapped object and replaces the "##parent" and "#owner" id properties with
        // real links, throwing ObjectMapFormatException as soon as an id is not found in the map.
        Enumeration elements;
        IMappedTestObject mto;
        IMappedTestObject parent;
        IMappedTestObject owner;
        String parentId;
        Object ownerIdObj;
        String ownerId;

        for(elements = objectMap.elements();
            elements != null &&
            elements.hasMoreElements(); )// WARNING: null return possible!
        {
            mto = (IMappedTestObject)elements.nextElement();

            // The "##parent" property holds the parent's id as a String, and it is removed so it
            // does not stay behind as an ordinary property once the link is set.
            parentId = (String)mto.getProperty("##parent");
            if(parentId != null)
            {
                mto.removeProperty("##parent");
                parent = objectMap.find(parentId);
                if(parent == null)
                {
                	// An unknown parent id aborts the whole read, and the message names both the
                	// missing id and the child.
                	throw new ObjectMapFormatException("Parent: Invalid parent[" + parentId + "] in Object Map for child[" + mto.getSimpleDescription() + "]");
                }
                mto.setParent(parent);
            }

            // The owner id may be any object; its toString value is the id that is looked up.
            ownerIdObj = mto.getProperty("#owner");
            if(ownerIdObj != null)
            {
                ownerId = ownerIdObj.toString();
                mto.removeProperty("#owner");
                owner = objectMap.find(ownerId);
                if(owner != null)
                {
                    mto.setOwner(owner);
                }
                else
                {
                	throw new ObjectMapFormatException("Owner: Invalid owner[" + ownerId + "] in Object Map for owned child[" + mto.getSimpleDescription() + "]");
                }
            }
        }
    }
    //----------------------------------------------------------------------------//

  //---------------------------------------------------------------------------

  /* (non-Javadoc)
   * @see com.bravoria.test.ft.value.managers.IManageValueClass#createValue(java.lang.Object)
   */
  public Object createValue (Object sourceToCopy)
  {
    // Returns null for any source, so no copy of a map is made here.
    return null;
  }

  /* (non-Javadoc)
   * @see com.bravoria.test.ft.value.managers.IManageValueClass#compare(java.lang.Object, java.lang.Object, com.bravoria.test.ft.value.managers.ICompareValueClass)
   */
  public int compare (Object left, Object right, ICompareValueClass nested)
  {
    // Any two maps compare as 0, whatever their contents.
    return 0;
  }

  /* (non-Javadoc)
   * @see com.bravoria.test.ft.value.managers.IManageValueClass#getClassName()
   */
  public String getClassName()
  {
    return CLASSNAME;
  }

  /* (non-Javadoc)
   * @see com.bravoria.test.ft.value.managers.IManageValueClass#getCanonicalName()
   */
  public String getCanonicalName()
  {
    return CANONICALNAME;
  }
}
