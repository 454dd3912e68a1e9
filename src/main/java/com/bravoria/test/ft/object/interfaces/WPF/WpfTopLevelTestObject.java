/*
 * Drives a top-level WPF window in tests by forwarding activation, a click on a disabled window
 * and two kinds of text input to the object's proxy, each through invokeProxyWithGuiDelay. The
 * constructors only pass their arguments to WpfFrameTestObject.
 */
package com.bravoria.test.ft.object.interfaces.WPF;

import com.bravoria.test.ft.BadArgumentException;
import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.ITopWindow;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.util.Message;

public class WpfTopLevelTestObject extends WpfFrameTestObject implements ITopWindow 
{
	public WpfTopLevelTestObject()
	{
		super();
	}

	public WpfTopLevelTestObject(SpyMappedTestObject o, TestObject container, long flags)
	{
		super(o, container, flags);
	}

	public WpfTopLevelTestObject(SpyMappedTestObject o, TestObject container)
	{
		super(o, container);
	}

	public WpfTopLevelTestObject(SpyMappedTestObject o)
	{
		super(o);
	}

	public WpfTopLevelTestObject(TestObject to)
	{
		super(to);
	}

	public WpfTopLevelTestObject(TestObjectReference ref)
	{
		super(ref);
	}

	public void inputKeys(String s)
	{
		// A null string is rejected here, before the proxy is called, so nothing is sent to the
		// application.
		if (s == null)
		{
			throw new BadArgumentException(Message.fmt("toplevel.inputkeys.can_not_be_null")); //$NON-NLS-1$
		}
		// The signature string names the proxy method's parameter type, and the argument array
		// must hold its values in that same order.
		invokeProxyWithGuiDelay("inputKeys", "(L.String;)", new Object[]{s}); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void activate()
	{
		invokeProxyWithGuiDelay("activate");
	}
	
	public void clickDisabled()
	{
		invokeProxyWithGuiDelay("clickDisabled");
	}

	public void inputChars(String s) {
		if (s == null)
		{
			throw new BadArgumentException(Message.fmt("toplevel.inputkeys.can_not_be_null")); //$NON-NLS-1$
		}
		invokeProxyWithGuiDelay("inputChars", "(L.String;)", new Object[]{s}); //$NON-NLS-1$ //$NON-NLS-2$		
	}
}
