/*
 * Wraps an SWT ColorDialog and records clicks on its close icon, OK button and Cancel button as
 * close, clickAccept or clickCancel. On accept, setColor with the dialog's current RGB is placed
 * before clickAccept, so playback sets the colour first. During playback, button centres are
 * clicked through Screen, using the native dialog wrapper held in cd.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.graphical.ColorDialog;
import com.bravoria.test.ft.sys.graphical.Screen;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;

import org.eclipse.swt.graphics.RGB;

public class ColorDialogProxy extends DialogProxy {

    /**
     * Created lazily by getFileDialogWindow; the constructor calls that method, and setColor
     * relies on this because it reads the field directly.
     */
    ColorDialog cd  = null;

    public ColorDialogProxy(Object theObjectInTheSUT) {
		super(theObjectInTheSUT);
		//getting a dialog handle initializes the cd
        this.getFileDialogWindow();
	}

    /**
     * Returns null, so no children are reported for the dialog.
     */
    public Enumeration getImmediateChildren() {
        return null;
    }

    public ScriptCommandFlags getScriptCommandFlags() {
        return new ScriptCommandFlags(0L);
    }

    /**
     * The method name is decided once, on the first event that finds no cached name. The
     * close-icon test uses a point relative to the dialog rectangle, but the OK and Cancel tests
     * use the absolute point.
     */
    public void processSingleMouseEvent(IMouseActionInfo action) {

        if (FtDebug.DEBUG)
            debug.debug("ColorDialog: processSingleMouseEvent: " + action.getEventState());

        IMouseEventInfo event0 = action.getEventInfo(0);

        int modifiers = event0.getModifiers();
        boolean leftButton = (modifiers == MouseModifiers.MOUSE_LEFT);

        Rectangle rect = getScreenRectangle();
        Point point0 = new Point(event0.getX(),event0.getY());

        String  method = getCachedMethodName();
        Point relativePoint = new Point(point0.x - rect.x, point0.y - rect.y);
        int eventState = action.getEventState();

        if( method == null)
        {
            if(leftButton && getDialogWindow().isShowing() && getDialogWindow().isPointInCloseIcon(relativePoint))
            {
                setCachedMethodName("close");
            }else if(getDialogWindow().isShowing())
            {
                if (getFileDialogWindow().getOKRectangle().contains(point0))
                    setCachedMethodName("clickAccept");
                else if (getFileDialogWindow().getCancelRectangle().contains(point0))
                    setCachedMethodName("clickCancel");
            }

        }
        // The method name was read before it could be cached, so the specification is only built
        // on a later POST_UP event; every other event goes to the superclass.
        if (method != null && eventState == IMouseActionInfo.POST_UP) {
            action.setActionMethodSpecification(getMethodSpec());
        } else
            super.processSingleMouseEvent(action);
    }
    /**
     * Any exception while building the specification yields null.
     */
    private MethodSpecification getMethodSpec(){
        try{

            RGB rgb = getRGB();
            String method = getCachedMethodName();
            MethodSpecification meth = MethodSpecification.proxyMethod(this, method, null);
            // For an accept with a known colour, the result is the sequence setColor(colour)
            // followed by clickAccept.
            if (method != null && method.equals("clickAccept") && rgb != null){
                if (FtDebug.DEBUG)
                    debug.debug("Process Accept method");

                Color c = new Color(rgb.red,rgb.green, rgb.blue);
                MethodSpecification setColor = MethodSpecification.proxyMethod(this, "setColor", new Object[]{c});
                meth = MethodSpecification.sequence(new MethodSpecification[]{setColor, meth});
            }
            return meth;
        }
        catch(Exception e){ return null;}
    }
    /**
     * The wrapper is built once from the dialog window's handle and reused.
     */
    public ColorDialog getFileDialogWindow() {
        if(cd == null)
        {
            cd = new ColorDialog(getDialogWindow().getHandle());
        }
        return cd;
    }
    public RGB getRGB(){
        return ((org.eclipse.swt.widgets.ColorDialog)getObject()).getRGB();
    }
    public String getTestObjectClassName() {
        return "ColorDialogTestObject";
    }

    /**
     * Brings the window to the front, then clicks the OK rectangle's centre. Example:
     * (300,400,75,23) gives (337,411).
     */
    public void clickAccept() {
        super.activateTopWindow();
        Rectangle rect = getFileDialogWindow().getOKRectangle();
        new Screen().click(new Point(rect.x + rect.width/2, rect.y + rect.height/2)) ;
    }
    public void clickCancel() {
        super.activateTopWindow();
        Rectangle rect = getFileDialogWindow().getCancelRectangle();
        new Screen().click(new Point(rect.x + rect.width/2, rect.y + rect.height/2)) ;
    }
    public void setColor( Color color)
    {
        // A null colour is ignored.
        if(color != null)
        cd.setColor(color.getRed(),color.getGreen(),color.getBlue());
    }
}
