package com.bravoria.test.ft.script;

import com.bravoria.test.ft.object.map.IMappedTestObject;

import java.util.Enumeration;

/**
 * This interface describes a test script and the resources
 * associated with it.
 */
public interface IScriptDefinition extends IScript {
    /**
     * Returns the current object map name.
     * @return the object map name
     */
    public String getMapName();

    /**
     * Set the name of the object map.
     * @param mapName the name of the map
     */
    public void setMapName(String mapName);

    /**
     * Returns whether the map is private to the script.
     * @return true if the map is private, otherwise false
     */
    public boolean isPrivateMap();

    /**
     * Returns the helper super class.
     * @return The helper super class.
     */
    public String getHelperSuperClass();

    /**
     * Sets the helper super class.
     * @param superClass The helper super class.
     */
    public void setHelperSuperClass(String superClass);    

    /**
     * Adds the specified TestObjectName to the script.
     * @param TestObjectName the unique name of the TestObjectName to add
     * @param qualifiedTestObjectTypeName the fully qualified test object type name
     * @param role the role of the test object
     */
    public void addTestObjectName(String TestObjectName, String qualifiedTestObjectTypeName, String role);

    /**
     * Removes the specified TestObjectName from the script.
     * @param TestObjectName the unique name of the TestObjectName to remove
     */
    public void removeTestObjectName(String TestObjectName);

    /**
     * Rename a test object.
     * @param oldMapName actual Map name
     * @param newMapName new map name
     */
    public void renameTestObject(String oldMapName, String newMapName);
    
    /**
     * Returns true if the script and TestObjectName are already associated.
     * @param TestObjectName the unique name of the TestObjectName
     * @return true if the TestObjectName is found, otherwise false
     */
    public boolean hasTestObjectName(String TestObjectName);

    /**
     * Returns the object map id for the testObjectName.
     * @param testObjectName the unique name of the TestObjectName
     * @return The map id.
     */
    public String getMapId(String testObjectName);

    /**
     * Returns the object role for the testObjectName.
     * @param testObjectName the unique name of the TestObjectName
     * @return The role associated with this object.
     */
    public String getRole(String testObjectName);

   /**
     * Get a value to indicate if the objectname is deleted from the object map
     * or not.
     * @param testObjectName the unique name of the TestObjectName
     * @return boolean to indicate if the test object name value is deleted
     * from map or not
     */
    public boolean isDeletedFromMap(String testObjectName);

    /**
     * Set a value on the objectname to indicate whether this item is deleted from the
     * object map.
     * @param testObjectName the unique name of the TestObjectName
     * @param deletedFromMap boolean to indicate if the test object name
     * value should be marked as deleted from map
     */
    public void setDeletedFromMap(String testObjectName, boolean deletedFromMap);

    /**
     * Returns the full TestObjectName associated with testObjectName.
     * @param testObjectName the unique name of the TestObjectName
     * @return The full TestObjectName
     */
    public String getTestObjectName(String testObjectName);

    /**
     * Returns the full TestObjectName associated with a test object instance.
     * @param testObject the test object instance
     * @return The full TestObjectName associated with a test object instance
     */
    public String getTestObjectName(IMappedTestObject testObject);

    /**
     * Returns the base TestObjectName associated with a test object instance.
     * @param testObject the test object instance
     * @return The base TestObjectName associated with a test object instance
     */
    public String getTestObjectNameBase(IMappedTestObject testObject);

    /**
     * Returns an Enumeration of all of the TestObjectNames that are associated with the script.
     * @return An Enumeration of all of the TestObjectNames that are associated with the script.
     */
    public Enumeration getTestObjectNames();;

    /**
     * Returns the base file name for verification points.
     * @return The base file name.
     */
    public String getVpBaseFileName();
    
    /**
     * Removes the specified vpName from the script.
     * @param vpName the vpName of the vp to remove
     */
    public void removeVpName(String vpName);

    /**
     * Returns true if the script and vpName are already associated.
     * @param vpName the vpName of the vp
     * @return true if the vp is found, otherwise false
     */
    public boolean hasVpName(String vpName);
    
    /**
     * Returns the Enumeration of all of the vpNames that are associated with the script.
     * @return The Enumeration of all of the vpNames that are associated with the script.
     */
    public Enumeration getVpNames();
    
    /**
     * Returns the file name associated with the vp.
     * @param vpName the vpname
     * @return The file name associated with the vp 
     */
    public String getVpFileName(String vpName);

    /**
     * Returns the base file name for the auxiliaryDataName passed.
     * @param auxiliaryDataName the name of the AuxiliaryData
     * @return  The base file name for the corresponding file
     */
    public String getAuxiliaryDataBaseFileName(String auxiliaryDataName);

    /**
     * Removes the specified auxiliaryDataName from the script.
     * @param verifyID the verification id
     * @param auxiliaryDataName the name of the auxiliaryData
     */
    public void removeAuxiliaryDataName(String verifyID, String auxiliaryDataName);

    /**
     * Returns true if the script and auxiliaryDataName are already associated.
     * @param verifyID the verification id
     * @param auxiliaryDataName the name of the auxiliaryData
     * @return true if the auxiliaryData is found, otherwise false
     */
    public boolean hasAuxiliaryDataName(String verifyID, String auxiliaryDataName);
    
    /**
     * Returns the Enumeration of the auxiliaryDataNames for a verification id.
     * @param verifyID the verification id
     * @return The Enumeration of the auxiliaryDataNames.
     */
    public Enumeration getAuxiliaryDataNames(String verifyID);

    /**
     * Returns the auxiliaryDataFileNames associated with script.
     * @return The Enumeration of the file names
     */
    public Enumeration getAuxiliaryDataFileNames();

    /**
     * Returns the name of the dataset associated with the script, or null.
     */
    public String getDatasetName();

    /**
     * Sets the name of the dataset associated with the script.
     */
    public void setDatasetName(String datasetName);

    /**
     * Returns whether the dataset is private to the script.
     */
    public boolean isPrivateDataset();

    /**
     * Returns the file that holds the script's visual (simplified) script model.
     */
    public java.io.File getModelFile();

    /**
     * Returns the file name of the script's datapool, or null when it has none.
     */
    public String getDatapoolName();

    /**
     * Returns the class name of the iterator that walks the script's datapool, or null.
     */
    public String getDatapoolIteratorClassName();

    /**
     * The datastore the script belongs to.
     */
    public String getDatastore();

    /**
     * The file the script definition is stored in.
     */
    public java.io.File getScriptDefinitionFile();
}
