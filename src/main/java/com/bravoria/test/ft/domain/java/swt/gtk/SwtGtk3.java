/*
 * Reaches SWT's internal GTK bindings through reflection to find a widget's GdkWindow, its X11 id
 * and its allocation rectangle. The Method and Class handles live in static fields filled by
 * initStaticMethod, which every lookup calls first, so all instances share them. Resolution
 * prefers the GTK class, taking methods from GTK, GTK3 and GDK, and falls back to the OS class
 * when GTK cannot be loaded. Window and XID lookups return the cached zero Long when a handle is
 * zero, a method is unresolved or the invocation fails.
 */
package com.bravoria.test.ft.domain.java.swt.gtk;

import com.bravoria.test.ft.sys.FtReflection;

import java.awt.Rectangle;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
	  Utility class to reflectively invoke GTK methods of the
	  * SWT internal GTK, GTK3, GDK and OS classes.
	  * @exclude
*/

public class SwtGtk3 implements FtLinuxSwtGtk {
	
	private static Method mGtkWidgetWindow;
	private static Method mGdkXidMethod;
	private static Method mGtkWidgetAllocation;
	private static Class cGtkAllocation;
	/**
	 * Null until initialization has run; it is checked before and inside the lock so the
	 * reflective lookup happens once across threads, and it is volatile so other threads see it
	 * set.
	 */
	private static volatile Boolean isMethodSet = null;
	private static String GTK_Class = "org.eclipse.swt.internal.gtk.GTK"; 
	private static String GTK3_Class = "org.eclipse.swt.internal.gtk3.GTK3";
	private static final Long zLong = new Long(0); 

	public SwtGtk3(){
				
	}

	private static Method getGtkWidgetWindowMethod(){
		initStaticMethod();
		return mGtkWidgetWindow;
	}
	private static Method getGDKXidMethod(){
		initStaticMethod();
		return mGdkXidMethod;
	}
	
	private static void initStaticMethod(){

		if (isMethodSet != null) return;
		
		synchronized (SwtGtk3.class){
			if (isMethodSet == null && mGtkWidgetWindow == null){
				
				try {
					Class gtk = getClass(GTK_Class);
					Class osClass = getClass("org.eclipse.swt.internal.gtk.OS");
					
					if (gtk != null ) {
						

						cGtkAllocation = Class.forName("org.eclipse.swt.internal.gtk.GtkAllocation",false,gtk.getClassLoader());
						try {
							mGtkWidgetAllocation = gtk.getMethod("gtk_widget_get_allocation", new Class[]{long.class,cGtkAllocation});
						} catch (NoSuchMethodException nsme) {
							mGtkWidgetAllocation = null;
						}

						// If the exact two-argument signature is not found, the first public
						// method with that name is taken, whatever its parameter types.
						if(mGtkWidgetAllocation == null){

							Method m[] = gtk.getMethods();
							for ( int i = 0; i < m.length ; i++){
								if (m[i].getName().equals("gtk_widget_get_allocation")){
									mGtkWidgetAllocation = m[i];
									break;
								}
							}
						}
						
						
						// GTK3 is loaded through the class loader that supplied GTK, so both
						// resolve from the same place.
						Class gtk3 = gtk.getClassLoader().loadClass(GTK3_Class);
						mGtkWidgetWindow = gtk3.getMethod("gtk_widget_get_window", new Class[]{long.class});				
						
						Class gdk = Class.forName("org.eclipse.swt.internal.gtk.GDK");
						mGdkXidMethod = gdk.getMethod("gdk_x11_window_get_xid", new Class[]{long.class});
					}
					else if (osClass != null){
					
						// GTK2 code
						cGtkAllocation = Class.forName("org.eclipse.swt.internal.gtk.GtkAllocation");
						mGtkWidgetAllocation = osClass.getMethod
								( "gtk_widget_get_allocation", new Class[]{long.class,cGtkAllocation});
						mGtkWidgetWindow = osClass.getMethod("gtk_widget_get_window", new Class[]{long.class});
						mGdkXidMethod = osClass.getMethod("gdk_x11_window_get_xid", new Class[]{long.class});
					}
				} catch (Exception e) {
					isMethodSet = Boolean.FALSE;
				}
			}
			isMethodSet = Boolean.TRUE;
		}		
	}
	private static Class getClass(String className){
		try {
			return Class.forName(className);
		} catch (Exception e){}
		return null;

	}
	
	public Long gtk_widget_get_window_for_shell(Object theTestObject) {
		
		// shellHandle is read from the object's declared field; a zero handle returns zero without
		// any native call.
		Long shellHandle = (Long)FtReflection.getDeclaredField("shellHandle", theTestObject);
		if (zLong.equals(shellHandle)){
			return zLong;
		} 
		
		try {
			Method m = getGtkWidgetWindowMethod();			
			if (m != null){
				return (Long)m.invoke(null, new Object[]{shellHandle});			
			}
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		
		return zLong;		
	}
	
	public Long gtk_xid_for_window(Long window) {
		if (zLong.equals(window)){
			return zLong;
		}
		try{
			Method mth =getGDKXidMethod();
			if (mth != null){
				return  (Long)mth.invoke(null,new Object[]{window});
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return zLong;
	}
	
	public Long gtk_xid_for_widget(Object shell){		
		// Two steps: shell to GdkWindow, then window to XID; a zero window from the first step
		// stops the chain.
		if (shell != null){
			Long window = gtk_widget_get_window_for_shell(shell);
			if (zLong.equals(window)){
				return zLong;
			}		
			return gtk_xid_for_window(window);
		}
		return zLong;		
		
	}
	
	public Rectangle getRectangleAllocationForWidget(long handle, Rectangle parentRect){
				
		try {
			initStaticMethod();
			
			Long l = new Long(handle);
			Object allocObj = cGtkAllocation.newInstance();			
			mGtkWidgetAllocation.invoke(null, new Object[]{l,allocObj});
			
			Integer x = FtReflection.getIntField("x", allocObj);
			Integer y = FtReflection.getIntField("y", allocObj);
			Integer width = FtReflection.getIntField("width", allocObj);
			Integer height = FtReflection.getIntField("height", allocObj);

			// The allocation is relative to the parent, so its x and y are shifted by parentRect;
			// for example, allocation (5,8) in a parent at (100,200) gives (105,208), keeping the
			// allocation's width and height.
			Rectangle retVal = new Rectangle(
					(parentRect.x + x.intValue()), 
					(parentRect.y + y.intValue()), 
					width.intValue(), 
					height.intValue()
					);

			return retVal;
		} catch (Exception e) {
			e.printStackTrace();
		} 


		// Any failure, including reflection handles left unresolved by initialization, yields null
		// rather than an empty rectangle.
		return null;		
	}

	@Override
	public Long gtk_widget_get_window(Long handle) {
		try {
			Method m = getGtkWidgetWindowMethod();			
			if (m != null){
				return (Long)m.invoke(null, new Object[]{handle});			
			}
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		
		return zLong;
	}
}
