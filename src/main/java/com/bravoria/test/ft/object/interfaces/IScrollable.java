package com.bravoria.test.ft.object.interfaces;

/**
 * Mixin for scrolling objects: absolute position per axis, plus page and line steps in four
 * directions.
 */
public interface IScrollable
{
  /*anything that scrolls needs to be scrollable -- multiple-inherit from this interface*/
  public void hScrollTo(int pos);
  public void vScrollTo(int pos);
  public void scrollPageUp();
  public void scrollPageDown();
  public void scrollPageLeft();
  public void scrollPageRight();
  public void scrollLineUp();
  public void scrollLineDown();
  public void scrollLineLeft();
  public void scrollLineRight();
}
