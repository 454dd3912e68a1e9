/*
 * String keys for object map properties. All of them use a "#" prefix except CLASS, which is
 * ".class".
 */
package com.bravoria.test.ft.script;

/**
 * Names of object map properties.
 */
public interface IMapPropertyName {
    public static final String MAPID = "#id";
    public static final String STATE = "#state";
    public static final String DESCRIPTIVENAME = "#name";
    public static final String ROLE = "#role";
    public static final String DOMAIN = "#domain";
    public static final String TESTOBJECTCLASSNAME = "#testobject";
    /**
     * The only key here without the "#" prefix.
     */
    public static final String CLASS = ".class";
    public static final String SCRIPTNAME = "#scriptname";
    public static final String DESCRIPTION = "#description";
    public static final String PROXYCLASSNAME = "#proxy";
    public static final String NESTEDCOMMENT = "#comment";
}
