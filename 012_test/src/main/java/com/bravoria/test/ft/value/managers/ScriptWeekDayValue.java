/*
 * Persists script WeekDay values as three ints (month, week day and year), scores two of them 100
 * only when all three match, and builds an atWeekDay script call from the same three numbers.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.WeekDay;
import com.bravoria.test.ft.sys.IValueFactoryProvider;
import com.bravoria.test.ft.sys.MethodSpecification;

/** * WeekDay objects contain a month, a week day and a year */public class ScriptWeekDayValue
  implements IManageValueClass, IValueFactoryProvider
{
  private static final String CLASSNAME = "com.bravoria.test.ft.script.WeekDay";
  private static final String CANONICALNAME = ".script.WeekDay";
  
  private static final String MONTH = "Month";
  private static final String DAY = "WeekDay";
  private static final String YEAR = "Year";
  
  public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
  {
    WeekDay date = (WeekDay)theObject;
    
    // Both persistIn overloads depend on this write order of month, week day and year, since each
    // reads items 0, 1 and 2 by position.
    persist.write("Month", date.GetMonth());
    persist.write("WeekDay", date.GetWeekDay());
    persist.write("Year", date.GetYear());
  }
  
  public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
  {
    int month = persist.readInt(0);
    int day = persist.readInt(1);
    int year = persist.readInt(2);
    return new WeekDay(month, day, year);
  }
  
  public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
  {
    // Reads by position like the other overload, not by key name, and passes month, day and year
    // in the order the constructor takes them.
    int month = persist.readInt(0);
    int day = persist.readInt(1);
    int year = persist.readInt(2);
    return new WeekDay(month, day, year);
  }
  
  public int compare(Object left, Object right, ICompareValueClass nested)
  {
    if (left == right) {
      return 100;
    }
    if ((left == null ? 1 : 0) != 0) {
      return 0;
    }
    if ((right == null ? 1 : 0) != 0) {
      return 0;
    }
    if (!(right instanceof WeekDay)) {
      return 0;
    }
    WeekDay l = (WeekDay)left;
    WeekDay r = (WeekDay)right;
    
    // There is no partial score, so a single differing field, such as the year, drops the result
    // to 0.
    if ((l.GetWeekDay() == r.GetWeekDay()) && (l.GetMonth() == r.GetMonth()) && (l.GetYear() == r.GetYear()))
    {
      return 100;
    }
    return 0;
  }
  
  public Object createValue(Object sourceToCopy)
  {
    return null;
  }
  
  public String getCanonicalName()
  {
    return ".script.WeekDay";
  }
  
  public String getClassName()
  {
    return "com.bravoria.test.ft.script.WeekDay";
  }
  
  public MethodSpecification getValueFactory(Object theObject)
  {
    WeekDay date = (WeekDay)theObject;
    Object[] args = (Object[])null;
    
    // The arguments follow the constructor's order of month, week day and year.
    args = new Object[] { new Integer(date.GetMonth()), new Integer(date.GetWeekDay()), new Integer(date.GetYear()) };
    
    return MethodSpecification.scriptMethod("atWeekDay", args);
  }
}
