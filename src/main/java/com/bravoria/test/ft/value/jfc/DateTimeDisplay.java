/*
 * Displays a Date as text and breaks it into year, month, day, hour, minute, second and
 * millisecond parts for property sheets, children and masked comparison. getPropertySet and
 * getMaskedSet split the date with a GregorianCalendar in the default time zone. getDate and
 * updateFromChildren read the same keys back, set the calendar fields and return a new
 * DateWrapper, so the input Date itself is not modified. getValue turns any part type back into an
 * int, and the month is an EnumerationType of the locale's month names whose index equals the
 * Calendar.MONTH value.
 */
package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.jfc.MaskedPropertyComparatorTreeTableSheet;
import com.bravoria.test.ft.ui.jfc.PropertySheet;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.ConstrainedInteger;
import com.bravoria.test.ft.value.DateWrapper;
import com.bravoria.test.ft.value.EnumerationType;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.PropertySet;

import java.awt.Component;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 Value Property Display logic for the Date Time class
*/

public class DateTimeDisplay
	implements IDisplayValueClass
{

    private static final FtDebug debug = new FtDebug( "ui" );

    // mask properties names for difference tree

    private final static String YEAR         = "year";
    /**
     * These keys, with YEAR, are shared by the set builders and by getDate and updateFromChildren;
     * a key missing from the sets yields no edits for that part.
     */
    private final static String MONTH        = "month";
    private final static String DAY          = "day";
    private final static String HOURS        = "hour";
    private final static String MINUTES      = "minute";
    private final static String SECONDS      = "second";
    private final static String MILLISECONDS = "millisecond";
    private final static String CALENDAR     = "calendar";


    /**
     Default constructor
    */

    public DateTimeDisplay()
        {
        super();
        }


    /**
     Provide a string that represents the DateTime object in text form
     This requires formatting a selected date
    */

    public String getPropertyDescription( Object obj )
        {
        // A DateWrapper supplies its own text form.
        if ( obj instanceof DateWrapper )
            {
            return obj.toString();
            }
        else
            {
            // plain java.util.Date is formatted with the default pattern

            Date new_name = (Date)obj;

            // The no-argument SimpleDateFormat uses the default locale's standard pattern and
            // symbols.
            SimpleDateFormat format = new SimpleDateFormat();
            return format.format( new_name );
            }
        }


    /**
     The Date/Time class does not provide a single line component
    */

    public Component getPropertyDisplay( Object obj, boolean edit )
        {
        return null;
        }


    /**
     Provide a property sheet view of the parts of the Date Time object
    */

    public Component getValueDisplay( Object obj, boolean edit, DirtyBit dirty )
        {
        PropertySet set = getPropertySet( obj );

        return new PropertySheet( set, edit, dirty );
        }


    // provide the Date settings in a format appropriate for the property
    // sheet

    private PropertySet getPropertySet( Object obj )
        {
        Date date = (Date)obj;

        // Uses the default time zone and locale, so the parts shown are local time.
        Calendar calendar = new GregorianCalendar();
        calendar.setTime( date );

        PropertySet set = new PropertySet();

        set.addProperty( YEAR, new ConstrainedInteger( calendar.get( Calendar.YEAR ), 0, 9999 ) );

        DateFormatSymbols symbols = new DateFormatSymbols();
        // Calendar.MONTH counts from 0, so March is 2, which is also its index in the month-name
        // array.
        set.addProperty( MONTH, new EnumerationType( calendar.get( Calendar.MONTH ), symbols.getMonths() ) );

        set.addProperty( DAY,    new ConstrainedInteger( calendar.get( Calendar.DAY_OF_MONTH ), 0, 31 ) );
        // Calendar.HOUR_OF_DAY is the 24-hour-clock hour, 0 to 23, so 15:30 appears as 15.
        set.addProperty( HOURS,  new ConstrainedInteger( calendar.get( Calendar.HOUR_OF_DAY ),  0, 23 ) );
        set.addProperty( MINUTES, new ConstrainedInteger( calendar.get( Calendar.MINUTE ),       0, 59 ) );
        set.addProperty( SECONDS, new ConstrainedInteger( calendar.get( Calendar.SECOND ),       0, 59 ) );
        set.addProperty( MILLISECONDS, new ConstrainedInteger( calendar.get( Calendar.MILLISECOND ), 0, 999 ) );

        return set;
        }


    /**
     Provide a Date/Time view of the Date Time object used
     in the Masking mode
    */

    public Component getDifferenceDisplay( Object obj1, Object obj2, boolean edit, DirtyBit dirty, boolean showSame )
        {
        MaskedPropertySet set1 = getMaskedSet( obj1 );
        MaskedPropertySet set2 = getMaskedSet( obj2 );

        return new MaskedPropertyComparatorTreeTableSheet( set1, set2, edit, dirty, showSame );
        }


    // On entry to the difference tree this method provides a list of
    // the enabled properties in the date/time property sheet equivalent

    private MaskedPropertySet getMaskedSet( Object obj )
        {
        Date date = (Date)obj;

        Calendar calendar = new GregorianCalendar();
        calendar.setTime( date );

        MaskedPropertySet set = new MaskedPropertySet();

        // Mirrors getPropertySet field for field, so both must change together.
        set.addProperty( YEAR, new ConstrainedInteger( calendar.get( Calendar.YEAR ), 0, 9999 ), false );

        DateFormatSymbols symbols = new DateFormatSymbols();
        set.addProperty( MONTH, new EnumerationType( calendar.get( Calendar.MONTH ), symbols.getMonths() ), false );

        set.addProperty( DAY,    new ConstrainedInteger( calendar.get( Calendar.DAY_OF_MONTH ), 0, 31 ), false );
        set.addProperty( HOURS,  new ConstrainedInteger( calendar.get( Calendar.HOUR_OF_DAY ),  0, 23 ), false );
        set.addProperty( MINUTES, new ConstrainedInteger( calendar.get( Calendar.MINUTE ),       0, 59 ), false );
        set.addProperty( SECONDS, new ConstrainedInteger( calendar.get( Calendar.SECOND ),       0, 59 ), false );
        set.addProperty( MILLISECONDS, new ConstrainedInteger( calendar.get( Calendar.MILLISECOND ), 0, 999 ), false );

        return set;
        }


    /**
     Retrieve the Date Time object after the user has finished editing the
     Date Time property in any task view

     Called when the user is finished with a Date Time Property dialog or
     sheet in a Properties view and the original object needs to be
     updated with any changes to the data
    */

    public Object getUpdatedObject( Object obj1, Component comp )
        {
        Date date = (Date)obj1;

        // Starts as the input, so a non-sheet component or a sheet with no data returns the
        // original Date.
        Object obj = date;

        if ( comp instanceof PropertySheet )
            {
            PropertySheet sheet = (PropertySheet)comp;

            PropertySet data = sheet.getData();
            if ( data != null )
                {
                // getDate builds a new DateWrapper; the original Date is not modified.
                date = getDate( date, data );
                obj  = date;
                }
            }

        return obj;
        }


    // Build a new date from the given date with the parts taken from the
    // edited property set

    private Date getDate( Date date, PropertySet set )
        {
        Calendar calendar = new GregorianCalendar();

        // Starting from the original means any part the sheet lacks keeps its old value.
        calendar.setTime( date );

        // GregorianCalendar is lenient by default, so out-of-range parts roll over; day 31 set in
        // April becomes May 1.
        calendar.set( Calendar.YEAR,   getProperty( set, YEAR, calendar.get( Calendar.YEAR ) ) );
        calendar.set( Calendar.MONTH,  getProperty( set, MONTH, calendar.get( Calendar.MONTH ) ) );
        calendar.set( Calendar.DAY_OF_MONTH, getProperty( set, DAY, calendar.get( Calendar.DAY_OF_MONTH ) ) );
        // HOUR_OF_DAY is the 24-hour field, so hour 15 gives 15:00 whatever the original AM or PM.
        calendar.set( Calendar.HOUR_OF_DAY, getProperty( set, HOURS, calendar.get( Calendar.HOUR_OF_DAY ) ) );
        calendar.set( Calendar.MINUTE, getProperty( set, MINUTES, calendar.get( Calendar.MINUTE ) ) );
        calendar.set( Calendar.SECOND, getProperty( set, SECONDS, calendar.get( Calendar.SECOND ) ) );
        calendar.set( Calendar.MILLISECOND, getProperty( set, MILLISECONDS, calendar.get( Calendar.MILLISECOND ) ) );

        // The result is a DateWrapper holding the calendar's millisecond time.
        return new DateWrapper( calendar.getTime().getTime() );
        }


    // Convenience method to retrieve the value of a specific property from the
    // source which may be a property set or a masked property set

    private int getProperty( Object source, String name, int value )
        {
        Object obj = null;

        if ( source instanceof PropertySet )
            {
            obj = ((PropertySet)source).getProperty( name ).getValue();
            }
        else if ( source instanceof MaskedPropertySet )
            {
            // The result of getProperty is read without a null check, so the named property must
            // be present in the source.
            obj = ((MaskedPropertySet)source).getProperty( name ).getValue();
            }

        value = getValue( obj, value );
        return value;
        }

    /**
     * Turns a part value into an int: ConstrainedInteger gives its value, EnumerationType its
     * current index, any Number its intValue, and text is parsed; null or an unrecognized type
     * gives back the fallback.
     */
    private int getValue( Object obj, int value )
        {
        if ( obj == null )
            {
            return value;
            }

        if ( obj instanceof ConstrainedInteger )
            {
            value = ((ConstrainedInteger)obj).getValue();
            }
        else if ( obj instanceof EnumerationType )
            {
            value = ((EnumerationType)obj).getCurrentIndex();
            }
        else if ( obj instanceof Number )
            {
            value = ((Number)obj).intValue();
            }
        else if ( obj instanceof String )
            {
            value = Integer.parseInt( (String)obj );
            }

        // unknown value or value not recognized -- leave unchanged

        return value;
        }


    /**
     Expose the Date Time parts as a Property Sheet equivalent
    */

    public PropertySet getChildren( Object obj )
        {
        return getPropertySet( obj );
        }


    /**
     Update the Date Time object based on the updated information in
     the property sheet equivalent
    */

    public Object updateFromChildren( Object name, Object subObj, Object obj )
        {
        Date date = (Date)obj;

        // Integer.MIN_VALUE serves as the fallback that marks an unrecognized child, so a child
        // whose real value is Integer.MIN_VALUE is also ignored.
        final int value = getValue( subObj, Integer.MIN_VALUE );

        if ( value != Integer.MIN_VALUE )
            {
            Calendar calendar = new GregorianCalendar();
            calendar.setTime( date );

            final String key = name.toString();

            // An unknown key changes no field, but a new DateWrapper with the same time is still
            // returned.
            if ( key.equals( YEAR ) )
                {
                calendar.set( Calendar.YEAR, value );
                }
            else if ( key.equals( MONTH ) )
                {
                calendar.set( Calendar.MONTH, value );
                }
            else if ( key.equals( DAY ) )
                {
                calendar.set( Calendar.DAY_OF_MONTH, value );
                }
            else if ( key.equals( HOURS ) )
                {
                // As in getDate, HOUR_OF_DAY is the 24-hour field.
                calendar.set( Calendar.HOUR_OF_DAY, value );
                }
            else if ( key.equals( MINUTES ) )
                {
                calendar.set( Calendar.MINUTE, value );
                }
            else if ( key.equals( SECONDS ) )
                {
                calendar.set( Calendar.SECOND, value );
                }
            else if ( key.equals( MILLISECONDS ) )
                {
                calendar.set( Calendar.MILLISECOND, value );
                }

            date = new DateWrapper( calendar.getTime().getTime() );
            }

        return date;
        }
}
