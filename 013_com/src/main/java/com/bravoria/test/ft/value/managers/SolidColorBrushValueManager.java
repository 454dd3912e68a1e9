/*
 * Converts SolidColorBrush values to and from a persisted form, copies them and compares them.
 * persistOut splits the brush colour into R, G and B integers, then writes the opacity, the
 * transform type and the transform, in that order. The positional persistIn relies on exactly that
 * order at indexes 0 to 5, while the named one reads by the same keys. Both rebuild the colour
 * with java.awt.Color, which accepts each component from 0 to 255.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.value.SolidColorBrush;

import java.awt.Color;

public class SolidColorBrushValueManager implements IManageValueClass {
   private static final String CLASSNAME = "com.bravoria.test.ft.value.SolidColorBrush";
   private static final String CANONICALNAME = ".SolidBrush";
   private static final String RED = "R";
   private static final String GREEN = "G";
   private static final String BLUE = "B";
   private static final String OPACITY = "Opacity";
   private static final String TRANSFORM = "Transform";
   private static final String TRANSFORMTYPE = "TransformType";

   public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
      SolidColorBrush size = (SolidColorBrush)theObject;
      Color color = size.getColor();
      // Only the red, green and blue components are written, so any alpha in the Color is not
      // kept; opacity is stored as its own field.
      persist.write("R", color.getRed());
      persist.write("G", color.getGreen());
      persist.write("B", color.getBlue());
      persist.write("Opacity", size.getOpacity());
      persist.write("TransformType", size.getTransformType());
      persist.write("Transform", size.getTransform());
   }

   public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
      int red = persist.readInt(0);
      int green = persist.readInt(1);
      int blue = persist.readInt(2);
      Color color = new Color(red, green, blue);
      double opacity = persist.readDouble(3);
      // Index 4 holds the transform type and index 5 the transform, matching the write order, yet
      // the constructor takes the transform before the type.
      String transformType = persist.read(4).toString();
      String transformValue = persist.read(5).toString();
      
      return new SolidColorBrush(color, opacity, transformValue, transformType);
   }

   public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
      int red = persist.readInt("R");
      int green = persist.readInt("G");
      int blue = persist.readInt("B");
      Color color = new Color(red, green, blue);
      double opacity = persist.readDouble("Opacity");
      String transformType = persist.read("TransformType").toString();
      String transformValue = persist.read("Transform").toString();

      return new SolidColorBrush(color, opacity, transformValue, transformType);
   }

   public int compare(Object left, Object right, ICompareValueClass nested) {
      if(right != null && right instanceof SolidColorBrush){
         if( left != null && left instanceof SolidColorBrush ){
            SolidColorBrush l = (SolidColorBrush)left;
            SolidColorBrush r = (SolidColorBrush)right;
            
            // Brushes match only when their colours are the same reference or equal, their
            // opacities are exactly equal, and their transforms and transform types are equal by
            // equals. The first mismatch yields 0; otherwise the result is 100.
            return !(l.getColor() == r.getColor() || l.getColor() != null && l.getColor().equals(r.getColor())) ? 
               0 : (l.getOpacity() != r.getOpacity() ? 
               0 : (! l.getTransform().equals(r.getTransform()) ? 
               0 : (! l.getTransformType().equals(r.getTransformType()) ? 
               0 : 100)));
         } else {
            return 0;
         }
      }
      return 0;
   }

   public Object createValue(Object sourceToCopy) {
      SolidColorBrush size = (SolidColorBrush)sourceToCopy;
      return new SolidColorBrush(size.getColor(), size.getOpacity(), size.getTransform(), size.getTransformType());
   }
   
   public String getValueName() {
      return CANONICALNAME;
   }
   
   public String getClassName() {
      return CLASSNAME;
   }
}
