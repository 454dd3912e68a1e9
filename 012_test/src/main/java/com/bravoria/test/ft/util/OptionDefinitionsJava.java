/*
 * Collects option definitions in a lazily created Vector and renders them one per line, each line
 * followed by CRLF, using each definition's own toString.
 */
package com.bravoria.test.ft.util;

import java.util.Vector;

/**
 * The OptionDefintionsJava class contains an Vector of options.
 *
 */
public class OptionDefinitionsJava
{
  /**
   * Stays null until the list-taking constructor runs or addOption is first called, so getOptions
   * can return null.
   */
  private Vector options = null;

  public OptionDefinitionsJava()
  {
  }


  public OptionDefinitionsJava(Vector options)
  {
    this.options = options;
  }


  public void addOption(OptionDefinitionJava option)
  {
    if(options == null)
    {
      options = new Vector();
    }

    options.addElement(option);
  }


  public Vector getOptions()
  {
    return options;
  }


  public String toString()
  {
    StringBuffer buf = new StringBuffer("OptionDefinitionsJava\r\n");

    Vector options = getOptions();
    if(options != null)
    {
      for( int i=0; i < options.size() ; i++ )
      {
        // Each element must be an OptionDefinitionJava; anything else placed in the list passed to
        // the constructor causes a ClassCastException here.
        OptionDefinitionJava option = (OptionDefinitionJava)options.elementAt(i);
        buf.append(option.toString());
        buf.append("\r\n");
      }
    }

    return buf.toString();
  }


  private static FtDebug debug = new FtDebug("optionDefinitionsJava");

}
