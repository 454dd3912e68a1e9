/*
 * Holds string constants used as property-name keys; every key here begins with '#' except CLASS,
 * which begins with '.'.
 */
package com.bravoria.test.ft.script;

public interface IMapPropertyName {
                /** The mapping ID. */
                String MAPID="#id";        
                String STATE="#state";        

                /** Non test-ready properties start with a # character. */
                String DESCRIPTIONOBJECT="#descriptionobject";        
                String DESCRIPTIVENAME="#name";        
                String SIMPLENAME="#simplename";        
                String ROLE="#role";        
                String DOMAIN="#domain";        
                String TESTOBJECTCLASSNAME="#testobject";        
                /**
                 * Unlike every other key here, this one starts with '.' rather than '#', so a '#'
                 * prefix test will not match it.
                 */
                String CLASS=".class";       
                String SCRIPTNAME="#scriptname";      
                String DESCRIPTION = "#description";
                String PROXYCLASSNAME="#proxy";      
                String NESTEDCOMMENT="#comment";     
}
