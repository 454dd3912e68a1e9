/*
 * Builds one row of a tree table that compares a mapped test object with a cached live object. A
 * test-object row works out its score the first time getScore is called. That call runs scoreNode,
 * which rebuilds the row's children as property rows, each holding that property's match value.
 * The object score is a weighted mismatch total where lower is better, while a property score is
 * better the higher it is. getIcon turns either kind of score into one of four icons that are
 * loaded once at class load. toString shows either the object's description or the property key.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.PropertyAccessException;
import com.bravoria.test.ft.PropertyNotFoundException;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.MappedTestObjectProperty;
import com.bravoria.test.ft.recorder.CachedTestObject;
import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This class represents a data row in the <code>TreeTable</code>
 * control: either a test object node or a property node with its match score.
 */
class OmUpdateTreeTableNode extends DefaultMutableTreeNode
{
  private static final FtDebug debug = new FtDebug("ui");
  /**
   * Set only for test-object rows; property rows leave mto and testObj null, so toString falls
   * back to the property key.
   */
  IMappedTestObject mto = null;
  CachedTestObject testObj = null;
  String property = null;
  /**
   * A negative value means the score has not been computed yet. getScore treats any negative value
   * this way, while property rows get their score at construction.
   */
  int score = -1;
  boolean testObjectNode = false;

  /**
   * Both thresholds are read once, when the class loads, so later option changes are not seen by
   * getIcon.
   */
  private static final int lowThreshold = OptionManager.getInteger("rt.recognition_threshold");
  private static final int highThreshold = OptionManager.getInteger("rt.recognition_threshold_lastchance");

  /**
   * getIcon relies on this order: index 0 is good, 1 okay, 2 warning and 3 error.
   */
  private static final ImageIcon icons[] = loadIcons();
  /**
   * Sentinel total for rows that cannot match. scoreNode assigns it rather than adding it, which
   * replaces any penalty summed so far, although later properties can still add to it.
   */
  public  static final int VERY_BAD = 1000000;
  private static final String  EOL = "\n";

  Vector children;

  // CONSTRUCTORS

  /**
   * Initializes a new instance of the <code>OmUpdateTreeTableNode</code> class.
   */
  public OmUpdateTreeTableNode()
  {
    super();
  }

  /**
   * Initializes a new instance of the <code>OmUpdateTreeTableNode</code> class.
   * @param mto The <code>IMappedTestObject</code> to display.
   * @param testObj The <code>CachedTestObject</code> to consider.
   */
  public OmUpdateTreeTableNode(IMappedTestObject mto, CachedTestObject testObj)
  {
    super();
    this.mto = mto;
    this.testObj = testObj;
    // Marks the row so getIcon uses the threshold rules; score stays at -1, so the first getScore
    // call computes it and fills the children.
    testObjectNode = true;
  }

  /**
   * Initializes a new instance of the <code>OmUpdateTreeTableNode</code> class.
   * @param property The property key.
   * @param score The score for the property key.
   */
  public OmUpdateTreeTableNode(String property, int score)
  {
    super();
    this.property = property;
    this.score = score;
    testObjectNode = false;
  }

  // METHODS

  /**
   * Gets a value indicating if this node represents a test object.
   * @return <code>true</code> if this node represents a test object.
   */
  public boolean isTestObjectNode()
  {
    return testObjectNode;
  }

  /**
   * Gets the <code>ImageIcon</code> object associated with the node.
   * @return The <code>ImageIcon</code> object associated with the node.
   */
  public ImageIcon getIcon()
  {
    // Reads the score field directly rather than calling getScore, so an object row shows a
    // meaningful icon only after getScore has run. A score of 0 is good, a score up to the low
    // threshold is okay and a score up to the high threshold is a warning. For example, with
    // thresholds of 10 and 20, a score of 15 gives the warning icon.
    if (testObjectNode)
    {
      if (score == 0)
      {
        return icons[0];
      }
      else if (score <= lowThreshold)
      {
        return icons[1];
      }
      else if (score <= highThreshold)
      {
        return icons[2];
      }
    }
    else
    {
      // Property rows rank the other way: 100 is a full match, 51 to 99 is okay and 1 to 50 is a
      // warning.
      if (score == 100)
      {
        return icons[0];
      }
      else if (score > 50)
      {
        return icons[1];
      }
      else if (score > 0)
      {
        return icons[2];
      }
    }

    // Reached by object scores above the high threshold and by property scores of 0 or less.
    return icons[3];
  }

  /**
   * Gets the <code>IMappedTestObject</code> in the node.
   * @return The <code>IMappedTestObject</code> in the node.
   */
  public IMappedTestObject getMto()
  {
    return mto;
  }

  /**
   * Sets the <code>IMappedTestObject</code> in the node.
   * @param mto The <code>IMappedTestObject</code> to be placed in the node.
   */
  public void setMto(IMappedTestObject mto)
  {
    this.mto = mto;
  }

  /**
   * Gets the <code>CachedTestObject</code> in the node.
   * @return The <code>CachedTestObject</code> in the node.
   */
  public CachedTestObject getTestObject()
  {
    return testObj;
  }

  /**
   * Sets the <code>CachedTestObject</code> in the node.
   * @param testObj The <code>CachedTestObject</code> in the node.
   */
  public void setTestObject(CachedTestObject testObj)
  {
    this.testObj = testObj;
  }

  /**
   * Gets the score associated with the node.
   * For a data item node, this is the node's score. If the score was not yet set, it is computed.
   * @return The node score.
   */
  public int getScore()
  {
    // The first call computes and caches the score. Computing it also rebuilds the child property
    // rows, so they exist only after this has run.
    if (score < 0)
    {
      score = scoreNode(mto, testObj);
    }

    return score;
  }

  /**
   * Sets the score associated with the node.
   * @param score The node score.
   */
  public void setScore(int score)
  {
    // Setting a negative value makes the next getScore call compute the score again and rebuild
    // the children.
    this.score = score;
  }

  /**
   * Loads the icons used in the TreeTable.
   * @return An array of <code>ImageIcon</code> images.
   */
  protected static ImageIcon[] loadIcons()
  {
    return new ImageIcon[]
                        {
                          loadIcon("signal_good_16"),
                          loadIcon("signal_okay_16"),
                          loadIcon("signal_warning_16"),
                          loadIcon("signal_error_16")
                        };
  }

  /**
   * Load the icon that corresponds to an image.
   * @param name The name of the image for which to load the icon.
   * @return The <code>ImageIcon</code> object.
   */
  protected static ImageIcon loadIcon(String name)
  {
    try
    {
      // Any Throwable, including Errors, triggers one retry with the fallback image; if that also
      // fails, null is returned and getIcon may then return null.
      return UiUtil.createImageIcon(name);
    }
    catch (Throwable t)
    {
      // Checking the name stops the fallback from calling itself forever.
      if (!name.equals("expand_all_16"))
      {
        return loadIcon("expand_all_16");
      }
    }

    return null;
  }

  /**
   * Gets the low threshold value.
   * @return The low threshold value.
   */
  protected static int getLowThreshold()
  {
    return lowThreshold;
  }

  /**
   * Gets the high threshold value.
   * @return The high threshold value.
   */
  protected static int getHighThreshold()
  {
    return highThreshold;
  }

  /**
   * Gets the score of the data item.
   * @param mto The <code>IMappedTestObject</code> in the node.
   * @param testObj The <code>CachedTestObject</code> in the node.
   * @return The score of the data item.
   */
  private int scoreNode(IMappedTestObject mto, CachedTestObject testObj)
  {
    int total = 0;

    // When either object is missing, the total is VERY_BAD and a single explanatory child row with
    // score 0 is added.
    if ((mto == null) || (testObj == null))
    {
      total = VERY_BAD;
      removeAllChildren();
      this.add(new OmUpdateTreeTableNode(Message.fmt("map.ui.update.choose.no_test_object"), 0));
    }
    else
    {
      // Clears earlier rows so that scoring again does not duplicate them.
      removeAllChildren();

      // A .class row is always added, with 100 on a match or 0 on a mismatch, and scoring goes on
      // so that every property is still listed.
      if (!mto.getClassName().equals(testObj.getObjectClassName()))
      {
        total = VERY_BAD;
        this.add(new OmUpdateTreeTableNode(".class", 0));
      }
      else
      {
        this.add(new OmUpdateTreeTableNode(".class", 100));
      }

      // The domain row is added only on a mismatch.
      if (!mto.getDomainName().equals(testObj.getDomain().getName()))
      {
        total = VERY_BAD;
        this.add(new OmUpdateTreeTableNode("#domain", 0));
      }

      for (Enumeration e = mto.getPropertyEnumeration(); e.hasMoreElements(); )
      {
        MappedTestObjectProperty prop = (MappedTestObjectProperty) e.nextElement();
        int weight = prop.getWeight();
        String key = prop.getKey();

        // Skips artificial properties, .class (handled above) and any weight of 0 or less, so only
        // positively weighted properties affect the total.
        if (!mto.isArtificialProperty(key) && (!key.equals(".class")) && (weight > 0))
        {
          Object value = prop.getValue();
          Object actual = null;
          boolean found = false;

          // All three catch arms act alike: if the live value cannot be read, the row gets score 0
          // and found stays false.
          try
          {
            actual = testObj.getProperty(key);
            found = true;
          }
          catch (PropertyNotFoundException pnfe)
          {
            this.add(new OmUpdateTreeTableNode(key, 0));
          }
          catch (PropertyAccessException pae)
          {
            this.add(new OmUpdateTreeTableNode(key, 0));
          }
          catch (Throwable t)
          {
            this.add(new OmUpdateTreeTableNode(key, 0));
          }

          if (found)
          {
            int doCompare = RegisteredConverters.doCompare(value, actual);

            // The penalty is the shortfall from 100 times the weight. For example, weight 3 and a
            // compare result of 80 add (100 - 80) * 3 = 60, and a full match adds 0.
            total += (100 - doCompare) * weight;
            this.add(new OmUpdateTreeTableNode(key, doCompare));
          }
          else
          {
            // A single unreadable property makes the whole object VERY_BAD.
            total = VERY_BAD;
          }
        }
      }
    }

    return total;
  }

  /**
   * Gets a string representing the node.
   * @return The string object representing the node.
   */
  public String toString()
  {
    // Object rows show their description; property rows show the key, or the message text for the
    // no-test-object row.
    if (mto != null)
    {
      return mto.getSimpleDescription();
    }

    return property;
  }

}
