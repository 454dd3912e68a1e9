// Stands in for the TPTP test platform's configuration model factory.
package org.eclipse.hyades.models.common.configuration;

public class Common_ConfigurationFactory {
    public static final Common_ConfigurationFactory eINSTANCE = new Common_ConfigurationFactory();

    public CFGPropertyGroup createCFGPropertyGroup() { return new CFGPropertyGroup(); }
    public CFGComparableProperty createCFGComparableProperty() { return new CFGComparableProperty(); }
}
