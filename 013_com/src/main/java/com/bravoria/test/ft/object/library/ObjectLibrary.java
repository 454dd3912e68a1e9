/*
 * Builds a readable context description for a mapped test object by looking up a placeholder
 * template and expanding it against that object. Java-domain objects use javaContextData, and all
 * other domains use htmlContextData. A lookup tries the object's class name first and its proxy
 * class name second. Expansion reuses one lazily created resolver and Placeholders pair owned by
 * the shared library instance, and an empty expansion counts as no description, which is what
 * isContextTestObject tests for.
 */
package com.bravoria.test.ft.object.library;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.recorder.MtoResolvePlaceholder;
import com.bravoria.test.ft.recorder.Placeholders;
import com.bravoria.test.ft.util.FtDebug;

import java.util.Hashtable;

/**
 * The <b>object library</b> manages recognition of objects within the application described by the
 * optional <b>context</b> portion of the default criteria (in the New context). This allows the
 * Object Library to remember sections of applications that appeared in a previous window with its
 * different context identity and instruct the Robot to work with its context identity instead.
 */

public class ObjectLibrary {

  /**
   * Debug variable
   */
  private static FtDebug debug = new FtDebug("library");

  // The one true object library
  private static ObjectLibrary defaultObjectLibrary = null;

  // The single resolver for placeholders
  private MtoResolvePlaceholder resolver = null;
  private Placeholders processPlaceholders = null;

  // Table of html descriptions
  private static Hashtable htmlContextData = new Hashtable(24);
  static {
    // Templates hold %...% placeholders that Placeholders expands against the current mapped
    // object. Keys are matched exactly against class or proxy class names.
    htmlContextData.put("Html.HtmlBrowser", "%map:role%: %map:.browserName%");
    htmlContextData.put("Html.HtmlDocument", "%map:role%: ^%map:.title%: ^%map:.url%");
  }

  private static Hashtable javaContextData = new Hashtable(24);
  static {
    // AWT
    javaContextData.put(".java.awt.FrameProxy", "%map:role%: %map:.captionText%");
    javaContextData.put(".java.awt.WindowProxy", "%map:role%: %map:.captionText%");
    javaContextData.put(".java.jfc.JFrameProxy", "%map:role%: %map:.captionText%");
    javaContextData.put("java.awt.Dialog", "%map:role%: %map:.captionText%");
    javaContextData.put(".java.awt.FileDialogProxy",
        "%map:role%^: %map:.mode%^^: %map:.captionText%^");

    javaContextData.put(".java.awt.PanelProxy", "%map:role%^: %map:.tabText%%map:.tabIndex%^");
    javaContextData.put(".java.jfc.JPanelProxy", "%map:role%^: %map:.tabText%%map:.tabIndex%^");
  }

  /**
   * Retrieve the Object Library, which contains the one true list of test object context data.
   * 
   * @return ObjectLibrary The ObjectLibrary instance, which is a singleton.
   */
  public static ObjectLibrary getObjectLibrary() {
    // The instance is created on first use and every later call returns it, so the placeholder
    // resolver inside it is shared by all callers.
    if (defaultObjectLibrary == null) defaultObjectLibrary = new ObjectLibrary();
    return defaultObjectLibrary;
  }


  /**
   * Determine if there is a context test object description that applies to the test object.
   * 
   * @param aMTO the object in question.
   * 
   * @return boolean true if there is a context description, false otherwise.
   */
  public boolean isContextTestObject(IMappedTestObject aMTO) {

    return contextTestObjectDescription(aMTO) != null;
  }

  /**
   * Determine if there is a context test object description that applies to the test object.
   * 
   * @param aMTO the object in question.
   * 
   * @return String null or the resultant context data.
   */
  public String contextTestObjectDescription(IMappedTestObject aMTO) {
    String theData = null;

    if (aMTO == null) return theData;

    // Domain names match case-insensitively, so "Java" also selects the Java table. Every other
    // domain, not only HTML, falls back to the HTML table.
    if (aMTO.getDomainName().equalsIgnoreCase("java")) {
      theData = getDescription(javaContextData, aMTO);
    } else {
      theData = getDescription(htmlContextData, aMTO);
    }
    return theData;
  }

  private String getDescription(Hashtable ht, IMappedTestObject aMTO) {

    Object theKey = ht.get(aMTO.getClassName());
    if (theKey == null) {
      theKey = ht.get(aMTO.getProxyClassName());
    }

    if (theKey != null) {
      // The resolver and Placeholders are created together on the first template hit and kept for
      // the life of the instance.
      if (processPlaceholders == null) {
        resolver = new MtoResolvePlaceholder();
        processPlaceholders = new Placeholders(resolver);
      }

      // The shared resolver must point at this object before process runs; otherwise placeholders
      // would expand against the previously described object.
      resolver.updateMappedTestObject(aMTO);
      theKey = processPlaceholders.process((String) theKey);
      // An expansion that yields an empty string is reported as null, so isContextTestObject
      // returns false for it, as it does for an unmatched class.
      if (theKey != null && ((String) theKey).equals("")) {
        theKey = null;
      }
    }

    return (String) theKey;
  }
}
