// Stands in for the TPTP test platform's execution environment: the named, ordered variables a run gets.
package org.eclipse.hyades.execution.core;

public interface IExecutionEnvironment {
    IOrderedProperty getEnvByName(String name);
    void setEnv(IOrderedProperty property);
    void addEnv(IOrderedProperty property);
    IOrderedProperty[] getEnv();
}
