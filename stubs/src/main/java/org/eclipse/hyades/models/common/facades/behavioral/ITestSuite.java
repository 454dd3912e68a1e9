// Stands in for the TPTP test platform's ITestSuite facade.
package org.eclipse.hyades.models.common.facades.behavioral;

public interface ITestSuite {
    String getId();
    String getName();
    void setName(String name);
    String getDescription();
    void setDescription(String description);
    String getType();
    void setType(String type);
    IImplementor getImplementor();
}
