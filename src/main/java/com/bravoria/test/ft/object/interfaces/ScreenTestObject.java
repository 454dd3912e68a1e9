package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.ocr.OcrExtensionUtil;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.IFtVerificationPoint;
import com.bravoria.test.ft.vp.VerificationPointException;
import com.bravoria.test.ft.vp.impl.FtVerificationPoint;
import com.bravoria.test.ft.vp.impl.TestData;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

 /**
 * Screen test object (for verification point use)
 * 
 * @see TestObject
 */
public class ScreenTestObject extends GuiTestObject
{
    /***
     * Constructor (for internal use) 
     */
    public ScreenTestObject()
    {
		// The screen object is anchored on the shared root test object.
		super(RootTestObject.getRootTestObject());
    }
    
	private FtDebug debug = new FtDebug("ScreenTestObject");

	/**
	 * Returns the bounding rectangle of the screen.
	 * @return Rectangle
	 */
    public Rectangle getScreenRectangle()
	{
		// The size comes from the AWT default toolkit. The origin is always 0,0.
		Dimension scrsize = Toolkit.getDefaultToolkit().getScreenSize();

		return new Rectangle( 0,0,scrsize.width,scrsize.height);

	}

	/**
	 * Returns TRUE at all times.
	 * @return boolean
	 */
	public boolean ensureObjectIsVisible()
	{
		return true;
	}

	/**
	 * Returns the internal classname for this object.
	 * @return String
	 */
	public String getObjectClassName()
	{
		return getClass().getName();
	}

	/**
	 * Returns null at all times.
	 * @return ScriptCommandFlags
	 */
	 public ScriptCommandFlags getScriptCommandFlags()
	 {
	 	return null;
	 }

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.object.interfaces.TestObject#isMappedObject()
	 */
	public boolean isMappedObject()
	{
		return false;
	}
	
	/**
	 * Returns null at all times.
	 * @return Hashtable
	 */
	 public Hashtable getTestDataTypes()
	 {
	 	return null;
	 }

	/**
	 * Returns null at all times.
	 * @return Hashtable
	 */
	public Hashtable getProperties()
	{
		return null;
	}

	/**
	 * Returns the recognition properties of this object instance
	 * @return Hashtable
	 */
	public Hashtable getRecognitionProperties()
	{
		// The screen is identified by a single property, name=Screen.
		HashtableEx result = new HashtableEx();
		result.put("name","Screen");
		return result;
	}
/* (non-Javadoc)
 * @see com.bravoria.test.ft.object.interfaces.TestObject#getVisibleArea()
 */
public Rectangle getVisibleArea() {
			return getScreenRectangle();
	}
	
/**
 * Perform specified verification point on this object and compare result to expected data.
 * @param baseline the expected verification point containing the data to compare
 * @return true if data matched  
 * @exception VerificationPointException if the baseline verification point 
 *  is of the wrong type
 */
	public boolean performTest(IFtVerificationPoint baseline)
    {
		
		// Zero delay and zero maximum time select the defaults, and a true comparison counts as a
		// pass.
		return performTest(baseline, 0d, 0d, true);
    }
/**
 * Overload of performTest(IFtVerificationPoint) with control over whether a true comparison counts as a pass
 * @return true if the comparison was successful
 */	
	public boolean performTest(IFtVerificationPoint baseline, boolean compareTrueEqualsPass)
    {
		return performTest(baseline, 0d, 0d, compareTrueEqualsPass);
    }
	
	/**
	 * Perform specified verification point on this object and compare result
	 * to expected data.
	 * @param baseline baseline
	 * @param delayBetweenRetries 0=use default
	 * @param maximumTestTime 0=use default
	 * @return true if data matched  
	 * @exception VerificationPointException if the baseline verification point 
	 *  is of the wrong type
	 */
	public boolean performTest(IFtVerificationPoint baseline, double delayBetweenRetries, double maximumTestTime)
    {	
	  return performTest(baseline, delayBetweenRetries,maximumTestTime, true);
    }
	
	/**
	*Performs the verification point compare operation with control of the timing of the
	*compare tries.
	* @param baseline      input verification point; must be a screen image verification point
	* @param delayBetweenRetries delay between compare tries, 0 = use default
	* @param maximumTestTime    maximum summed test duration, 0 = use default
	* @param compareTrueEqualsPass whether a true comparison counts as a pass
	* @return a <code>boolean</code> specifying success
	* @exception VerificationPointException thrown when the vp parameter is invalid
	* @see com.bravoria.test.ft.vp.IFtVerificationPoint
	*/
	public boolean performTest(IFtVerificationPoint baseline, double delayBetweenRetries, double maximumTestTime, boolean compareTrueEqualsPass)
    {		
		
			if (baseline == null) {
			String msg = Message.fmt("testobject.perform_test.requires_non_null_baseline");
			debug.warning(msg);
			throw new IllegalArgumentException(msg);
		}
			
			// Only FtVerificationPoint baselines are checked here. Any other implementation goes
			// straight to its own performTest.
			if (baseline instanceof FtVerificationPoint)
			{
				TestData basedata = (TestData)((FtVerificationPoint)baseline).load(FtVerificationPoint.BASELINE);
			
			  if ((basedata!= null) && (!(basedata instanceof TestData)))
			  
				  throw new VerificationPointException(Message.fmt("vp.dynamic.unknown_expected_type", ((FtVerificationPoint)baseline).getVPName()));
                                   
			  // The expected data must be an image described as "Screen". Otherwise
			  // IllegalArgumentException is thrown.
			  if ((!basedata.getDataType().equals("image")) || (!basedata.getDescription().equals("Screen")))
			  {
	
				 String msg = Message.fmt("screen.perform_test.requires_screenvp");
				 debug.warning(msg);
				 throw new IllegalArgumentException(msg);
	
			  }
		      ((FtVerificationPoint) baseline).setData(FtVerificationPoint.OBJECT_UNDER_TEST, this);
      		}
		
		return baseline.performTest(delayBetweenRetries, maximumTestTime, compareTrueEqualsPass);
    }



/**
 * Finds a word or sentence within a region of the screen using OCR.
 * 
 * @param input the word or sentence being searched
 * @param rectangle the region of the screen to search
 * @return a rectangle array giving the positions of the text in screen coordinates
 */
public Rectangle[] getScreenRectangleForText(String input,Rectangle rectangle)
{
   OcrExtensionUtil ocr=new OcrExtensionUtil();	
   BufferedImage image;
   // Throws CoordinateOffScreenException if the region extends past the right or bottom edge of
   // the screen.
   image = RootTestObject.getRootTestObject().getScreenSnapshot(rectangle);
   Rectangle []rect=ocr.getRectForText(image,input);	
	
   // translate from snapshot coordinates to screen coordinates
   for(int i=0; i< rect.length; i++)
   {
   	   // OCR positions are relative to the snapshot. A match at (10,5) inside a region starting at
   	   // (200,300) becomes (210,305).
   	   rect[i].x=rect[i].x + rectangle.x ;
	   rect[i].y=rect[i].y + rectangle.y ;	
   }
   return rect;
}

public int hashCode()
{
	// Every instance returns the same hash code.
	return 1923456;
}

}
