/*
 * Converts Week script values to and from a persisted form and compares them. persistOut writes
 * the month, week and year in that order, and both persistIn variants read them back at positions
 * 0, 1 and 2, so the write order and the read indexes must stay matched. getValueFactory describes
 * a value as a call to the script method atWeek with week, month and year arguments.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.Week;
import com.bravoria.test.ft.sys.IValueFactoryProvider;
import com.bravoria.test.ft.sys.MethodSpecification;

public class ScriptWeekValue implements IManageValueClass, IValueFactoryProvider {
   private static final String CLASSNAME = "com.bravoria.test.ft.script.Week";
   private static final String CANONICALNAME = ".script.Week";
   private static final String MONTH = "Month";
   private static final String WEEK = "Week";
   private static final String YEAR = "Year";

   public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
      Week date = (Week)theObject;
      persist.write("Month", date.GetMonth());
      persist.write("Week", date.GetWeek());
      persist.write("Year", date.GetYear());
   }

   /**
    * Reads in the stored month, week, year order but passes the values to the Week constructor as
    * week, month, year; for example, stored fields 3, 2, 2020 produce new Week(2, 3, 2020).
    */
   public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
      int month = persist.readInt(0);
      int week = persist.readInt(1);
      int year = persist.readInt(2);
      return new Week(week, month, year);
   }

   public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
      int month = persist.readInt(0);
      int week = persist.readInt(1);
      int year = persist.readInt(2);
      return new Week(week, month, year);
   }

   /**
    * Returns 100 for a match and 0 otherwise. The same reference, including two nulls, scores 100,
    * while a single null or a right side that is not a Week scores 0. In every other case, all
    * three fields must be equal.
    */
   public int compare(Object left, Object right, ICompareValueClass nested) {
      if(left == right) {
         return 100;
      } else if(left != null && right != null) {
         if(!(right instanceof Week)) {
            return 0;
         } else {
            Week l = (Week)left;
            Week r = (Week)right;
            return l.GetWeek() == r.GetWeek() && l.GetMonth() == r.GetMonth() && l.GetYear() == r.GetYear()?100:0;
         }
      } else {
         return 0;
      }
   }

   public Object createValue(Object sourceToCopy) {
      return null;
   }
   
   public String getValueName() {
      return CANONICALNAME;
   }
   
   public String getClassName() {
      return CLASSNAME;
   }

   public MethodSpecification getValueFactory(Object theObject) {
      Week date = (Week)theObject;
      Object[] args = null;
      args = new Object[] { new Integer(date.GetWeek()), new Integer(date.GetMonth()), new Integer(date.GetYear())};
      return MethodSpecification.scriptMethod("atWeek", args);
   }
}
