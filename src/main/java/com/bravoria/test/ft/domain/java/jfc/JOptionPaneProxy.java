/*
 * Reports an option pane with the role "Panel" and always marks it for mapping.
 */
package com.bravoria.test.ft.domain.java.jfc;

public class JOptionPaneProxy extends JComponentProxy {
public JOptionPaneProxy(Object theObjectInTheSUT) {
  super(theObjectInTheSUT);
}

public String getRole() {
  return "Panel";
}

public boolean shouldBeMapped() {
  return true;
}
}
