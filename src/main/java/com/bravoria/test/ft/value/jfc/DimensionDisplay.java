/*
 * Displays an AWT Dimension as "Dimension[w,h]" text and exposes width and height as Integer
 * properties for a property sheet, children and masked comparison. Unlike the Color and Date
 * displays, edits are written into the Dimension that was passed in, so getUpdatedObject and
 * updateFromChildren return that same instance after changing it. No single-line cell component is
 * provided.
 */
package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.jfc.MaskedPropertyComparatorTreeTableSheet;
import com.bravoria.test.ft.ui.jfc.PropertySheet;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.PropertySet;

import java.awt.Component;
import java.awt.Dimension;

/**
 Value Property Display logic for the AWT Dimension class
*/

public class DimensionDisplay
	implements IDisplayValueClass
{

    private static final FtDebug debug = new FtDebug( "ui" );

    // mask properties names for difference tree

    private final static String WIDTH  = "width";
    private final static String HEIGHT = "height";


    /**
     Default constructor
    */

    public DimensionDisplay()
        {
        super();
        }


    /**
     Provide a string that represents the Dimension object in text form
    */

    public String getPropertyDescription( Object obj )
        {
        Dimension d = (Dimension)obj;

        StringBuffer desc = new StringBuffer();

        // A 640 by 480 size gives "Dimension[640,480]".
        desc.append( "Dimension" );
        desc.append( "[" );
        desc.append( d.width );
        desc.append( "," );
        desc.append( d.height );
        desc.append( "]" );

        return desc.toString();
        }


    /**
     The Dimension class does not provide a single line component 
    */

    public Component getPropertyDisplay( Object obj, boolean edit )
        {
        return null;
        }


    /**
     Provide a property sheet view of the Dimension object
    */

    public Component getValueDisplay( Object obj, boolean edit, DirtyBit dirty )
        {
        Dimension d = (Dimension)obj;

        PropertySet set = new PropertySet();

        // Plain Integer values carry no range limit, unlike the ConstrainedInteger parts of the
        // Color display.
        set.addProperty( WIDTH,  new Integer( d.width ) );
        set.addProperty( HEIGHT, new Integer( d.height ) );

        return new PropertySheet( set, edit, dirty );
        }


    /**
     Provide a Dimension view of the Dimension object used
     in the Masking mode
    */

    public Component getDifferenceDisplay( Object obj1, Object obj2, boolean edit, DirtyBit dirty, boolean showSame )
        {
        // Both sides are built the same way, so the comparator gets matching width and height
        // rows.
        Dimension d = (Dimension)obj1;

        MaskedPropertySet set1 = new MaskedPropertySet();

        set1.addProperty( WIDTH,  new Integer( d.width ),  false );
        set1.addProperty( HEIGHT, new Integer( d.height ), false );

        Dimension f = (Dimension)obj2;

        MaskedPropertySet set2 = new MaskedPropertySet();

        set2.addProperty( WIDTH,  new Integer( f.width ),  false );
        set2.addProperty( HEIGHT, new Integer( f.height ), false );

        return new MaskedPropertyComparatorTreeTableSheet( set1, set2, edit, dirty, showSame );
        }


    /**
     Retrieve the Dimension object after the user has finished editing the
     Dimension property in any task view

     Called when the user is finished with a Dimension Property dialog or
     sheet in a Properties view and the original object needs to be
     updated with any changes to the data
    */

    public Object getUpdatedObject( Object obj1, Component comp )
        {
        Dimension d = (Dimension)obj1;

        Object obj = d;

        if ( comp instanceof PropertySheet )
            {
            PropertySheet sheet = (PropertySheet)comp;

            PropertySet data = sheet.getData();
            if ( data != null )
                {
                // The fields are assigned on the input object, so the caller's Dimension changes;
                // a missing value keeps the current one.
                d.width  = getProperty( data, WIDTH, d.width );
                d.height = getProperty( data, HEIGHT, d.height );
                obj = d;
                }
            }

        return obj;
        }


    // Convenience method to retrieve the value of a specific property from the
    // source which may be a property set or a masked property set

    private int getProperty( Object source, String name, int value )
        {
        Object obj = null;

        if ( source instanceof PropertySet )
            {
            // The result of getProperty is read without a null check, so the named property must
            // be present in the set.
            obj = ((PropertySet)source).getProperty( name ).getValue();
            }
        else if ( source instanceof MaskedPropertySet )
            {
            obj = ((MaskedPropertySet)source).getProperty( name ).getValue();
            }

        if ( obj == null )
            {
            return value;
            }

        // An Integer or numeric text is accepted; "300" gives 300, and non-numeric text throws
        // NumberFormatException.
        if ( obj instanceof Integer )
            {
            return ((Integer)obj).intValue();
            }
        else if ( obj instanceof String )
            {
            return Integer.parseInt( (String)obj );
            }

        return ((Integer)obj).intValue();
        }


    /**
     Expose the Dimension parts as a Property Sheet equivalent
    */

    public PropertySet getChildren( Object obj )
        {
        Dimension d = (Dimension)obj;

        PropertySet set = new PropertySet();

        set.addProperty( WIDTH,  new Integer( d.width ) );
        set.addProperty( HEIGHT, new Integer( d.height ) );

        return set;
        }


    /**
     Update the Dimension object based on the updated information in
     the property sheet equivalent
    */

    public Object updateFromChildren( Object name, Object subObj, Object obj )
        {
        Dimension d = (Dimension)obj;

        // Stays 0 when the child is not an Integer, so such a child sets the chosen side to 0.
        int value = 0;

        if ( subObj instanceof Integer )
            {
            value = ((Integer)subObj).intValue();
            }

        final String key = name.toString();

        // An unknown key leaves d as it is.
        if ( key.equals( WIDTH ) )
            {
            // setSize changes d in place; a width of 300 on 640 by 480 gives 300 by 480.
            d.setSize( new Dimension( value, d.height ) );
            }
        else if ( key.equals( HEIGHT ) )
            {
            d.setSize( new Dimension( d.width, value ) );
            }

        return d;
        }
}
