package com.bravoria.test.ft.domain.html.generichtmlsubdomain;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataElementList;
import com.bravoria.test.ft.vp.impl.TestDataList;

import java.util.Hashtable;

/**
 * The GenericItemListBoxProxy class is the base class for controls that are drop lists
 * (role ComboListBox).  This class can be modified to implement unique behavior
 * for a specific application control.
 *
 */

public class GenericItemListBoxProxy extends GenericHtmlGuiProxy {

	//Test data types
	private static final String TESTDATA_LIST = "list";
	/**
	 * These keys must match the strings tested in getTestData.
	 */
	private static final String TESTDATA_SELECTED = "selected";

	public GenericItemListBoxProxy(HtmlTestDomainImplementation domain,
		IChannel channel, long id) 
	{
		super(domain, channel, id);	
	}
	
	/**
	 * The list box exposes no child objects. Items are reached through getItem instead.
	 */
	public ProxyTestObject[] getChildren()
	{
		return null;
	}
	
	public ProxyTestObject[] getMappableChildren()
	{	
		return null;
	}
	
	public String getRole()
	{
		return "ComboListBox";
	}

	public String getDescriptiveName()
	{
		String name = null;
		name = super.getDescriptiveName();
		if (name == null)
			name = (String)getPropertyInternal("id");
		return name;
	}		
	
   public void click(Subitem subitem) 
   {
      // Only Text subitems are accepted. A Text with no matching item raises
      // SubitemNotFoundException.
      if(subitem instanceof Text) 
      {
         GenericListItemProxy listBoxItemProxy = getItem( getHandle(), subitem);
         if( listBoxItemProxy != null ) 
         {
            listBoxItemProxy.click();
         } 
         else 
         {
			throw new SubitemNotFoundException(subitem);
         }
      } 
      else 
      {
         throw new UnsupportedSubitemException(subitem);
      }
   }

   public void click(MouseModifiers modifier, Subitem subitem) 
   {
      if(subitem instanceof Text) 
      {
         GenericListItemProxy listBoxItemProxy = getItem( getHandle(), subitem);
         if( listBoxItemProxy != null ) 
         {
            listBoxItemProxy.click(modifier);
         } 
         else 
         {
			throw new SubitemNotFoundException(subitem);
         }
      }
      else 
      {
         throw new UnsupportedSubitemException(subitem);
      }
   }

	/**
	 * Returns null in this class, so a click on a Text subitem ends in SubitemNotFoundException
	 * until a subclass supplies the lookup.
	 */
	public GenericListItemProxy getItem(long handle, Subitem subitem)
	{
		return null;
	}

	//------------------- test data access methods ------------------------

	/**
	 * Returns the test data types supported by this list: the full list
	 * and the selected items.
	 */
	public Hashtable getTestDataTypes()
	{
		HashtableEx supportedTypes = new HashtableEx();
		supportedTypes.put(TESTDATA_LIST, Message.fmt("html.selectproxy.datavp_list"));
		supportedTypes.put(TESTDATA_SELECTED, Message.fmt("html.selectproxy.datavp_selectedlist"));
		return(supportedTypes);
	}
	
	/**
	 * 
	 * @param testDataType
	 * @return the test data for the type, or null if there is none
	 */
	public ITestData getTestData(String testDataType)
	{
		ITestData testDataList = null;
		// A null or empty full list gives null test data. The selected list gives null only when
		// it is null, so an empty selection still yields data.
		if (testDataType.equals(TESTDATA_LIST))
		{
			String[] sList = getFullList();
			if (sList != null && sList.length > 0)
			{
				testDataList = new TestDataList(new TestDataElementList(sList));
			}			
		} else if (testDataType.equals(TESTDATA_SELECTED))
		{
			String[] sList = getSelectedList();
			if (sList != null)
			{
				testDataList = new TestDataList(new TestDataElementList(sList));
			}			
		} else 
		{
			// Types other than "list" and "selected" go to the base class.
			testDataList = super.getTestData(testDataType);
		}
		return(testDataList);
	}
	
	/**
	 * return all the items in the list
	 */
	public String [] getFullList()
	{
		return null;
	}
	
	/**
	 * return all the selected items in the list
	 */
	public String [] getSelectedList()
	{
		return null;
	}

}
