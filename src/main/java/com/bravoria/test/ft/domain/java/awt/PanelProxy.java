package com.bravoria.test.ft.domain.java.awt;

public class PanelProxy extends ComponentProxy {

  public PanelProxy(Object theObjectInTheSUT) {
    super(theObjectInTheSUT);
  }

  public String getRole() {
    // A panel with tab recognition properties is a tabbed page.
    if (null != getAddedRecognitionPropertyValue(".tabText")
      || null != getAddedRecognitionPropertyValue(".tabIndex")) {
      return "TabbedPage";
    }
    return "Panel";
  }

  /**
   * Mapped only when extra recognition properties were added.
   */
  public boolean shouldBeMapped() {
    return hasAddedRecognitionProperties();
  }

}
