package com.bravoria.test.ft.domain.html;

/**
 * Identifies the <CODE>value of the SHAPE attribute</CODE> of an <CODE>AREA HREF tag</CODE>
 */
public class AreaShape {
   static final int RECTANGLE = 1;
   static final int CIRCLE    = 2;
   static final int POLYGON   = 3;

   /**
    * Starts at 0, but the public constructor and the three factories always set RECTANGLE, CIRCLE
    * or POLYGON.
    */
   int shape = 0;

    AreaShape(int shape)
    {
        this.shape = shape;
    }

    /**
     * AreaShape is usually constructed by passing the String value of a SHAPE attribute.
     *
     * @param shape  Value of SHAPE attribute (rect, rectangle, circle or whatever)<br>
     *               Any unrecognized value will be interpreted as "polygon".
     */
    public AreaShape(String shape)
    {

        // Case is ignored, so "RECT" and "Rectangle" both give RECTANGLE. Any other text becomes
        // POLYGON. A null shape throws NullPointerException.
        if (shape.equalsIgnoreCase("rectangle") || shape.equalsIgnoreCase("rect"))
            this.shape = RECTANGLE;
        else if ( shape.equalsIgnoreCase("circle") )
            this.shape = CIRCLE;
        else
            this.shape = POLYGON;
    }
    /** <P>
     *  Static instantiators for each shape:
     * </P>
     * <PRE>
     *  AreaShape.rectangle()
     *  AreaShape.circle()
     *  AreaShape.polygon() 
     * </PRE>
     */
    public static AreaShape rectangle()
     {
       return new AreaShape(RECTANGLE);
     }
    public static AreaShape circle()
     {
       return new AreaShape(CIRCLE);
     }
    public static AreaShape polygon()
     {
       return new AreaShape(POLYGON);
     }
    public boolean isRectangle()
    {
        if ( shape == RECTANGLE )  return true;
        else return false;
    }
    public boolean isCircle()
    {
        if ( shape == CIRCLE )  return true;
        else return false;
    }
    public boolean isPolygon()
    {
        if ( shape == POLYGON )  return true;
        else return false;
    }
}
