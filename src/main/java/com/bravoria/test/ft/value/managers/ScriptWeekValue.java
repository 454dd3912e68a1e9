/*
 * Persists script Week values as three ints, scores two weeks 100 only when week, month and year
 * all match, and builds an atWeek script call. The persisted order is month, week, year, while the
 * constructor and the script call take week, month, year, so the readers reorder the values.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.Week;
import com.bravoria.test.ft.sys.IValueFactoryProvider;
import com.bravoria.test.ft.sys.MethodSpecification;

/** * Week objects contain a week, a month and a year */public class ScriptWeekValue
  implements IManageValueClass, IValueFactoryProvider
{
  private static final String CLASSNAME = "com.bravoria.test.ft.script.Week";
  private static final String CANONICALNAME = ".script.Week";
  
  private static final String MONTH = "Month";
  private static final String WEEK = "Week";
  private static final String YEAR = "Year";
  
  public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
  {
    Week date = (Week)theObject;
    
    persist.write("Month", date.GetMonth());
    persist.write("Week", date.GetWeek());
    persist.write("Year", date.GetYear());
  }
  
  public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
  {
    // Item 0 is the month and item 1 is the week, matching persistOut. The two are swapped when
    // passed to the constructor.
    int month = persist.readInt(0);
    int week = persist.readInt(1);
    int year = persist.readInt(2);
    return new Week(week, month, year);
  }
  
  public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
  {
    // Reads by position like the overload above, rather than by key name.
    int month = persist.readInt(0);
    int week = persist.readInt(1);
    int year = persist.readInt(2);
    return new Week(week, month, year);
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
    if (!(right instanceof Week)) {
      return 0;
    }
    Week l = (Week)left;
    Week r = (Week)right;
    
    // Any single differing field gives 0, with no partial score.
    if ((l.GetWeek() == r.GetWeek()) && (l.GetMonth() == r.GetMonth()) && (l.GetYear() == r.GetYear()))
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
    return ".script.Week";
  }
  
  public String getClassName()
  {
    return "com.bravoria.test.ft.script.Week";
  }
  
  public MethodSpecification getValueFactory(Object theObject)
  {
    Week date = (Week)theObject;
    Object[] args = (Object[])null;
    
    // The week comes first here, following the constructor's order rather than the persisted
    // order.
    args = new Object[] { new Integer(date.GetWeek()), new Integer(date.GetMonth()), new Integer(date.GetYear()) };
    
    return MethodSpecification.scriptMethod("atWeek", args);
  }
}
