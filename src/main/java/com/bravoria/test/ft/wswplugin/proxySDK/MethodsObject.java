/*
 * Holds one method name together with the feature it was listed under. Equality and hash use only
 * the name, so the same method under two features counts as equal, and toString gives the label a
 * viewer shows.
 */
package com.bravoria.test.ft.wswplugin.proxySDK;

// 
// This class represents one of the methods.
// 
public class MethodsObject
{
    private String name;
    private FeatureObject parent;

    public MethodsObject(String name,FeatureObject parent)
    {
        this.name = name;
        this.parent = parent;
    }

    public String getName()
    {
        return name;
    }

    public FeatureObject getParent()
    {
        return parent;
    }


    public String toString()
    {
        return name;
    }

    public int hashCode()
    {
        return name.hashCode();
    }

    public boolean equals(Object target)
    {
        // A target that is not a MethodsObject, null included, compares unequal.
        if (target instanceof MethodsObject)
        {
            MethodsObject tempObject = (MethodsObject) target;
            return this.getName().equals(tempObject.getName());
        }
        return false;
    }
}
