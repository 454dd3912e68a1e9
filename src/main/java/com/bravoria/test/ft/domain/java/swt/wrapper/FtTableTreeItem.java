/*
 * Wraps an SWT TableTreeItem held as a plain Object and forwards reads and changes to it by method
 * name through FtReflection. Parent and child lookups wrap their results in new FtTableTreeItem or
 * FtTableTree instances. getWrappedObject hands the raw item back for calls such as
 * FtTableTree.setSelection and indexOf. The wrapped reference may be null, which isNull reports.
 * equals and hashCode follow the wrapped item, so wrappers of the same item can be used as
 * interchangeable map keys.
 */
package com.bravoria.test.ft.domain.java.swt.wrapper;

public class FtTableTreeItem
{
	private final Object tableTreeItemObj;

	public FtTableTreeItem(Object tableTreeItem)
	{
		tableTreeItemObj = tableTreeItem;
	}

	public Object getWrappedObject()
	{
		return tableTreeItemObj;
	}

	public boolean isNull()
	{
		if(tableTreeItemObj == null)
			return true;
		return false;
	}
	public boolean isNotNull()
	{
		return !isNull();
	}

	public FtTableTreeItem getParentItem()
	{
		Object parentItemObj = com.bravoria.test.ft.sys.FtReflection.invokeMethod("getParentItem", tableTreeItemObj);
		// A null result yields null, not a wrapper of null, unlike
		// FtTableTree.getTableTreeItemAtPoint.
		if(parentItemObj == null)
			return null;
		return new FtTableTreeItem(parentItemObj);
	}

	public FtTableTree getParentTableTree()
	{
		Object tableTreeObj = com.bravoria.test.ft.sys.FtReflection.invokeMethod("getParent", tableTreeItemObj);
		if(tableTreeObj != null)
			return new FtTableTree(tableTreeObj);
		return null;
	}

	public FtTableTreeItem[] getItems()
	{
		Object[] items = (Object[])com.bravoria.test.ft.sys.FtReflection.invokeMethod("getItems", tableTreeItemObj);
		// As in FtTableTree, no children gives null instead of an empty array.
		if(items == null || items.length == 0)
			return null;
		
		FtTableTreeItem[] ftItems = new FtTableTreeItem[items.length];
		for(int i = 0; i < items.length; i++)
		{
			ftItems[i] = new FtTableTreeItem(items[i]);
		}
		return ftItems;
	}

	public boolean getExpanded()
	{
		return com.bravoria.test.ft.sys.FtReflection.invokeBooleanMethod("getExpanded", tableTreeItemObj);
	}

	public int getItemCount()
	{
		return com.bravoria.test.ft.sys.FtReflection.invokeIntMethod("getItemCount", tableTreeItemObj);
	}
	
	public String getText()
	{
		return com.bravoria.test.ft.sys.FtReflection.invokeStringMethod("getText", tableTreeItemObj);
	}

	public int indexOf(FtTableTreeItem item)
	{
		try
		{
			// The argument's field is read directly, so item must not be null.
			return com.bravoria.test.ft.sys.FtReflection.invokeIntMethod("indexOf",
				tableTreeItemObj,
				new Object[]{item.tableTreeItemObj},
				new Class[]{Class.forName("org.eclipse.swt.custom.TableTreeItem")});
		}
		catch(java.lang.ClassNotFoundException cnfe)
		{
			cnfe.printStackTrace();
		}
		return -1;
	}
	
	public boolean getChecked()
	{
		return com.bravoria.test.ft.sys.FtReflection.invokeBooleanMethod("getChecked", tableTreeItemObj);
	}

	public boolean isExpanded()
	{
		// Makes the same reflective getExpanded call as getExpanded above, so both methods return
		// the same value.
		return com.bravoria.test.ft.sys.FtReflection.invokeBooleanMethod("getExpanded", tableTreeItemObj);
	}

	public void setExpanded(boolean flag)
	{
		// The boxed argument is paired with the primitive boolean class so the lookup finds
		// setExpanded(boolean).
		Object[] args = new Object[]{new Boolean(flag)};
		Class[] clss = new Class[]{boolean.class};
		com.bravoria.test.ft.sys.FtReflection.invokeMethod("setExpanded", tableTreeItemObj, args, clss);
	}

	public org.eclipse.swt.graphics.Rectangle getBounds(int index)
	{
		// A null wrapped item only logs a trace line; the reflective call still goes ahead.
		if(tableTreeItemObj == null)
			System.out.println("Tracer: the testobject is null");
		Object swtRect = com.bravoria.test.ft.sys.FtReflection.invokeMethod("getBounds", tableTreeItemObj,
			new Object[]{new Integer(index)},
			new Class[]{int.class});
		// Any non-Rectangle result is logged, showing whether it was null, and then null is
		// returned.
		if(swtRect instanceof org.eclipse.swt.graphics.Rectangle)
			return (org.eclipse.swt.graphics.Rectangle)swtRect;

			if(swtRect == null)
				System.out.println("Tracer : SWT REct is null "+index);
			else
				System.out.println("Tracer : SWT REct is not null " + swtRect.toString());
		return null;
	}

	public String getText(int index)
	{
		Object retVal = com.bravoria.test.ft.sys.FtReflection.invokeStringMethod("getText", tableTreeItemObj,
			new Object[]{Integer.valueOf(index)},
			new Class[]{int.class});
		// A non-String result, such as null, gives null.
		if(retVal instanceof String)
			return (String)retVal;
		return null;
	}

	@Override
	public boolean equals(Object o)
	{
		if(!(o instanceof FtTableTreeItem))
			return false;
		// Object reference check
		if(this.tableTreeItemObj == ((FtTableTreeItem)o).tableTreeItemObj)
			return true;
		
		// Equality follows the same rules as FtTableTree: equal references, or equals on a
		// non-null wrapped item.
		return this.tableTreeItemObj != null && this.tableTreeItemObj.equals(((FtTableTreeItem)o).tableTreeItemObj);
	}

	@Override
	public int hashCode()
	{
		if(tableTreeItemObj != null)
		{
			return tableTreeItemObj.hashCode();
		}
		else
		{
			return 0;
		}		
	}
}
