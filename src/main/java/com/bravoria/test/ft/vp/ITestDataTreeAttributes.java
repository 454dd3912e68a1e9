package com.bravoria.test.ft.vp;

import com.bravoria.test.ft.script.State;

/**
 * Test data tree attributes interface.
 */
public interface ITestDataTreeAttributes extends ITestData {

   /**
    * get the text of this node
    * @return node text
    */
   public String getText();
   /**
    * set the text of this node
    * @param text the node text value
    */
   public void setText(String text);
   /**
    * returns whether this node is checkbox or not
    * @return boolean value indicating whether the node is checkbox or not
    */
   public boolean isCheckbox();
   /**
    * set whether the node is checkbox (true) or not (false)
    * @param b the checkbox attribute of the node
    */
   public void setCheckbox(boolean b);
   /**
    * get the checked state of the node
    * @return returns the state of the node
    */
   public State getCheckState();
   /**
    * set the checked state.
    * @param nodeState the node state to be set
    */
   public void setCheckState(State nodeState);
}
