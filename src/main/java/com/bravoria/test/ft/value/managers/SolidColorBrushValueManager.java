/*
 * Stores, restores, compares and copies brush values made of an RGB color, an opacity, a transform
 * and a transform type. persistOut writes six fields in a fixed order: R, G, B, Opacity,
 * TransformType, Transform. The positional persistIn reads indexes 0 to 5 in that same order, so
 * the two must change together. The named persistIn looks up each field by its key instead.
 * compare is all-or-nothing: it returns 100 only when every field matches.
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
    SolidColorBrush brush = (SolidColorBrush)theObject;
    Color color = brush.getColor();
    // The color's alpha component is not written. Only red, green and blue are kept, and
    // transparency travels separately as the opacity value.
    persist.write(RED, color.getRed());
    persist.write(GREEN, color.getGreen());
    persist.write(BLUE, color.getBlue());
    persist.write(OPACITY, brush.getOpacity());
    persist.write(TRANSFORMTYPE, brush.getTransformType());
    persist.write(TRANSFORM, brush.getTransform());
  }

  
  public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
    int red = persist.readInt(0);
    int green = persist.readInt(1);
    int blue = persist.readInt(2);
    // java.awt.Color rejects components outside 0–255 with an IllegalArgumentException and builds
    // an opaque color.
    Color color = new Color(red, green, blue);
    double opacity = persist.readDouble(3);
    // Index 4 holds the transform type and index 5 the transform, matching the write order. The
    // constructor below takes the transform value before the type.
    String transformType = persist.read(4).toString();
    String transformValue = persist.read(5).toString();

    return new SolidColorBrush(color, opacity, transformValue, transformType);
  }

  
  public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
    int red = persist.readInt(RED);
    int green = persist.readInt(GREEN);
    int blue = persist.readInt(BLUE);
    Color color = new Color(red, green, blue);
    double opacity = persist.readDouble(OPACITY);
    String transformType = persist.read(TRANSFORMTYPE).toString();
    String transformValue = persist.read(TRANSFORM).toString();

    return new SolidColorBrush(color, opacity, transformValue, transformType);
  }

  
  public int compare(Object left, Object right, ICompareValueClass nested) {
    // A null or non-brush on either side scores 0 rather than throwing, so two nulls also score 0.
    if (right == null || !(right instanceof SolidColorBrush))
      return 0;
    if (left == null || !(left instanceof SolidColorBrush)) 
      return 0;

    SolidColorBrush l = (SolidColorBrush)left;
    SolidColorBrush r = (SolidColorBrush)right;

    // Opacity uses exact double equality, so 0.5 against 0.50000001 scores 0. The left brush's
    // transform and transform type must be non-null, because equals is called on them directly.
    return ((l.getColor() == null ? r.getColor() == null : l.getColor().equals(r.getColor())) && 
            l.getOpacity() == r.getOpacity() &&
	    l.getTransform().equals(r.getTransform()) &&
	    l.getTransformType().equals(r.getTransformType()))
      ? 100 : 0;
  }

  
  public Object createValue(Object sourceToCopy) {
    SolidColorBrush brush = (SolidColorBrush)sourceToCopy;
    // The copy is built from the source's getter values, in the constructor order color, opacity,
    // transform, type.
    return new SolidColorBrush(brush.getColor(), brush.getOpacity(), brush.getTransform(), brush.getTransformType());
  }

  
  public String getCanonicalName() {
    return CANONICALNAME;
  }

  
  public String getClassName() {
    return CLASSNAME;
  }

}
