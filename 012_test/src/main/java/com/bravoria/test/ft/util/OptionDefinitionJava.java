/*
 * Holds the definition of one typed option: its name, a type code from 1 to 6, a read-only flag,
 * its text fields, and a default, minimum and maximum value. The value setters parse their string
 * input according to the current type code. Because of that, setType must be called first; with
 * the initial code 0, those setters store nothing. The description and label getters resolve
 * message ids, and toString renders the fields, picking range or legal-value output by type.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.sys.SpyVector;

import java.util.Vector;

/**
 * The OptionDefintionJava class defines an Option.
 *
 * Option types: 1 string, 2 boolean, 3 integer, 4 long, 5 float, 6 double.
 */
public class OptionDefinitionJava extends OptionAdapter
{
    protected static final String MSG_ID_CHAR = "%"; // Character used to denote the description/label as a message-id

    protected String name          = null;
    /**
     * The value 0 matches no case in the parsing setters or in getTypeToString, so it reads as
     * "undefined".
     */
    protected int    type          = 0; // undefined
    protected boolean readOnly       = false;
    protected Object defaultValue  = null;
    protected String description   = null;
    protected String label         = null;
    protected String category      = null;
    protected Object min           = null;
    protected Object max           = null;
    protected Vector  legalValues   = null;


  public OptionDefinitionJava(String name)
  {
    // If isValidName rejects the name, name stays null, and toString then prints it as "null".
    if(isValidName(name))
    {
      this.name = name;
    }
  }

  public void    setType(int type)         { this.type = type; }
  public void    setReadOnly(boolean state){ readOnly = state; }
  public void    setDescription(String s)  { description = s; }
  public void    setLabel(String s)        { label = s; }
  public void    setCategory(String s)     { category = s; }


  public void setDefaultValue(String s)
  {
    // Null or empty input leaves the previous default unchanged rather than clearing it.
    if((s==null) || (s.length()==0))
    {
      return;
    }

    switch(getOptionType())
    {
    case 1:  defaultValue = s;                break; // string
    // Boolean parsing never fails: "true" in any letter case gives true, and any other text, such
    // as "yes", gives false.
    case 2:  defaultValue = new Boolean(s);   break; // boolean
    // Numeric parsing throws NumberFormatException on malformed text, such as "12a", or "1.5" for
    // an integer type, and the old default is kept.
    case 3:  defaultValue = new Integer(s);   break; // integer
    case 4:  defaultValue = new Long(s);      break; // long
    case 5:  defaultValue = new Float(s);     break; // float
    case 6:  defaultValue = new Double(s);    break; // double
    }
  }


  public void setMinimumValue(String s)
  {
    if((s==null) || (s.length()==0))
    {
      return;
    }

    // Only codes 3 to 6 have a range, so a bound given for a string or boolean option is silently
    // ignored.
    switch(getOptionType())
    {
    case 3:  min = new Integer(s); break; // integer
    case 4:  min = new Long(s);    break; // long
    case 5:  min = new Float(s);   break; // float
    case 6:  min = new Double(s);  break; // double
    }
  }


  public void setMaximumValue(String s)
  {
    if((s==null) || (s.length()==0))
    {
      return;
    }

    switch(getOptionType())
    {
    case 3:  max = new Integer(s); break; // integer
    case 4:  max = new Long(s);    break; // long
    case 5:  max = new Float(s);   break; // float
    case 6:  max = new Double(s);  break; // double
    }
  }


  public void setLegalValues(Vector v)
  {
    // Stores the caller's Vector itself, so later changes to it show up in getLegalValues and
    // toString.
    legalValues = v;
  }

  public String  getName()                  { return name;         }
  public int     getOptionType()            { return type;         }
  public boolean isReadOnly()               { return readOnly;     }
  public String  getRawDescription()        { return description;  }
  /**
   * A leading "%" marks the text as a message id: "%opt.desc" is resolved by calling
   * Message.fmt("opt.desc"), while text without the marker is returned as is.
   */
  public String  getDescription()           { return description != null && description.startsWith(MSG_ID_CHAR) ? Message.fmt(description.substring(1)) : description;  }
  public String  getRawLabel()              { return label;        }
  public String  getLabel()                 { return label != null && label.startsWith(MSG_ID_CHAR)      ? Message.fmt(label.substring(1))       : label;        }
  public String  getCategory()              { return category;     }
  public Object  getDefaultValue()          { return defaultValue; }
  public Object  getMinimumValue()          { return min;          }
  public Object  getMaximumValue()          { return max;          }
  public Vector  getLegalValues()           { return legalValues;  }


  public String toString()
  {
    StringBuffer buf = new StringBuffer("OptionDefinitionJava");

    buf.append(new StringBuffer(" name=").append(getName()).toString());
    buf.append(new StringBuffer(" type=").append(getTypeToString()).toString());
    buf.append(new StringBuffer(" readOnly=").append(isReadOnly()).toString());
    buf.append(" defaultValue=");
    buf.append(defaultValue != null ? defaultValue : "<no value specified>");
    buf.append(" description=");
    buf.append(description != null ? description : "<no value specified>");
    buf.append(" label=");
    buf.append(label != null ? label : "<no value specified>");
    buf.append(" category=");
    buf.append(category != null ? category : "<no value specified>");

    // Boolean options print neither range nor legal values; numeric ones print min and max, and
    // string ones print the legal values.
    switch(type)
    {
    case 3: // integer
    case 4: // long
    case 5: // float
    case 6: // double
      buf.append(" minimumValue=");
      buf.append(min != null ? min : "<no value specified>");
      buf.append(" maximumValue=");
      buf.append(max != null ? max : "<no value specified>");
      break;
    case 1: // string
      buf.append(new StringBuffer(" legalValues=").append(getLegalValuesToString()).toString());
      break;
    }

    return buf.toString();
  }


  private Vector getLegalValues(OptionDefinition option)
  {
    // Copies the option's legal values into a new Vector element by element, giving null when the
    // option has no SpyVector and an empty Vector when it has an empty one.
    Vector vector = null;

    SpyVector values = option.getLegalValues();

    if(values != null)
    {
      vector = new Vector();

      int length = values.size();
      for(int i=0 ; i < length ; i++)
        vector.addElement(values.get(i));

      return vector;
    }

    return vector;
  }


  private String getLegalValuesToString()
  {
    StringBuffer buf = new StringBuffer();

    if(legalValues != null)
    {
      int length = legalValues.size();
      for(int i=0 ; i < length ; i++)
      {
        // Joins the values without spaces, so ["a","b","c"] gives "a,b,c"; an empty Vector gives
        // an empty string, unlike the placeholder used for null.
        if(i > 0)
          buf.append(",");

        buf.append(legalValues.elementAt(i));
      }
    }
    else
    {
      buf.append("<no values specified>");
    }

    return buf.toString();
  }


  private String getTypeToString()
  {
    switch(type)
    {
    case 2: return "boolean";
    case 1: return "string";
    case 3: return "integer";
    case 4: return "long";
    case 5: return "float";
    case 6: return "double";
    }

    return "undefined";
  }

}
