/*
 * Exposes a checkbox element as a test object whose state comes from its checked property and
 * whose descriptive name comes from its name property. The state is offered as a verification data
 * type in place of the inherited text type. getProperties still reports the name under the key
 * text. Both paths read the element through getPropertyInternal.
 */
package com.bravoria.test.ft.domain.html.generichtmlsubdomain;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.script.State;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestData;

import java.util.Hashtable;

public class GenericCheckboxProxy extends GenericHtmlGuiProxy
{
  private static final String TESTDATA_STATE = "state"; //$NON-NLS-1$
  /**
   * This key has a leading dot, unlike the name key. getState casts what it reads to Boolean.
   */
  private static final String CHECKEDPROPERTY = ".checked"; // $NON-NLS-1$
  private static final String NAMEDPROPERTY = "name"; // $NON-NLS-1$

  public GenericCheckboxProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle)
  {
    super(domain, channel, handle);
  }

  /**
   * The descriptive name is the checkbox's name property.
   */
  public String getDescriptiveName()
  {
    return ( String ) getPropertyInternal( NAMEDPROPERTY );
  }


  public String getRole()
  {
    return "CheckBox";
  }


  /**
   * @see com.bravoria.test.ft.domain.ProxyTestObject#getMappableChildren()
   */
  public ProxyTestObject[] getMappableChildren()
  {
    return null;
  }

  /**
   * A checkbox reports no children.
   */
  public ProxyTestObject[] getChildren()
  {
    return null;
  }


  public ITestData getTestData( String testDataType ) 
  {
    if ( testDataType.equals( TESTDATA_STATE ) )
    {
      TestData data;
      data = new TestData();
      // The state is read when this is called, so the data holds the checkbox's current selection.
      data.setData( getState() );
      return ( data );
    }
    return super.getTestData( testDataType );
  }


  public Hashtable getTestDataTypes() 
  {
    Hashtable result;
    
    result =super.getTestDataTypes();
    // The inherited text data type is dropped because a checkbox's data is its selection state.
    result.remove( "text" );
    result.put( TESTDATA_STATE, Message.fmt( "html.checkboxproxy.datavp_state" ) ); //$NON-NLS-1$
    
    return ( result );
  }


  /**
   *  Returns the selection state read from the checked property.
   */
  public com.bravoria.test.ft.script.State getState()
  {
    Boolean isChecked = ( Boolean )getPropertyInternal( CHECKEDPROPERTY );
    // True maps to State.selected() and false to State.notSelected(). The checked property must
    // come back as a non-null Boolean.
    return ( isChecked.booleanValue() ? State.selected() : State.notSelected() );
  }


  public Hashtable getProperties()
  {
    Hashtable result = super.getProperties();
    Object value = getDescriptiveName();
    // The name is put under text, so property checks still find a text value.
    result.put( "text", value );
    return ( result );
  }

}
