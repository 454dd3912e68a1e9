/*
 * Wraps an SWT TableTree held as a plain Object and reaches it mostly by method name through
 * FtReflection, so the code never casts to a TableTree type. Item arrays coming back from the
 * widget are wrapped one by one in FtTableTreeItem. In the other direction, indexOf and
 * setSelection unwrap items again with getWrappedObject. The wrapped reference is fixed at
 * construction and may be null; isNull reports this, and only getTable checks for it before
 * calling through. Scroll bar lookups fall back to the inner Table, and equals and hashCode follow
 * the wrapped widget, so two wrappers of one widget compare equal.
 */
package com.bravoria.test.ft.domain.java.swt.wrapper;

import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Table;

public class FtTableTree
{
	private final Object theTableTreeObj;

	public FtTableTree(Object tableTreeObject)
	{
		theTableTreeObj = tableTreeObject;
	}

	public org.eclipse.swt.widgets.Table getTable()
	{
		if(theTableTreeObj == null)
			return null;

		// The instanceof test turns any non-Table result, including null, into null.
		Object tableObject = com.bravoria.test.ft.sys.FtReflection.invokeMethod("getTable", theTableTreeObj);
		if(tableObject instanceof org.eclipse.swt.widgets.Table)
			return (org.eclipse.swt.widgets.Table)tableObject;
		return null;
	}

	public FtTableTreeItem[] getItems()
	{
		// The result is null rather than an empty array when the widget returns no items, so
		// callers must check for null.
		Object[] items = (Object[])com.bravoria.test.ft.sys.FtReflection.invokeMethod("getItems", theTableTreeObj);
		return castToFtTableTreeItem(items);
	}

	public FtTableTreeItem[] getSelectedItems()
	{
		Object[] items = (Object[])com.bravoria.test.ft.sys.FtReflection.invokeMethod("getSelection", theTableTreeObj);
		return castToFtTableTreeItem(items);			
	}

	public int getSelectionCount()
	{
		return com.bravoria.test.ft.sys.FtReflection.invokeIntMethod("getSelectionCount", theTableTreeObj);
	}

	public FtTableTreeItem getTableTreeItemAtPoint(java.awt.Point pt)
	{
		// The AWT point is copied into an SWT Point, because the reflective lookup is made with
		// the SWT Point parameter type.
		Object[] args = new Object[]{new org.eclipse.swt.graphics.Point(pt.x, pt.y)};
		Class[] clss = new Class[]{org.eclipse.swt.graphics.Point.class};
		Object item = com.bravoria.test.ft.sys.FtReflection.invokeMethod("getItem", theTableTreeObj, args, clss);
		// The result is always wrapped, even when no item lies at the point, so callers should
		// test isNull on the wrapper rather than compare it with null.
		return new FtTableTreeItem(item);
	}

	public int getItemHeight()
	{
		return com.bravoria.test.ft.sys.FtReflection.invokeIntMethod("getItemHeight", theTableTreeObj);
	}

	public int indexOf(FtTableTreeItem item)
	{
		try
		{
			// The parameter type is loaded by name; if Class.forName cannot find it, the stack
			// trace is printed and -1 is returned.
			return com.bravoria.test.ft.sys.FtReflection.invokeIntMethod("indexOf",
				theTableTreeObj,
				new Object[]{item.getWrappedObject()},
				new Class[]{Class.forName("org.eclipse.swt.custom.TableTreeItem")});
		}
		catch(java.lang.ClassNotFoundException cnfe)
		{
			cnfe.printStackTrace();
		}
		return -1;
	}

	public int getStyle()
	{
		return com.bravoria.test.ft.sys.FtReflection.invokeIntMethod("getStyle", theTableTreeObj);
	}

	public void deselectAll()
	{
		com.bravoria.test.ft.sys.FtReflection.invokeMethod("deselectAll", theTableTreeObj);
	}

	public boolean isNull()
	{
		if(theTableTreeObj == null)
			return true;
		return false;
	}
	public boolean isNotNull()
	{
		return !isNull();
	}

	public void setSelection(FtTableTreeItem[] items)
	{
		// A null or empty array returns without touching the widget, so it does not clear the
		// current selection; deselectAll does that.
		if(items == null || items.length == 0)
		{
			return;
		}
		else
		{
			// unwrap to the underlying TableTreeItem objects
			Object[] tableTreeItems;
			try
			{
				// The array is created with the TableTreeItem component type from the widget's own
				// class loader, because reflection would not accept a plain Object[] as a
				// TableTreeItem[] argument.
				tableTreeItems = (Object[])java.lang.reflect.Array.newInstance(
					Class.forName("org.eclipse.swt.custom.TableTreeItem", false,
						theTableTreeObj.getClass().getClassLoader()), items.length);
			}
			catch(java.lang.ClassNotFoundException cnfe)
			{
				cnfe.printStackTrace();
				return;
			}
			for(int i = 0; i < items.length; i++)
			{
				// Null wrappers become null slots in the array.
				tableTreeItems[i] = items[i] != null ? items[i].getWrappedObject() : null;
			}
			// The parameter type is given as the JVM descriptor string for a TableTreeItem array.
			com.bravoria.test.ft.sys.FtReflection.invokeMethod("setSelection", theTableTreeObj,
				new Object[]{tableTreeItems},
				"[Lorg.eclipse.swt.custom.TableTreeItem;");
			return;
		}
	}

	private FtTableTreeItem[] castToFtTableTreeItem(Object[] items)
	{
		if(items == null || items.length == 0)
			return null;
		
		FtTableTreeItem[] ftItems = new FtTableTreeItem[items.length];
		for(int i = 0; i < items.length; i++)
		{
			ftItems[i] = new FtTableTreeItem(items[i]);
		}
		return ftItems;
	}

	public ScrollBar getHorizontalBar()
	{
		ScrollBar bar = null;
		// When the TableTree reports no horizontal bar, the inner Table's bar is used instead, so
		// null comes back only when both are absent.
		bar =  (ScrollBar)com.bravoria.test.ft.sys.FtReflection.invokeMethod("getHorizontalBar", theTableTreeObj);
		//if getHorizontalBar() returns null then return table horizontal scroll bar
		if(bar != null)
			return bar;
		
		Table table = getTable();
		if(table == null)
			return null;
		return table.getHorizontalBar();
	}

	public ScrollBar getVerticalBar()
	{
		ScrollBar bar = null;
		// The same fallback to the inner Table applies to the vertical bar.
		bar =  (ScrollBar)com.bravoria.test.ft.sys.FtReflection.invokeMethod("getVerticalBar", theTableTreeObj);

		if(bar != null)
			return bar;
			
		Table table = getTable();
		if(table == null)
			return null;
		return table.getVerticalBar();
	}

	@Override
	public boolean equals(Object o)
	{
		if(!(o instanceof FtTableTree))
			return false;
		// Object reference check
		if(this.theTableTreeObj == ((FtTableTree)o).theTableTreeObj)
			return true;
		
		// Two wrappers of null are equal through the reference check above; otherwise a null
		// wrapped object equals nothing.
		return this.theTableTreeObj != null && this.theTableTreeObj.equals(((FtTableTree)o).theTableTreeObj);
	}

	@Override
	public int hashCode()
	{
		// Hashing the wrapped object keeps hashCode consistent with equals, and null wrappers hash
		// to 0.
		if(theTableTreeObj != null)
		{
			return theTableTreeObj.hashCode();
		}
		else
		{
			return 0;
		}		
	}
}
