package com.bravoria.test.ft.value.managers;

/**
 *  The Object comparison interface
 */
public interface ICompareValueClass 
{
  /**
   * The method indicates how precisely current object must be compared to specified
   * object (say <b>o</b>). 
   * Middle comparing level must be applied by compound objects to indicate to an actual comparer object,
   * what exactly must be compared for two objects
   * @param theObject Object being compared
   * @param o         Object being compared with
   * @return percentage describing how precise this object is equal to specified object<br>
   *    Values range from 0 to 100, 0 means no similarity between two objects, 100 means that this 
   *    particular instance fully matches parameter <b>o</b>
   */
  public int compare(Object theObject, Object o);
}
