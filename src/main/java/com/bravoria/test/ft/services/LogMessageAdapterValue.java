/*
 * Value manager for LogMessageAdapter. persistOut writes the result code, event code and headline,
 * then a name item and a value item for each visible property. The two persistIn methods rebuild a
 * message from that layout. Masked properties are never written, so a restored message has neither
 * those properties nor any masks.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Vector;

public class LogMessageAdapterValue implements IManageValueClass
{
  private static FtDebug debug = new FtDebug("log");
  private static final String CLASSNAME = "com.bravoria.test.ft.services.LogMessageAdapter";
	private static final String CANONICALNAME = ".LogMessage";
  private static final String RESULT_CODE = "resultCode";
  private static final String EVENT_CODE  = "eventCode";
  private static final String HEADLINE    = "headline";
  private static final String PROPERTY     = "property";
  private static final String VALUE   = "value";

  /**
   * Scores 100 only when both arguments are the same object. Any other pair scores 0, even when
   * their contents are equal.
   */
  public int compare(Object object1, Object object2, ICompareValueClass source) {
    return (object1 == object2)? 100:0;
  }

  /**
   * Returns the argument itself rather than a copy.
   */
  public Object createValue(Object d) {
    return d;
  }

  public String getCanonicalName() {
	  return CANONICALNAME;
  }
  
  public String getClassName() {
	  return CLASSNAME;
  }

  /**
   * The object must be a LogMessageAdapter, or the cast throws ClassCastException. The write order
   * matters, because persistIn reads by position: first the three fixed fields, then a name item
   * and a value item for each property.
   */
  public void persistOut(Object object, IPersistOut output, IAuxiliaryDataManager auxData) {
      LogMessageAdapter logMessageAdapter = (LogMessageAdapter)object;
      debug.debug(new StringBuffer("LogMessage: ").append(logMessageAdapter.getResult()).append(", ")
		    .append(logMessageAdapter.getEvent()).append(", ")
		    .append(logMessageAdapter.getHeadline()).toString());
      output.write(RESULT_CODE, logMessageAdapter.getResult(), true);
      output.write(EVENT_CODE, logMessageAdapter.getEvent(), true);
      output.write(HEADLINE, logMessageAdapter.getHeadline(), true);
      Vector details = logMessageAdapter.getProperties();
      int size = details != null ? details.size() : 0;
      for (int i = 0; i < size; ++i) {
        LogMessageProperty property = (LogMessageProperty) details.elementAt(i);
        output.write(PROPERTY, property.getName());
        output.write(VALUE, property.getValue());
      }
  }

  /**
   * Items 0, 1 and 2 hold the result, event and headline, and each pair after them holds a name
   * and a value. For example, 7 items give two properties, one from items 3 and 4 and one from
   * items 5 and 6. Properties go through setProperty, so duplicate names are kept.
   */
  public Object persistIn(IPersistIn persistIn, IAuxiliaryDataManager auxData) {
      debug.debug("LogMessage: persistOut");
      LogMessageAdapter logMessageAdapter = new LogMessageAdapter();
      logMessageAdapter.setResult(persistIn.readInt(0));
      logMessageAdapter.setEvent(persistIn.readInt(1));
      logMessageAdapter.setHeadline((String) persistIn.read(2));
      int itemCount = persistIn.getItemCount();
      for (int i = 3; i < itemCount; i += 2) {
        String name = (String) persistIn.read(i);
        Object value = persistIn.read(i + 1);
        logMessageAdapter.setProperty(name, value);
      }
      debug.debug(new StringBuffer("LogMessage: ").append(logMessageAdapter.getResult()).append(", ")
		    .append(logMessageAdapter.getEvent()).append(", ")
		    .append(logMessageAdapter.getHeadline()).toString());
      return logMessageAdapter;
  }

    /**
     * Reads the fixed fields by name, but still reads the properties by position from item 3, as
     * in the positional form.
     */
    public Object persistIn(IPersistInNamed persistIn, IAuxiliaryDataManager auxData) {
      debug.debug("LogMessage: persistOut");
      LogMessageAdapter logMessageAdapter = new LogMessageAdapter();
      logMessageAdapter.setResult(persistIn.readInt(RESULT_CODE));
      logMessageAdapter.setEvent(persistIn.readInt(EVENT_CODE));
      logMessageAdapter.setHeadline((String) persistIn.read(HEADLINE));
      int itemCount = persistIn.getItemCount();
      for (int i = 3; i < itemCount; i += 2) {
        String name = (String) persistIn.read(i);
        Object value = persistIn.read(i + 1);
        logMessageAdapter.setProperty(name, value);
      }
      debug.debug(new StringBuffer("LogMessage: ").append(logMessageAdapter.getResult()).append(", ")
		    .append(logMessageAdapter.getEvent()).append(", ")
		    .append(logMessageAdapter.getHeadline()).toString());
      return logMessageAdapter;
    }


}
