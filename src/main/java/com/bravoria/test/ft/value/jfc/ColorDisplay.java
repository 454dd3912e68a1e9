/*
 * Presents an AWT Color as RGB text, as a JColorChooser for the full value view, and as red, green
 * and blue parts for property sheets and masked comparison. getChildren and getMaskedSet expose
 * each channel as a ConstrainedInteger from 0 to 255, and getUpdatedObject and updateFromChildren
 * read the same names back to build a new Color. getUpdatedObject accepts a bare chooser, a
 * RegisteredDialog holding a chooser, or a property sheet, so the result depends on which
 * component the caller edited. No single-line cell component is provided.
 */
package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.jfc.MaskedPropertyComparatorTreeTableSheet;
import com.bravoria.test.ft.ui.jfc.PropertySheet;
import com.bravoria.test.ft.ui.jfc.RegisteredDialog;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.ConstrainedInteger;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.PropertySet;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JColorChooser;

/**
 Value Property Display logic for the AWT Color class

 <p> 
 Two views of a Color value are provided:  the standard JFC color
 chooser and a portable property sheet view
*/

public class ColorDisplay
	implements IDisplayValueClass
{
    private static final FtDebug debug = new FtDebug( "value" );

    // mask properties names for difference tree

    private final static String RED   = "red";
    /**
     * These names, with RED, are the keys shared by the set builders and by the readers in
     * getUpdatedObject, getProperty and updateFromChildren; they must match on both sides.
     */
    private final static String GREEN = "green";
    private final static String BLUE  = "blue";


    /**
     Default constructor
    */

    public ColorDisplay()
        {
        super();
        }


    /**
     Provide a string that represents the Color object in text form
    */

    public String getPropertyDescription( Object obj )
        {
        Color color = (Color)obj;

        StringBuffer desc = new StringBuffer();

        // The alpha channel is left out; orange (255,165,0) gives "RGB=(255,165,0)".
        desc.append( "RGB=(" );
        desc.append( color.getRed() );
        desc.append( "," );
        desc.append( color.getGreen() );
        desc.append( "," );
        desc.append( color.getBlue() );
        desc.append( ")" );

        return desc.toString();
        }


    /**
     The Color class does not provide a single line component
    */

    public Component getPropertyDisplay( Object obj, boolean edit )
        {
        return null;
        }


    /**
     Provide a standard JFC Color Chooser view of the Color object
    */

    public Component getValueDisplay( Object obj, boolean edit, DirtyBit dirty )
        {
        Color color = (Color)obj;

        // The chooser starts on the given color; getUpdatedObject later reads the user's choice
        // from it.
        return new JColorChooser( color );
        }
        

    /**
     Provide a comparison view of the RGB parts of two Color objects used
     in the Masking mode
    */

    public Component getDifferenceDisplay( Object obj1, Object obj2, boolean edit, DirtyBit dirty, boolean showSame )
        {
        MaskedPropertySet set1 = getMaskedSet( obj1 );
        MaskedPropertySet set2 = getMaskedSet( obj2 );

        // Both sides come from getMaskedSet, so the comparator gets matching red, green and blue
        // rows.
        return new MaskedPropertyComparatorTreeTableSheet( set1, set2, edit, dirty, showSame );
        }


    // On entry to the difference tree this method provides a list of
    // the enabled properties in the color property sheet equivalent

    private MaskedPropertySet getMaskedSet( Object obj )
        {
        Color color = (Color)obj;

        MaskedPropertySet set = new MaskedPropertySet();

        // Each channel is bounded 0 to 255, the range of a Color channel.
        set.addProperty( RED,   new ConstrainedInteger( color.getRed(),   0, 255 ), false );
        set.addProperty( GREEN, new ConstrainedInteger( color.getGreen(), 0, 255 ), false );
        set.addProperty( BLUE,  new ConstrainedInteger( color.getBlue(),  0, 255 ), false );

        return set;
        }


    /**
     Retrieve the Color object after the user has finished editing the
     Color property in any task view

     Called when the user is finished with a Color Property dialog or
     sheet in a Properties view and the original object needs to be
     updated with any changes to the data
    */

    public Object getUpdatedObject( Object obj, Component comp )
        {
        // Starts as the input, so an unrecognized component returns the original Color unchanged.
        Object result = obj;

        if ( comp instanceof JColorChooser )
            {
            JColorChooser chooser = (JColorChooser)comp;
            result = chooser.getColor();
            }
        else if ( comp instanceof RegisteredDialog )
            {
            RegisteredDialog dlg = (RegisteredDialog)comp;
            // A dialog yields a color only when its child is a JColorChooser; otherwise the
            // original stays the result.
            Component child = dlg.getChild();
            if ( child instanceof JColorChooser )
                {
                JColorChooser chooser = (JColorChooser)child;
                result = chooser.getColor();
                }
            }
        else if ( comp instanceof PropertySheet )
            {
            PropertySheet sheet = (PropertySheet)comp;

            // The Color is already described in the data object as each of the
            // constituent values.  The object passed in is used as the template
            // but is then updated by the editing completion of the property sheet

            Color color = (Color)obj;

            PropertySet data = sheet.getData();
            if ( data != null )
                {
                // Each channel falls back to the original when the sheet has no value for it;
                // editing red to 200 on (10,20,30) gives (200,20,30).
                final int r = getProperty( data, RED,   color.getRed() );
                final int g = getProperty( data, GREEN, color.getGreen() );
                final int b = getProperty( data, BLUE,  color.getBlue() );

                // Color offers no setters, so a new instance replaces the template.
                Color newColor = new Color( r, g, b );
                color = newColor;
                }

            result = color;
            }

        return result;
        }


    // Convenience method to retrieve the value of a specific property from the
    // source property set

    private int getProperty( Object source, String name, int value )
        {
        Object obj = null;

        if ( source instanceof PropertySet )
            {
            // Only a PropertySet source is read; any other source leaves obj null, and the
            // fallback value is returned.
            obj = ((PropertySet)source).getProperty( name ).getValue();
            }

        if ( obj == null )
            {
            return value;
            }

        // A ConstrainedInteger, an Integer or numeric text are accepted; "128" gives 128, and
        // non-numeric text throws NumberFormatException.
        if ( obj instanceof ConstrainedInteger )
            {
            return ((ConstrainedInteger)obj).getValue();
            }
        else if ( obj instanceof Integer )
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
     Expose the RGB properties of the Color
    */

    public PropertySet getChildren( Object obj )
        {
        Color color = (Color)obj;

        PropertySet set = new PropertySet();

        // Uses the same names and 0 to 255 bounds as getMaskedSet, so children and the masked view
        // line up.
        set.addProperty( RED,   new ConstrainedInteger( color.getRed(),   0, 255 ) );
        set.addProperty( GREEN, new ConstrainedInteger( color.getGreen(), 0, 255 ) );
        set.addProperty( BLUE,  new ConstrainedInteger( color.getBlue(),  0, 255 ) );

        return set;
        }


    /**
     Update the Color object based on the updated value of its RGB
     parts
    */

    public Object updateFromChildren( Object name, Object subObj, Object obj )
        {
        Color color = (Color)obj;

        Object newColor = obj;

        // Only a ConstrainedInteger child is applied; any other child type returns null, and an
        // unknown name returns the original Color.
        if ( subObj instanceof ConstrainedInteger )
            {
            final int value = ((ConstrainedInteger)subObj).getValue();
            final String key = name.toString();

            if ( key.equals( RED ) )
                {
                // Only the named channel changes; red set to 0 on (10,20,30) gives (0,20,30). The
                // Color constructor throws IllegalArgumentException for values outside 0 to 255.
                newColor = new Color( value, color.getGreen(), color.getBlue() );
                }
            else if ( key.equals( GREEN ) )
                {
                newColor = new Color( color.getRed(), value, color.getBlue() );
                }
            else if ( key.equals( BLUE ) )
                {
                newColor = new Color( color.getRed(), color.getGreen(), value );
                }

            return newColor;
            }

        return null;
        }
}
