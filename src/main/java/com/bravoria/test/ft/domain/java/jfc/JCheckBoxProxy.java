package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.java.awt.SwingThreadUtilities;
import com.bravoria.test.ft.object.interfaces.IToggleGUI;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.State;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.util.Hashtable;

import javax.swing.JCheckBox;
import javax.swing.JToggleButton;

/** <p>Supports a java check box (javax.swing.JCheckBox) or a toggle button
 *  (javax.swing.JToggleButton).</p>
 */
public class JCheckBoxProxy
    extends AbstractButtonProxy
    implements IToggleGUI
{
    /** Holds the key for the Text test data type. */
    private static final String TESTDATA_TEXT ="text";

    /** Holds the key for the State test data type. */
    private static final String TESTDATA_STATE ="state";

/**=============================================================================
 * Constructs a <code>JCheckBoxProxy</code> for <code>theObjectInTheSUT</code> --
 * the actual object in the application's address space which the
 * <code>JCheckBoxProxy</code> represents.
 *
 * @param theObjectInTheSUT the object in the SUT - may be a JCheckBox or a JToggleButton
 */
public JCheckBoxProxy( Object theObjectInTheSUT ) {
    super( theObjectInTheSUT );
}  // end JCheckBoxProxy constructor

/**
 * Get the LocalGUITestObject class name for the object in the SUT.
 * 
 * @return the class name
 */
public String getTestObjectClassName() {
    return "ToggleGUITestObject";
}  // end getTestObjectClassName method


//-----------------------------------------------------------------------------
// Role methods
//-----------------------------------------------------------------------------

/**=============================================================================
 *
 * Get the role name of the ProxyTestObject.
 *
 * @return "ToggleButton" for a JToggleButton that is not a JCheckBox, otherwise "CheckBox"
 */
public String getRole() {
    if( theTestObject instanceof JToggleButton && !(theTestObject instanceof JCheckBox) )
        return "ToggleButton";
    else
        return "CheckBox";
}  // end getRole method


//============================================================================
//   Direct methods to support IToggleGUI
//============================================================================

/**==============================================================================
* Set the state of the RationalTestObject to a value.
*
* @param presetState  The state of an object.
*/
public void setState( State presetState ) {
    try {
        // With thread affinity on, setSelected runs on the Swing thread by reflection. Otherwise
        // the cast to JCheckBox fails for a plain JToggleButton, and the ClassCastException leads
        // to the reflection path below.
        if( SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED )
            SwingThreadUtilities.setInSwingThread( theTestObject,
                "setSelected",
                new Object[] {new Boolean( presetState.isSelected() )}, 
                new Class[] {Boolean.TYPE} );
        else
            ((JCheckBox)theTestObject).setSelected( presetState.isSelected() );

    } catch( ClassCastException e ) {
        // The reflection path accepts only selected or not selected. Any other state throws
        // UnsupportedActionException before the target is touched.
        Object[]    objs;
        Class[]     paramTypes;
        if( presetState.isNotSelected() )
            objs = new Object[] { Boolean.FALSE };
        else if( presetState.isSelected() )
            objs = new Object[] { Boolean.TRUE };
        else
            throw new UnsupportedActionException( Message.fmt("jcheckbox.setstate_to_indeterminate_notsupported") );
        
        // Boolean.TYPE makes the lookup match setSelected(boolean) rather than a Boolean overload.
        paramTypes = new Class[] {Boolean.TYPE};
        FtReflection.invokeMethod( "setSelected", theTestObject, objs, paramTypes);
    }  // end catch
}  // end setState method


/**==============================================================================
* Returns the state of the IToggleGUI: selected or not selected.
*
* @return  The toggle GUI checked state.
*/
public State getState() {
    boolean    b;
    // A JToggleButton that is not a JCheckBox fails the cast and is read by reflection in the
    // catch below.
    try {
        if( SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED )
            b = SwingThreadUtilities.booleanRetValInvoke( theTestObject,
                "isSelected", false );
        else
            b = ((JCheckBox)theTestObject).isSelected();
    } catch( ClassCastException e ) {
        b = FtReflection.invokeBooleanMethod( "isSelected", theTestObject );
    }
    // Only two states are ever reported, never an indeterminate one.
    return b ? State.selected() : State.notSelected();
}  // end getState method


//============================================================================
//   Class JCheckBox methods that are named as MethodSpecifications. 
//============================================================================


/**=============================================================================
 * Return a command `clickToState', set to toggle the check box
 * state to the current state. This way it can be part of the script,
 * and replayed during playback.
 *
 * @return  a `clickToState' method specification with the current state.
 */
public MethodSpecification getDataDrivableCommand() {
    // The state read now becomes the datapool value, so playback clicks until the box reaches the
    // recorded state.
    State       state = getState();
    return MethodSpecification.proxyMethod( this, 
        "clickToState",
        new Object[] { MethodSpecification.datapoolRef( state ) } );
}  // end getDataDrivableCommand method


/**
 * Appropriately process a single perceived mouse event action for this
 * check box. Actions with more than two clicks, a multi-click drag or a
 * drop point are deferred to the super class.
 * Otherwise the method (click, doubleClick, clickToState, drag or
 * dragToState) is chosen from the action, with modifiers and state as
 * arguments where needed.
 */
public void processSingleMouseEvent( IMouseActionInfo action ) {
    dumpAction( "JCheckbox:", action );
    boolean isDrag = isDrag(action);
    // Actions whose event state is neither 1 nor 4 record nothing, unless the modifiers changed or
    // the action is a drag.
    int eventState = action.getEventState();
    if( (eventState != IMouseActionInfo.PRE_DOWN) &&
        (eventState != IMouseActionInfo.POST_UP) &&
        (!modifiersChanged(action)) && 
        (!isDrag) ) {
        if( FtDebug.DEBUG ) 
            debug.verbose( "JCheckbox::ignore processSingleMouseEvent");
        return;
    }

    if( action.getEventCount() == 1 ) {
        // Flags are captured on the first event only, so later events of the same action reuse the
        // pre-press flags when the spec is built below.
        preDownState = getScriptCommandFlags();
    }
    
    // Triple clicks, double-click drags and drags with a drop point are handled by the superclass.
    int clickCount = action.getClickCount();
    // if this is a drag with a drop position, then defer to the super class
    if( (clickCount > 2) ||
        ((clickCount > 1) && isDrag) || (action.getDropPointMethodSpecification() != null) ) {
        if( FtDebug.DEBUG ) 
            debug.verbose( "JCheckbox delegates to super");
        super.processSingleMouseEvent( action );
        return;
    }

    Object[] argsArr = null;
    String method = "click";
    IMouseEventInfo lastEvent = action.getEventInfo( action.getEventCount() - 1 );
    int modifiers = lastEvent.getModifiers();
    // Modifier values 0 and 1 both count as no modifiers, so such clicks record without a
    // MouseModifiers argument.
    boolean needModifiers = ((modifiers != 0) && (modifiers != MouseModifiers.MOUSE_LEFT));
    // The state argument is only added for a single click whose event state is 4.
    boolean needState = (eventState == IMouseActionInfo.POST_UP) &&
    (clickCount == 1);

    // Modifiers always come before the state. argsArr stays null when neither is needed.
    if( needModifiers && needState )
        argsArr = new Object[]{ new MouseModifiers( modifiers ), getState() };
    else if( needModifiers )
        argsArr = new Object[]{ new MouseModifiers( modifiers ) };
    else if( needState )
        argsArr = new Object[]{ getState() };

    // Method choice: drag with state gives dragToState, and drag alone gives drag. Without a drag,
    // state gives clickToState, a click count of 2 gives doubleClick, and anything else stays
    // click. For example, one click with event state 4 and modifiers 0 records
    // clickToState(state).
    if( isDrag ) {
        if( needState )
            method = "dragToState";
        else
            method = "drag";
    }
    else if( needState )
        method = "clickToState";
    else if( clickCount == 2 )
        method = "doubleClick";
       
    if( FtDebug.DEBUG ) 
        debug.verbose( "JCheckBox::set spec in processSingleMouseEvent");
    action.setActionMethodSpecification( MethodSpecification.proxyMethod( this, method, argsArr, preDownState ) );
} // end method


//============================================================================
//   Test data related methods and members
//============================================================================

/**=============================================================================
* Returns a Hashtable of the test data types that this proxy supports.  <p>
*
* The test data types are the types that are exposed to the verification
* point and datapool dialogs. This proxy adds the text and state types to
* those of the super class.
*
* @return  The hash table loaded with supported test data types.
*/
public Hashtable getTestDataTypes() {
    // The two keys are added to the superclass table. A superclass entry with the same key is
    // replaced.
    Hashtable result = super.getTestDataTypes();
    result.put( TESTDATA_TEXT, "jfc.checkbox.testdata.text" );
    result.put( TESTDATA_STATE, "jfc.checkbox.testdata.state" );
    return result;
}  // end getTestDataTypes method


/**=============================================================================
 * Returns the appropriate test data object requested by the user.
 *
 * @return  The test data of this rational test object.
 * @param   testDataType    The test data type.
 */
public ITestData getTestData( String testDataType ) {
    if( FtDebug.DEBUG ) 
        debug.debug( "JCheckBoxProxy.getTestData: " + testDataType );
    // testDataType must not be null, or equals throws NullPointerException.
    if( testDataType.equals( TESTDATA_TEXT ) ) {
        return new TestDataText( (String)getProperty( "text" ) );
    } else if( testDataType.equals( TESTDATA_STATE ) ) {
        TestData    testData = new TestData();
        testData.setData( getState() );
        return testData;
    } 
    else if( testDataType.equals( "special frame state" ) ) {
        // This page only exists while the box is selected. Otherwise null is returned.
        if( !hasSpecialFrameState() ) return null;
        TestData    testData = new TestData();
        testData.setData( getState() );
        return testData;
    }
    return super.getTestData( testDataType ); 
}  // end getTestData method


/**=============================================================================
* Updates the previously generated test data collected for a test data type.
*
* @param   testDataType   the test data type
* @param   testData      The test data of this rational test object.
*/
public ITestData updateTestData( String testDataType, ITestData testData ) {
    // The key must match and the instance must have the expected type. Anything else goes to the
    // superclass unchanged.
    if( testDataType.equals( TESTDATA_TEXT ) &&
        testData instanceof TestDataText ) {
        TestDataText text = (TestDataText)testData;
        text.setText((String)getProperty( "text" ) );
        return text;
    } else if( testDataType.equals( TESTDATA_STATE ) &&
        testData instanceof TestData ) {
        TestData    tData = (TestData) testData;
        tData.setData( getState() );
        return tData;
    } else if( testDataType.equals( "special frame state" ) &&
        testData instanceof TestData ) {
        TestData    tData = (TestData) testData;
        tData.setData( getState() );
        return tData;
    }
    return super.updateTestData( testDataType, testData );
}  // end updateTestData method


/**=============================================================================
* Indicates to the TestDataDialog that it needs to display an additional page
* for this rational test object.
*
* @return  true when the check box is selected, false if not.
*/
public boolean hasSpecialFrameState() {
    // Any state other than selected yields false.
    return getState().equals( State.selected() );
}  // end hasSpecialFrameState


} // end JCheckBoxProxy
