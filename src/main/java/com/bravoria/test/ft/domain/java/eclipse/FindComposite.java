/*
 * Returns the objects that Util.getCompositeOfViewOrEditor finds for the stored Eclipse id,
 * unchanged, after asking the proxy of each Composite's parent for its mappable children. The
 * result of that call is discarded.
 */
package com.bravoria.test.ft.domain.java.eclipse;

import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.ProxyClassMap;

import org.eclipse.swt.widgets.Composite;

public class FindComposite extends ChannelRunnable  {
	
	String eclipseId;
	
	public FindComposite(String eclipseId){
		this.eclipseId = eclipseId;
	}
	
	public Object send()
	{
		Object[] obj = Util.getCompositeOfViewOrEditor(eclipseId);
		// Elements that are not Composite are skipped here but still returned.
		for(int i = 0 ; i < obj.length ; i++)
		{
			if(obj[i] instanceof Composite)
			{
				// Any exception from the parent or proxy lookup is swallowed, so the remaining
				// elements are still processed.
				try
				{				
					Composite com1 = (Composite) obj[i];
					Object parent = 	com1.getParent();
					ProxyTestObject proxyParent=	ProxyClassMap.getProxy(parent);
					proxyParent.getMappableChildren();
				}
				catch(Exception e)
				{
					//Exception has been caught so that rest logic could run
					//Nothing is to be done here though
				}				
			}				
		}
		return obj;
	}
}
