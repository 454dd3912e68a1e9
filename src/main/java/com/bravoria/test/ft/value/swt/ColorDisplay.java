/*
 * Shows and edits a colour property with the SWT colour cell editor. It converts between
 * java.awt.Color, which the property holds, and SWT RGB, which the editor uses.
 * getPropertyDescription formats either type as text, getPropertyDisplay seeds the editor from a
 * Color, and getUpdatedObject builds a new Color from the editor's RGB. Only the red, green and
 * blue channels cross the conversion.
 */
package com.bravoria.test.ft.value.swt;

import com.bravoria.test.ft.util.FtDebug;

import java.awt.Color;

import org.eclipse.hyades.test.ui.datapool.internal.interfaces.IDisplayValueClass;
import org.eclipse.jface.viewers.ColorCellEditor;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;

/**
   Handles Color objects.
   <p>
   Legal Input Type: java.awt.Color
   <p>
   getValueDisplay() is not a valid Display for the Color Display.
   <p>
   The only editting window allowed is the swt ColorCellEditor.
 */
public class ColorDisplay implements IDisplayValueClass {

	/**
	 * Debug channel used to trace the RGB read back from the editor.
	 */
	private static final FtDebug debug = new FtDebug("ui");

  /**
    @return a string in the following format:
    <p>
    RGB=(255,32,0)
    */
  public String getPropertyDescription(Object object) {
    // Callers must pass a Color or an RGB, and both produce the same text; RGB(255,32,0), for
    // example, gives "RGB=(255,32,0)".
    Color color = null;
    if (object instanceof Color) {
      color = (Color) object;
    } else if (object instanceof RGB) {
      RGB rgb = (RGB) object;
      color = new Color(rgb.red, rgb.green, rgb.blue);

    }
    return "RGB=("+ color.getRed()+","+color.getGreen()+","+color.getBlue()+")";
  }

  /**
    Implements the IDisplayClass interface for Color.
    @return a top level Display representation of the color opject using
    a swt ColorCellEditor as an editting window, regardless of the editable flag.
    */
  public Object getPropertyDisplay(Object object, Composite parent, boolean
                                   editable) {
    // The description is computed and then discarded, so this call changes nothing that is shown.
    // From here on, object must be a Color, because it is cast directly.
    getPropertyDescription(object); //local debug
    Color color = (Color) object;
    RGB rgb = new RGB(color.getRed(), color.getGreen(), color.getBlue());
    ColorCellEditor pedit = new ColorCellEditor(parent);
    pedit.setValue(rgb);
    return pedit;
  }



  /**
    @return null
    Since all viewing is handle in getPropertyDisplay() this method
    will return null.
    */
  public Object getValueDisplay(Object object, Composite parent, boolean editable){
    return null;
  }

  /**
    @returns an awt.Color with the updated RGB values after editting.
      (RGB values range from 0 to 255).
   */
  public Object getUpdatedObject(Object object, Object update){
    Color color = (Color) object;
    if (update != null) {
      if (update instanceof ColorCellEditor) {
        // The editor's value is taken to be an RGB. The new Color is built from that alone, so any
        // alpha in the original Color is not carried over.
        RGB rgb =  (RGB) ((ColorCellEditor) update).getValue();
		debug.debug("ColorDisplay update rgb="+rgb);
        return new Color(rgb.red, rgb.green, rgb.blue);
        } else {
        return object;
      }
    } else {
      return object;
    }
  }
}
