/*
 * Represents a Flex calendar control during recording and playback. GetMethodSpec turns recorded
 * scroll, selectText and type events into script method specifications, and the public action
 * methods replay them by sending named events through domain.playback for this object's player and
 * automation id. The property table and the single verification point both read selectedDate from
 * the domain, and getDataDrivableCommand turns the current selection into a datapool-driven change
 * call. getObjectClassName decides which test object class is reported and whether text input is
 * allowed.
 */
package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.recorder.MethodNotSupportedException;
import com.bravoria.test.ft.script.FlexDateChooserDetails;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.awt.Point;
import java.util.Hashtable;

public class FlexDateChooserProxy extends FlexObjectProxy
{
	private static final String PROPERTY_SELECTED_DATE="selectedDate";
	private static final String PROPERTY_MAX_YEAR="maxYear";
	private static final String PROPERTY_MIN_YEAR="minYear";
	private static final String PROPERTY_DISPLAYEDMONTH="displayedMonth";
	private static final String PROPERTY_DISPLAYEDYEAR="displayedYear";
	private static final String PROPERTY_DISABLED_DAYS="disabledDays";
	/**
	 * Array order sets the mapping from recorded scroll numbers, counted from 1: 1 gives
	 * NEXT_MONTH, 2 NEXT_YEAR, 3 PREVIOUS_MONTH and 4 PREVIOUS_YEAR.
	 */
	private static final String DateScrollValue[]={"NEXT_MONTH","NEXT_YEAR","PREVIOUS_MONTH","PREVIOUS_YEAR"};
	private static final String TESTDATA_DATE = "Selected Date";

	public FlexDateChooserProxy(FlexTestDomainImplementation theDomain, IChannel channel, String theAutomationID)
	{
		super(theDomain, channel, theAutomationID);
	}

	public FlexDateChooserProxy(FlexTestDomainImplementation theDomain, String theAutomationID)
	{
		super(theDomain, theAutomationID);
	}

	/**
	 * A class name equal to FlexDateField, ignoring case, gets the date field test object; every
	 * other class, FlexDateChooser included, gets the chooser test object.
	 */
	public String getTestObjectClassName()
	{
		if(getObjectClassName().equalsIgnoreCase("FlexDateField"))
			return "FlexDateFieldTestObject";
		return "FlexDateChooserTestObject";
	}

	public String getRole()
	{
		return "Calendar";
	}

	public Hashtable getProperties()
	{
		Hashtable props = super.getProperties();
		props.put("selectedDate", getProperty("selectedDate"));
		props.put("maxYear", getProperty("maxYear"));
		props.put("minYear", getProperty("minYear"));
		props.put("displayedMonth", getProperty("displayedMonth"));
		props.put("displayedYear", getProperty("displayedYear"));
		props.put("disabledDays", getProperty("disabledDays"));
		return props;
	}

	public Hashtable getTestDataTypes()
	{
		HashtableEx result = new HashtableEx();
		result.put("Selected Date",Message.fmt("flex.datechooser.datavp_text"));
		return result;
	}

	/**
	 * The requested type is not checked: the result holds selectedDate as read from the domain, or
	 * an empty string when the domain returns null.
	 */
	public ITestData getTestData(String testDataType)
	{
		TestDataText text = new TestDataText();
		Object propValue = null;
		propValue =  domain.getProperty(getPlayerId(), (String) theTestObject,"selectedDate");
		if (propValue != null)
		{
			text.setData((String)propValue);
		}else
		{
			text.setData("");
		}
		return text;
	}
	
	/**
	 * Builds a change call whose argument is a datapool reference seeded with the current
	 * selectedDate, so a script can replay different dates; with no selection it returns null.
	 */
	public MethodSpecification getDataDrivableCommand()
	{
		debug.verbose("FlexDateChooserProxy.getDataDriveableCommand: start");
		String selected = (String) getProperty(PROPERTY_SELECTED_DATE);
		String selectedDate = null;
		if (selected != null)
			selectedDate = selected;
		if (selectedDate != null) {
			debug.verbose("FlexDateChooserProxy.getDataDriveableCommand: date = "+selectedDate);
			return MethodSpecification.proxyMethod(this, "change", new Object[] { MethodSpecification.datapoolRef(selectedDate)});
		}
		debug.verbose(getClass().getName() + ".getDataDriveableCommand: no options found!");
		return(null);
	}
	
	
	public MethodSpecification GetMethodSpec(String eventName, String eventArgs) {
		debug.debug("GetMethodSpec called for " + getObjectClassName());
		debug.debug("eventName " + eventName + " args [" + eventArgs + "]");
		// Modifier flags are captured before any branch so each returned specification carries the
		// state at the time the event was recorded.
		this.preDownState= getScriptCommandFlags();
		Object[] argsArr = (Object[])null;
		try
		{
			if(eventName.equalsIgnoreCase("scroll"))
			{
				if (eventArgs.length() >0)
				{
					// The argument is a 1-based number: "3" indexes DateScrollValue[2] and yields
					// the script constant FlexDateChooserDetails.PREVIOUS_MONTH. A number outside
					// 1 to 4 throws, and the catch below hands the event to the parent; empty
					// arguments record scroll with no parameters.
					int dateScroll=Integer.parseInt(eventArgs);
					String dateScrollDetails="FlexDateChooserDetails."+DateScrollValue[dateScroll-1];
					debug.debug("The datescroll value is "+dateScrollDetails);
					argsArr = new Object[] {MethodSpecification.scriptConstant(dateScrollDetails) };
					debug.debug("The methodspecification script constant "+ argsArr);
				}
				return (MethodSpecification.proxyMethod(this, eventName, argsArr, this.preDownState));
			}
			else if(eventName.equalsIgnoreCase("selectText"))
			{
				 // Arguments look like "3_RFT_SEP_7", decoded to Point(3,7); equal start and end
				 // turn the event into a click, and 0 and 0 leave the argument list null.
				 String indices[]=eventArgs.split("_RFT_SEP_");
				 if(indices.length != 0)
				 {	
					 int start=Integer.decode(indices[0]);
					 int end=Integer.decode(indices[1]);
					 if(start==end)
						 eventName="click"; 
					 if(start!=0||end!=0)
					 {
						 Point pt=new Point(start,end);
						 argsArr=new Object[]{pt};
					 }
				 }
				 return (MethodSpecification.proxyMethod(this, eventName, argsArr, this.preDownState));
			}
			else if(eventName.equalsIgnoreCase("type"))
			{
				 String text=new String();
				 // Recorded type events become inputKeys calls: "a" alone gives inputKeys("a"),
				 // while "a_RFT_SEP_2" adds the decoded modifier and selects the two-argument
				 // overload.
				 String methodName="inputKeys";
				 String[] argsArray=eventArgs.split("_RFT_SEP_");
				 argsArr=new Object[argsArray.length > 1 ? 2 : 1];
				 text=text.concat(argsArray[0]);
				 argsArr[0]=text;
				 if(argsArray.length > 1)
					 argsArr[1]=new Integer(Integer.decode(argsArray[1]));
				 return (MethodSpecification.proxyMethod(this, methodName, argsArr, this.preDownState));
			}
		}
		catch(Throwable exc)
		{
			// Parse or index failures are logged and fall through to the parent's generic
			// handling, as do event names not matched above.
			debug.error("Exception constructing proxy method spec[" + exc + "]");
		}
		return super.GetMethodSpec(eventName, eventArgs);
	}
		
	public void open() 
	{
		domain.playback(getPlayerId(), (String) theTestObject,"Open", "");
	}

	public void close() 
	{
		domain.playback(getPlayerId(), (String) theTestObject,"Close", "");
	}
	
	public void change(String itemName)
	{
		domain.playback(getPlayerId(), (String) theTestObject,"Change", itemName);
	}	
	
	/**
	 * Objects whose class is exactly FlexDateChooser reject text input; others replay it as the
	 * same Change event that change sends.
	 */
	public void input(String itemName)
	{
		if(getObjectClassName().equals("FlexDateChooser"))
			throw new MethodNotSupportedException(getObjectClassName()+".selectText");
		domain.playback(getPlayerId(), (String) theTestObject,"Change", itemName);
	}
	
	public void scroll(String dateScrollDetails)
	{
		// The script constant is turned back into a number and sent as a decimal string, the
		// numeric form GetMethodSpec parses for scroll events.
		int dateChooserScroll = FlexDateChooserDetails.getDateNumber(dateScrollDetails);
		domain.playback(getPlayerId(), (String)theTestObject,"Scroll", new StringBuffer().append(dateChooserScroll).toString());
	}
	
	public void inputKeys(String keyCode)
	{
		domain.playback(getPlayerId(), (String) theTestObject,"Type", keyCode);
	}
	
	/**
	 * Key and modifier are joined with _RFT_SEP_, the layout GetMethodSpec splits when recording
	 * type events; type below sends identical Type events.
	 */
	public void inputKeys(String keyCode, int keyModifier)
	{
		String keyDetails=new StringBuffer().append(keyCode).append("_RFT_SEP_").append(keyModifier).toString();
		domain.playback(getPlayerId(), (String) theTestObject,"Type", keyDetails);
	}

	public void type(String keyCode)
	{
		domain.playback(getPlayerId(), (String) theTestObject,"Type", keyCode);
	}
	
	public void type(String keyCode, int keyModifier)
	{
		String keyDetails=new StringBuffer().append(keyCode).append("_RFT_SEP_").append(keyModifier).toString();
		domain.playback(getPlayerId(), (String) theTestObject,"Type", keyDetails);
	}
	
	public void selectText(Point point)
	{
		// The point's x and y are sent as selection start and end, in the form GetMethodSpec
		// parsed.
		if(getObjectClassName().equals("FlexDateChooser"))
			throw new MethodNotSupportedException(getObjectClassName()+".selectText");
		String args=new StringBuffer().append(point.x).append("_RFT_SEP_").append(point.y).toString();
		domain.playback(getPlayerId(), (String) theTestObject,"SelectText", args);
	}
}
