/*
 * Proxy for a view stack container that exposes which child is shown as the "selectedIndex"
 * property. getSelectedIndex and select read and write that property, with select bounded by
 * getNumChildren. getChildContainerLabels collects the "label" property of each child.
 */
package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;

import java.util.Hashtable;
import java.util.Vector;

/**
 * FlexViewStack Object proxy.
 *
 */
public class FlexViewStackProxy extends FlexContainerProxy
{
	protected static final String PROPERTY_SELINDEX="selectedIndex";

   public FlexViewStackProxy(FlexTestDomainImplementation theDomain, IChannel channel, String theAutomationID)
   {
      super (theDomain, channel, theAutomationID);
   }   
   
   public FlexViewStackProxy(FlexTestDomainImplementation theDomain, String theAutomationID)
   {
      super (theDomain, theAutomationID);
   }
   
   public String getTestObjectClassName(){return "FlexViewStackTestObject";}
   
	public String getRole(){return "Flex";}
	
	public Hashtable getProperties()
   {
      Hashtable props = super.getProperties();
      
      // Stores -1 whenever the index cannot be read.
      props.put(PROPERTY_SELINDEX,new Integer(getSelectedIndex()));
		
      return props;
   }
			
	/**
	 * Integer.decode also accepts hex forms such as "0x1" or "#1". A null, non-String or
	 * non-numeric value is swallowed by the catch, leaving -1.
	 */
	public int getSelectedIndex()
	{
		int index=-1;
		try {
			index = Integer.decode ((String)getProperty(PROPERTY_SELINDEX));
		}
		catch(Exception e){}
		return index;
	}
	
	/**
	 * Out-of-range indices are ignored silently, e.g. with 3 children select(3) and select(-1) do
	 * nothing.
	 */
	public void select (int index)
	{
		if (index>=0 && index<getNumChildren())
			setProperty (PROPERTY_SELINDEX,new Integer(index));
	}
	
	/**
	 * Returns null when getChildren returns null. Otherwise it returns an array that may be
	 * shorter than the children, since children whose label is null or unreadable are skipped; the
	 * cast assumes every child is a FlexObjectProxy.
	 */
	public String[] getChildContainerLabels()
	{
		FlexObjectProxy child=null;
		ProxyTestObject[] children = getChildren();
		String[] items=(String[]) null;
		if (children != null)
		{
			Vector itemVector = new Vector();
			for(int i=0;i<children.length;i++)
			{
				child = (FlexObjectProxy)(children[i]);
				String label=null;
				try {label=(String)child.getProperty("label");}catch(Exception e){}
				if(label!=null)
					itemVector.addElement(label);
			}
			items = new String[itemVector.size()];
			for(int i=0;i<itemVector.size();i++)
			{
				items[i]= (String)itemVector.elementAt(i);
			}
		}
		return items;	
	}
}
