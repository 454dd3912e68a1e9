/*
 * Forwards GEF queries about edit parts, palette entries and figures to a helper class reached
 * only by reflection. Each public wrapper names a static helper method, gives its exact parameter
 * types and checks the type of the result. When the helper is missing, the call fails or the
 * result has the wrong type, the wrapper falls back to a default: null, false, or a rectangle of
 * -1 values. The helper class is resolved lazily through GefClassAdapter and cached in static
 * fields that all wrappers share. Two enumerators wrap child arrays into ProxyTestObjects and give
 * each child a per-class index recognition property.
 */
package com.bravoria.test.ft.domain.java.eclipse.gef;

import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.ProxyClassMap;
import com.bravoria.test.ft.domain.java.eclipse.IsEclipse;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.RecognitionIndex;

import java.awt.Point;
import java.awt.Rectangle;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class GefUtils {
	/**
	 * Name of the recognition property that both enumerators add to each child proxy;
	 * CLASSINDEXWEIGHT (50) is the weight passed with it.
	 */
	private static final String CLASSINDEX = ".classIndex";
	private static final int CLASSINDEXWEIGHT = 50; 
	
	/**
	 * Helper class found through the adapter. It stays null until a lookup succeeds, so a failed
	 * lookup is tried again on every later call.
	 */
	private static Class gefUtilityClass = null;
	/**
	 * Adapter fetched once from GefClassAdapter; getGefUtilityClass asks it for the helper class.
	 */
	private static IGefUtilityClass gefUtilityAdapter = null;
	private static final Class nullClass[] = new Class[0];
	private static final Object nullObject[] = new Object[0];
	/**
	 * Parameter-type array for the helper methods that take one Object, which most wrappers call;
	 * it is never reassigned.
	 */
	private static final Class objectClass[] = new Class[]{Object.class};
	private static FtDebug debug;
	/**
	 * This flag and figureTestComplete cache the install option that shouldAllowGefFigures reads
	 * once.
	 */
	private static boolean allowGefFigures;
	private static boolean figureTestComplete;
	static {
		debug = new FtDebug("Gefproxy");
		allowGefFigures = true;
		figureTestComplete = false;
	}
	
	/**
	 * getMethod finds only public methods whose parameter types match classArgs exactly, and
	 * invoke uses a null receiver, so the helper methods must be public and static. Any Throwable
	 * is caught and turned into a null return: a missing class, NoSuchMethodException, a wrapped
	 * exception thrown by the helper, or an argument mismatch. Callers therefore cannot tell a
	 * failed call from a helper that returned null.
	 */
	private static Object invokeMethod(String methodName, Class[] classArgs, Object[] parameters) {
		Object retVal = null;
		try {
			debug.debug("Inside invokeMethod (Method Name: " + methodName + " Class Args: " + classArgs + " Parameters: " + parameters);
			Class gefClass = getGefUtilityClass();
			if(gefClass != null) {
				Method method = gefClass.getMethod(methodName, classArgs);
				if(method != null) {
					// A public method declared in a non-public class would make invoke throw
					// IllegalAccessException; setAccessible avoids that.
					method.setAccessible(true); 
					debug.debug("Inside invokeMethod Before calling Invoke");
					retVal = method.invoke(null, parameters);
					debug.debug("Inside invokeMethod After calling Invoke");
					}
			}
		} catch(Throwable t) { 
			debug.debug("Inside Catch"); 
			}
		return retVal;

	}
	
	/**
	 * Loads the helper class lazily: the adapter is initialised first and then asked for the
	 * class. If either step yields null, the next call starts the lookup again.
	 */
	private static Class getGefUtilityClass(){
		if(gefUtilityClass == null){
			initGef();
			if(gefUtilityAdapter != null) {
				gefUtilityClass = gefUtilityAdapter.getGefUtilityClass();
			}
		}
		return gefUtilityClass;
	}
	
	private static void initGef(){
		if(gefUtilityAdapter == null) {
			gefUtilityAdapter = GefClassAdapter.getGefUtilityClass();
		}
	}
	
	/**
	 * checks if running inside Eclipse
	 * @return isGef
	 */
	public static boolean isGefEnabled(){
		return IsEclipse.isEclipse();
	}
	
	/**
	 * The install option is read only on the first call; later calls return the cached flag, even
	 * if the option changes afterwards.
	 */
	public static boolean shouldAllowGefFigures(){
		if(figureTestComplete == false){
			// If the option is not set, the default is true, so figure support is on.
			allowGefFigures = FtInstallOptions.getBooleanOption("rational.test.ft.enable_eclipse_gef_figure_support", true);
			figureTestComplete = true;
		}
		return allowGefFigures;
	}
	
	
	/**
	 * Shared one-slot type array that is filled again on every call before it is used.
	 */
	private static final Class[] compositeType = new Class[1];
	/**
	 * Returns true only when the helper answers Boolean.TRUE; a null result, any non-Boolean
	 * result or an exception gives false.
	 */
	public static boolean isCompositeGEFBased(final Composite comp){
		boolean retVal = false;
		try {
			// Class.forName resolves the class through GefUtils' own class loader. If that fails,
			// the outer catch returns false without calling the helper.
			compositeType[0] = Class.forName("org.eclipse.swt.widgets.Composite");
			Object retObjectVal = invokeMethod("isCompositeGEFBased", compositeType,new Object[] {comp});	
			if((retObjectVal != null) && (retObjectVal instanceof Boolean))
				retVal = ((Boolean) retObjectVal).booleanValue();	
		} catch(Throwable t){
		}
		return retVal;	
	}
	

				
	/**
	 * On other platforms the result is the control's client origin (0,0) mapped to display
	 * coordinates by control.toDisplay. On Windows it is the control's location mapped through its
	 * parent. For example, location (10,20) in a parent whose client area starts at screen
	 * (100,200) gives (110,220). A control with no parent returns its raw location unchanged.
	 */
	public static Point getLocationOnScreenFromControl(final Control control, IChannel channel){
		// On Windows the parent and location are resolved on the SWT UI thread.
		if(OperatingSystem.isWindows()){
			// The channel runs the runnable and passes back its result, which is cast here to a
			// java.awt.Point.
			return((Point)channel.send(new ChannelRunnable(){
				public Object send(){
							org.eclipse.swt.graphics.Point swtPt = control.getLocation();
							Control parent = control.getParent();
							if(parent == null)
								return new java.awt.Point(swtPt.x, swtPt.y);
                            else
                            {
                                org.eclipse.swt.graphics.Point swtPtOnScreen = parent.toDisplay(control.getLocation());
                                return new java.awt.Point(swtPtOnScreen.x, swtPtOnScreen.y);
                            }
				}}));
		}
		else {
				// This branch calls SWT directly on the caller's thread, with no channel.
				org.eclipse.swt.graphics.Point tempPt = new org.eclipse.swt.graphics.Point(0,0);
				org.eclipse.swt.graphics.Point swtPt = control.toDisplay(tempPt);
				return new java.awt.Point(swtPt.x, swtPt.y);
				
		}
	}
	
	/**
	 * First reads the parent on the current thread. Only if SWT throws SWTException is the same
	 * read repeated through the channel. Any other exception propagates to the caller.
	 */
	private static Control getSwtParentFromControl(final Control control, IChannel channel){
		Control parent = null;
		try{
			parent = control.getParent();
		} catch(org.eclipse.swt.SWTException swtE){
			parent =  (Control)channel.send(new ChannelRunnable(){
				public Object send(){
							return control.getParent();
				}});
		}
		return parent;
	}


	
	/**
	 * Matches a helper signature of (Composite, Object, Object); the static array is filled again
	 * on each call.
	 */
	private static final Class[] compositeType1 = new Class[3];
	/**
	 * Returns the helper's Object[] as it is; any other result, or a failure, gives null.
	 */
	public static Object[] getAlternateFigureCanvas(Composite comp, Object rootEdit, Object pRoot){
		Object [] retVal = (Object []) null;
		compositeType1[0] = Composite.class;
		compositeType1[1] = Object.class;
		compositeType1[2] = Object.class;
		Object retObjectVal = invokeMethod("getAlternateFigureCanvas", compositeType1, new Object[] {comp, rootEdit, pRoot});	
		if((retObjectVal != null) && (retObjectVal instanceof Object[]))
			retVal = (Object [])retObjectVal;	
		return retVal;	
	}
	
	/**
	 * Passes the helper's result through as an Object; null covers both a failed call and a null
	 * answer.
	 */
	public static Object getActiveRootEditPart(Object comp) {
		Object retVal = null;
		Object retObjectVal = invokeMethod("getActiveRootEditPart", objectClass, new Object[]{comp});
		if(retObjectVal != null)
			retVal =  retObjectVal;
		return retVal;
	}
	
	/**
	 * Returns the helper's answer only when it is an SWT Control; otherwise null.
	 */
	public static org.eclipse.swt.widgets.Control getControlForEditPart(Object editPart){
		org.eclipse.swt.widgets.Control retVal = null;
		Object temp = invokeMethod("getControlForEditPart", objectClass, new Object[]{editPart});
		if((temp != null) && (temp instanceof org.eclipse.swt.widgets.Control)){
			retVal = (org.eclipse.swt.widgets.Control)temp;
		}
		return retVal;
	}
	
	/**
	 * Returns the List object produced by the helper; no copy is made here. Null means failure or
	 * a non-List result.
	 */
	public static List getChildrenForEditPart(Object editPart){
		List retVal = null;
		Object temp = invokeMethod("getChildrenForEditPart", objectClass, new Object[]{editPart});
		if((temp != null) && (temp instanceof List)){
			retVal = (List)temp;
		}
		return retVal;
	}
	
	public static List getConnectorsForEditPart(Object editPart){
		List retVal = null;
		Object temp = invokeMethod("getConnectorsForEditPart", objectClass, new Object[]{editPart});
		if((temp != null) && (temp instanceof List)){
			retVal = (List)temp;
		}
		return retVal;
	}
	
	/**
	 * Only a Boolean.TRUE result gives true; invokeMethod has already turned helper failures into
	 * null, which gives false.
	 */
	public static boolean isConnectorEditPart(Object editPart){
		boolean retVal = false;
		try {
			Object retObjectVal = invokeMethod("isConnectorEditPart", objectClass, new Object[]{editPart});
			if((retObjectVal != null) && (retObjectVal instanceof Boolean))
					retVal = ((Boolean) retObjectVal).booleanValue();	
		} catch(Throwable t){
		}
		return retVal;
	}

	/**
	 * Returns the helper's answer unchecked, like getParentForEditPart below, which calls a
	 * different helper method.
	 */
	public static Object getActualParentForEditPart(Object editPart){
		return invokeMethod("getActualParentForEditPart", objectClass, new Object[]{editPart});

	}
	
	public static Object getParentForEditPart(Object editPart){
		return invokeMethod("getParentForEditPart", objectClass, new Object[]{editPart});
	}
	
	/**
	 * The -1 rectangle is a sentinel for failure, so callers can test for a negative width or
	 * height instead of null.
	 */
	public static Rectangle getRectangleForEditPart(Object editPart){
		Rectangle retVal = new Rectangle(-1,-1,-1,-1);
		Object temp = invokeMethod("getRectangleForEditPart", objectClass, new Object[]{editPart});
		if((temp != null) && (temp instanceof java.awt.Rectangle))
			retVal = (java.awt.Rectangle) temp;
		return retVal;
	}

	public static String getTextForEditPart(Object editPart){
		String retVal = null;
		Object temp = invokeMethod("getTextForEditPart", objectClass, new Object[]{editPart});
		if((temp != null) && (temp instanceof String))
			retVal =  (String) temp;
		return retVal;
	}
	
	/**
	 * (Object, String) signature shared by setTextForEditPart and setTextForFigure; a null text is
	 * passed through as it is.
	 */
	private static final Class[] stringType = new Class[] {Object.class, String.class};
	/**
	 * False can mean the helper reported false or that the call failed; the two cases are not told
	 * apart.
	 */
	public static boolean setTextForEditPart(Object editPart, String text){
		boolean retVal = false;
		Object temp = invokeMethod("setTextForEditPart", stringType, new Object[]{editPart, text});
		if((temp != null) && (temp instanceof Boolean))
			retVal =  ((Boolean) temp).booleanValue();
		return retVal;
	}
		
	public static boolean isEditPartEditable(Object editPart){
		boolean retVal = false;
		Object temp = invokeMethod("isEditPartEditable", objectClass, new Object[]{editPart});
		if((temp != null) && (temp instanceof Boolean))
			retVal = ((Boolean) temp).booleanValue();
		return retVal;
	}
	
    /**
     * Null unless the helper returns a String.
     */
    public static String getModelClassNameForEditPart(Object editPart){
        String retVal = null;
        Object temp = invokeMethod("getModelClassNameForEditPart", objectClass, new Object[]{editPart});
        if((temp != null) && (temp instanceof String))
            retVal = (String) temp;
        return retVal;
    }
	
	public static String getToolTipForEditPart(Object editPart){
		String retVal = null;
		Object temp = invokeMethod("getToolTipForEditPart", objectClass, new Object[]{editPart});
		if((temp != null) && (temp instanceof String))
			retVal = (String) temp;
		return retVal;
	}
	public static String getFigureClassNameForEditPart(Object editPart){
		String retVal = null;
		Object temp = invokeMethod("getFigureClassNameForEditPart", objectClass, new Object[]{editPart});
		if((temp != null) && (temp instanceof String))
			retVal = (String) temp;
		return retVal;
	}
	
	/**
	 * Null unless the helper returns a String; the local catch adds nothing, because invokeMethod
	 * already absorbs failures.
	 */
	public static String getTargetClassnameForConnectionEditPart(Object editPart){
		String retVal = null;
		try{
			Object retObjectVal = invokeMethod("getTargetClassnameForConnectionEditPart", objectClass, new Object[]{editPart});
			if((retObjectVal != null) && (retObjectVal instanceof String))
				retVal = (String) retObjectVal;
		} catch(Throwable t){
			
		}
		return retVal;
	}
	
	/**
	 * Shared (Object, java.awt.Point) type array, filled again on each call.
	 */
	private static final Class[] pointType = new Class[2];
	/**
	 * The point goes to the helper unconverted, and its answer is returned unchecked; null means
	 * no child or a failed call.
	 */
	public static Object getChildForEditPartAtPoint(Object editPart, java.awt.Point pt) {
		pointType[0] = Object.class;
		pointType[1] = java.awt.Point.class;
		return invokeMethod("getChildForEditPartAtPoint", pointType, new Object[]{editPart, pt});
	}
	
	/**
	 * Like the other boolean wrappers here: true only for Boolean.TRUE.
	 */
	public static boolean isFocusOnEditPart(Object editPart){
		boolean retVal = false;
		Object temp = invokeMethod("isFocusOnEditPart", objectClass, new Object[]{editPart});
		if((temp != null) && (temp instanceof Boolean))
			retVal = ((Boolean) temp).booleanValue();
		return retVal;
	}
	
	public static boolean isEditPartEnabled(Object editPart){
		boolean retVal = false;
		Object temp = invokeMethod("isEditPartEnabled", objectClass, new Object[]{editPart});	
		if((temp != null) && (temp instanceof Boolean))
			retVal = ((Boolean) temp).booleanValue();
		return retVal;
	}
	
	public static boolean isEditPartVisible(Object editPart){
		boolean retVal = false;
		Object temp = invokeMethod("isEditPartVisible", objectClass, new Object[]{editPart});
		
		if((temp != null) && (temp instanceof Boolean))
			retVal = ((Boolean) temp).booleanValue();
		return retVal;
	}
	
	public static boolean isEditPartShowing(Object editPart){
		boolean retVal = false;
		Object temp = invokeMethod("isEditPartShowing", objectClass, new Object[]{editPart});
		if((temp != null) && (temp instanceof Boolean))
			retVal = ((Boolean) temp).booleanValue();
		return retVal;
	}
	
	/**
	 * Defaults to false when the helper cannot be reached.
	 */
	public static boolean isEditPartOpaque(Object editPart) {
		boolean retVal = false;
		Object temp = invokeMethod("isEditPartOpaque", objectClass, new Object[]{editPart});
		if((temp != null) && (temp instanceof Boolean))
			retVal = ((Boolean) temp).booleanValue();
		return retVal;

	}
	
	/**
	 * Fire-and-forget: any failure or return value is discarded.
	 */
	public static void activateEditPart(Object editPart){
		invokeMethod("activateEditPart", objectClass, new Object[]{editPart});
	}
	
	/**
	 * Boxed Integer.class is used, so getMethod matches only a helper declared with Integer
	 * parameters, not int.
	 */
	private static final Class[] intType = new Class[] {Object.class, Integer.class, Integer.class};
	/**
	 * Null x or y values are passed to the helper unchanged.
	 */
	public static void scrollEditPartTo(Object editPart, Integer x, Integer y){
		invokeMethod("scrollEditPartTo", intType, new Object[] {editPart, x, y});
	}
	
	/**
	 * Returns the raw object from the helper; callers must cast it themselves.
	 */
	public static Object getModelForEditPart(Object editPart) {
		return invokeMethod("getModelForEditPart", objectClass, new Object[]{editPart});
	}
    
    public static Object getFigureForEditPart(Object editPart) {
        return invokeMethod("getFigureForEditPart", objectClass, new Object[]{editPart});
    }

	/**
	 * Passes comp through as an Object and returns the helper's answer unchecked.
	 */
	public static Object getActivePaletteRoot(Object comp){
		return invokeMethod("getActivePaletteRoot", objectClass, new Object[] {comp});
	}
	
	public static Object getParentForPalette(Object paletteEntry) {
		return invokeMethod("getParentForPalette", objectClass, new Object[] {paletteEntry});
	}
	
	/**
	 * Null unless the helper returns a List.
	 */
	public static List getChildrenForPalette(Object paletteEntry) {
		List retVal = null;
		Object temp = invokeMethod("getChildrenForPalette", objectClass, new Object[] {paletteEntry});
		if((temp != null) && (temp instanceof List))
			retVal = (List) temp;
		return retVal;
	}
	
	/**
	 * Same -1 sentinel as the edit-part and figure rectangle wrappers.
	 */
	public static Rectangle getRectangleForPalette(Object paletteEntry) {
		Rectangle retVal = new Rectangle(-1, -1, -1, -1);
		Object temp = invokeMethod("getRectangleForPalette", objectClass, new Object[] {paletteEntry});
		if((temp != null) && (temp instanceof java.awt.Rectangle))
			retVal = (java.awt.Rectangle) temp;
		return retVal;
	}
	
	/**
	 * Null unless the helper returns an SWT Control.
	 */
	public static org.eclipse.swt.widgets.Control getControlForPalette(Object paletteEntry) {
		org.eclipse.swt.widgets.Control retVal = null;
		Object temp = invokeMethod("getControlForPalette", objectClass, new Object[] {paletteEntry});
		if((temp != null) && (temp instanceof org.eclipse.swt.widgets.Control))
			retVal = (org.eclipse.swt.widgets.Control) temp;
		return retVal;
	}
	
	/**
	 * False covers both "not enabled" and a failed call.
	 */
	public static boolean isPaletteEnabled(Object paletteEntry) {
		boolean retVal =false;
		Object temp = invokeMethod("isPaletteEnabled", objectClass, new Object[] {paletteEntry});
		if((temp != null) && (temp instanceof Boolean))
			retVal =  ((Boolean) temp).booleanValue();
		return retVal;
	}
	
	public static boolean isPaletteSelected(Object paletteEntry) {
		boolean retVal = false;
		Object temp = invokeMethod("isPaletteSelected", objectClass, new Object[] {paletteEntry});
		if((temp != null) && (temp instanceof Boolean))
			retVal =  ((Boolean) temp).booleanValue();
		return retVal;
	}
	
	public static boolean isPaletteVisible(Object paletteEntry) {
		boolean retVal = false;
		Object temp = invokeMethod("isPaletteVisible", objectClass, new Object[] {paletteEntry});
		if((temp != null) && (temp instanceof Boolean))
			retVal =  ((Boolean) temp).booleanValue();
		return retVal;
	}
	
	/**
	 * Each palette string getter returns null unless the helper returns a String.
	 */
	public static String getPaletteDescription(Object paletteEntry) {
		String retVal = null;
		Object temp = invokeMethod("getPaletteDescription", objectClass, new Object[] {paletteEntry});
		if((temp != null) && (temp instanceof String))
			retVal =  (String) temp;
		return retVal;
	}
	
	public static String getPaletteId(Object paletteEntry) {
		String retVal = null;
		Object temp = invokeMethod("getPaletteId", objectClass, new Object[] {paletteEntry});
		if((temp != null) && (temp instanceof String))
			retVal =  (String) temp;
		return retVal;
	}
	public static String getPaletteLabel(Object paletteEntry){
		String retVal = null;
		Object temp = invokeMethod("getPaletteLabel", objectClass, new Object[] {paletteEntry});
		if((temp != null) && (temp instanceof String))
			retVal =  (String) temp;
		return retVal;
	}
	
	public static String getPaletteType(Object paletteEntry){
		String retVal = null;
		Object temp = invokeMethod("getPaletteType", objectClass, new Object[] {paletteEntry});
		if((temp != null) && (temp instanceof String))
			retVal =  (String) temp;
		return retVal; 
	}
	
	public static String getPaletteToolTip(Object paletteEntry) {
		String retVal = null;
		Object temp = invokeMethod("getPaletteToolTip", objectClass, new Object[] {paletteEntry});
		if((temp != null) && (temp instanceof String))
			retVal =  (String) temp;
		return retVal; 
	}
	
	/**
	 * Result and failures are discarded.
	 */
	public static void activatePaletteEntry(Object paletteEntry){
		invokeMethod("activatePaletteEntry", objectClass, new Object[] {paletteEntry});
	}
	
	/**
	 * Package-private shared (Object, java.awt.Point) type array, filled again on each call.
	 */
	static final Class[] pointType3 = new Class[2];
	public static Object getChildForPaletteAtPoint(Object paletteEntry, java.awt.Point pt) {
		pointType3[0] = Object.class;
		pointType3[1] = java.awt.Point.class;
		return invokeMethod("getChildForPaletteAtPoint", pointType3, new Object[] {paletteEntry, pt});
	}
	
	/**
	 * Goes through children in array order and wraps each one with ProxyClassMap.getProxy. Each
	 * proxy gets a class-index property counted separately per class name, starting at 0. For
	 * children [A, B, A] the indices are 0, 0 and 1. It makes one pass and cannot be reset.
	 */
	public static class ImmediateChildEnumerator implements Enumeration{
	
		private Object[] children = null;
		private boolean hasChildren = false;
		private int next = 0;
		private Hashtable classMap = null;
		
		public ImmediateChildEnumerator(Object[] children){
			this.children = children;
			// A null array gives an empty enumeration, and so does an empty array.
			hasChildren = (children == null) ? false : true;
			classMap = new Hashtable();
		}
		
		public boolean hasMoreElements() {
			if(hasChildren && next < children.length) return true;
			else return false;
		}

		/**
		 * Past the end it returns null instead of throwing NoSuchElementException.
		 */
		public Object nextElement() {
			if(hasMoreElements() == false) return null;
			// The cursor advances before the proxy is built. If getProxy throws, the exception
			// escapes and that child is skipped on the next call. If getProxy returns null, the
			// NullPointerException below is caught, logged, and null is returned.
			ProxyTestObject childProxy = getChildProxy(children[next++]);
			try {
				String className = childProxy.getObjectClassName();
				// Hashtable rejects null keys, so a null class name throws inside the try block:
				// no property is added and no counter advances.
				Counter counter = (Counter) classMap.get(className);
				if(counter == null) {
					counter =  new Counter();
					counter.next = 0;
					classMap.put(className, counter);
				}
				// The index is read before the counter is incremented, so the first child of each
				// class gets 0. If addRecognitionProperty throws, the counter is not incremented
				// and the next sibling of that class reuses the index.
				childProxy.addRecognitionProperty(CLASSINDEX, new RecognitionIndex(counter.next), CLASSINDEXWEIGHT);
				counter.next++;
			} catch(Exception exc) {
				FtDebug dbg = new FtDebug("proxy");
				dbg.warning("Exception adding class index recognition property: " + exc);
			}
			return childProxy;
		}
		
		private  ProxyTestObject getChildProxy(Object childObject){
			  return ProxyClassMap.getProxy(childObject);
		  }

		
	}
	
	/**
	 * Mutable holder, so the count stored in the Hashtable can be updated without putting it back.
	 */
	private static class Counter {
		int next = 0;
	}
	
	/**
	 * Returns true only when the helper answers Boolean.TRUE.
	 */
	public static boolean isFigureOpaque(Object figure){
		boolean retVal = false;
		Object temp = invokeMethod("isFigureOpaque", objectClass, new Object[]{figure});
		if((temp != null) && (temp instanceof Boolean))
			retVal = ((Boolean) temp).booleanValue();
		return retVal;
	}
	
	/**
	 * Failures and any return value are ignored.
	 */
	public static void requestFigureFocus(Object figure){
		invokeMethod("requestFigureFocus", objectClass, new Object[]{figure});
	}
	
	public static boolean isFigureEnabled(Object figure){
		boolean retVal = false;
		Object temp = invokeMethod("isFigureEnabled", objectClass, new Object[]{figure});
		if((temp != null) && (temp instanceof Boolean))
			retVal =  ((Boolean) temp).booleanValue();
		return retVal;
	}
	
	public static boolean isFigureShowing(Object figure) {
		boolean retVal = false;
		Object temp = invokeMethod("isFigureShowing", objectClass, new Object[]{figure});	
		if((temp != null) && (temp instanceof Boolean))
			retVal =  ((Boolean) temp).booleanValue();
		return retVal;
	}
	
	public static boolean isFigureVisible(Object figure){
		boolean retVal = false;
		Object temp = invokeMethod("isFigureVisible", objectClass, new Object[]{figure});
		if((temp != null) && (temp instanceof Boolean))
			retVal =  ((Boolean) temp).booleanValue();
		return retVal;
	}
	
	public static boolean hasFigureFocus(Object figure) {
		boolean retVal = false;
		Object temp = invokeMethod("hasFigureFocus", objectClass, new Object[]{figure});
		if((temp != null) && (temp instanceof Boolean))
			retVal =  ((Boolean) temp).booleanValue();
		return retVal;
	}
	
	/**
	 * Returns the (-1,-1,-1,-1) sentinel unless the helper gives a java.awt.Rectangle.
	 */
	public static Rectangle getRectangleForFigure(Object figure) {
		Rectangle retVal = new Rectangle(-1,-1,-1,-1);
		Object temp = invokeMethod("getRectangleForFigure", objectClass, new Object[]{figure});	
		if((temp != null) && (temp instanceof java.awt.Rectangle))
			retVal = (java.awt.Rectangle)temp;
		return retVal;
	}
	
	public static String getTextFromFigure(Object figure){	
		String retVal = null;
		Object temp = invokeMethod("getTextFromFigure", objectClass, new Object[]{figure});
		if((temp != null) && (temp instanceof String))
			retVal = (String)temp;
		return retVal;
	}
	
	/**
	 * Uses the shared (Object, String) signature; false also covers a failed call.
	 */
	public static boolean setTextForFigure(Object figure, String text){
		boolean retVal = false;
		Object temp = invokeMethod("setTextForFigure", stringType, new Object[]{figure, text});
		if((temp != null) && (temp instanceof Boolean))
			retVal =  ((Boolean) temp).booleanValue();
		return retVal;
	}
	
	public static boolean isFigureEditable(Object figure){
		boolean retVal = false;
		Object temp = invokeMethod("isFigureEditable", objectClass, new Object[]{figure});
		if((temp != null) && (temp instanceof Boolean))
			retVal = ((Boolean) temp).booleanValue();
		return retVal;
	}
	
	public static String getToolTipFromFigure(Object figure){
		String retVal = null;
		Object temp = invokeMethod("getToolTipFromFigure", objectClass, new Object[]{figure});
		if((temp != null) && (temp instanceof String))
			retVal = (String)temp;
		return retVal;
	}
	
	/**
	 * Null unless the helper returns a List; the list is not copied.
	 */
	public static List getChildrenForFigure(Object figure) {
		List retVal = null;
		Object temp = invokeMethod("getChildrenForFigure", objectClass, new Object[]{figure});
		if((temp != null) && (temp instanceof List))
			retVal =(List) temp;
		return retVal;
	}
	
	public static Object getParentForFigure(Object figure){
		return invokeMethod("getParentForFigure", objectClass, new Object[]{figure});
	}
	
	/**
	 * False when the helper cannot be reached or answers anything other than Boolean.TRUE.
	 */
	public static boolean isFigureCanvas(Object canvas){
		boolean retVal = false;
		Object temp = invokeMethod("isFigureCanvas", objectClass, new Object[]{canvas});
		if((temp != null) && (temp instanceof Boolean))
			retVal = ((Boolean) temp).booleanValue();
		return retVal;
	}

	/**
	 * Returns the helper's result unchanged; null means no root or a failed call.
	 */
	public static Object getRootFigureFromCanvas(Object canvas){
		Object retVal = null;
		Object retObjectVal = invokeMethod("getRootFigureFromCanvas", objectClass, new Object[]{canvas});
		if(retObjectVal != null)
			retVal =  retObjectVal;
		return retVal;
		
	}
	
	/**
	 * Matches a helper signature of (Object, Control, java.awt.Point); the static array is filled
	 * again on each call.
	 */
	private static final Class[] intFigureType = new Class[3];
	public static Object getChildForFigureAtPoint(Object figure, Control cont, java.awt.Point pt) {
		intFigureType[0] = Object.class; //figure;
		intFigureType[1] = Control.class; //control;
		intFigureType[2] = java.awt.Point.class; //point;
		return invokeMethod("getChildForFigureAtPoint", intFigureType, new Object[]{figure, cont, pt});
	}
	
	/**
	 * Package-private (Object, Object) type array for scrollFigure, filled again on each call.
	 */
	static final Class[] figureType = new Class[2];
   		   	public static void scrollFigure(Object figureObject, Object figCanvasObject) {
		figureType[0] = Object.class;
		figureType[1] = Object.class;
		invokeMethod("scrollFigure", figureType, new Object[]{figureObject, figCanvasObject});
    }

	
	/**
	 * Works like ImmediateChildEnumerator, but passes the given Control to ProxyClassMap.getProxy
	 * when each child proxy is built. Class-index counting is separate for each enumerator
	 * instance, so two enumerators over the same children both start at 0.
	 */
	public static class ImmediateFigureChildEnumerator implements Enumeration{
	
		private Object[] children = null;
		private boolean hasChildren = false;
		private int next = 0;
		private Hashtable classMap = null;
		private Control ctrl = null;
		
		public ImmediateFigureChildEnumerator(Object[] children, Control ctrl){
			this.children = children;
			hasChildren = (children == null) ? false : true;
			classMap = new Hashtable();
			this.ctrl = ctrl;
		}
		
		public boolean hasMoreElements() {
			if(hasChildren && next < children.length) return true;
			else return false;
		}

		public Object nextElement() {
			if(hasMoreElements() == false) return null;
			// Advances the cursor before building the proxy, with the same skip and null behaviour
			// as the other enumerator.
			ProxyTestObject childProxy = getChildProxy(children[next++]);
			try {
				String className = childProxy.getObjectClassName();
				Counter counter = (Counter) classMap.get(className);
				if(counter == null) {
					counter =  new Counter();
					counter.next = 0;
					classMap.put(className, counter);
				}
				// Same per-class indexing as ImmediateChildEnumerator: the first child of a class
				// gets 0, and a failed add leaves the counter where it was.
				childProxy.addRecognitionProperty(CLASSINDEX, new RecognitionIndex(counter.next), CLASSINDEXWEIGHT);
				counter.next++;
			} catch(Exception exc) {
				FtDebug dbg = new FtDebug("proxy");
				dbg.warning("Exception adding class index recognition property: " + exc);
			}
			return childProxy;
		}
	
		private  ProxyTestObject getChildProxy(Object childObject){
			  // The control goes as a one-element extra-argument array; a null ctrl is still
			  // wrapped and passed.
			  return ProxyClassMap.getProxy(childObject, new Object[] {ctrl});
		  }

		
	}
	

}
