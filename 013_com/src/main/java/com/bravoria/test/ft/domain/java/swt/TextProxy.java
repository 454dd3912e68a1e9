/*
 * Wraps an SWT Text widget so the test tool can read its contents, locate a given occurrence of a
 * substring, turn recorded mouse gestures into script calls, and expose the visible text as
 * verification data. Widget calls first cast the wrapped object to Text and fall back to
 * reflection when that cast fails. processMouseEvent is the recording path: it reads the gesture
 * from the IMouseActionInfo, picks a method name and argument list, and stores them back on the
 * same info. The "text" test data entry is added next to the inherited ones and is served or
 * refreshed from the "text" property.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.swt.widgets.Text;

public class TextProxy extends ScrollableProxy {

	private final static String TESTDATA_TEXT = "text";
	private final static String TESTDATA_TEXT_DESCRIPTION = "Visible Text";
	
	
public TextProxy(Object testObject) {
    super(testObject);
}

public String getTestObjectClassName(){
    return "com.bravoria.test.ft.object.interfaces.GuiSubitemTestObject";
}

public String getRole() {
    return "Text";
}

/**
 * Casts to Text first; if the wrapped object is some other class, calls its getText method by
 * reflection instead.
 */
public String getText() {
    try {
        return ((Text)theTestObject).getText();
    } catch(ClassCastException e) {
        return (String) FtReflection.invokeStringMethod("getText", theTestObject);
    }
}
	
/**
 * Returns the position of the index-th occurrence of textObj's text, counting only non-newline
 * characters, or -1 if the index is negative or there are not that many occurrences. For example,
 * "ab\ncd" with "c" and index 0 returns 2, because the newline is not counted. Matches are tried
 * at every start position, so overlapping ones all count: "aa" is found twice in "aaa".
 */
public int getTextPosition(com.bravoria.test.ft.script.Text textObj) {
    int index = textObj.getIndex();
    if (index <= -1) {
        return -1;
    }
    String sText= getText();
    String sObjText= textObj.getText();
        
    int sCount= -1;
    int oCount= -1;
    boolean boola= false;
        
    // sCount is raised before the match test, so on a match it is the zero-based position of
    // character i in the text with newlines removed.
    for(int i= 0;i<sText.length();i++){
        if(sText.charAt(i)!='\n'){
            sCount++;
        }
        if( sText.charAt(i)==sObjText.charAt(0) ){
            if(sObjText.length()!=1){  /* More than one character */
                for(int j= 0;j<sObjText.length();j++){
                    // The bounds check makes a match that would run past the end of the text count
                    // as a failure instead of an out-of-range read.
                    if(i+j<sText.length() && sText.charAt(i+j)==sObjText.charAt(j)){
                        boola= true;
                    } else{
                        boola= false;
                        break;
                    }
                }
                if(boola==true){
                    oCount+=1;
                    if(oCount==index){
                        return sCount;
                    }
                        
                }
            } else{
                oCount+=1;
                if(oCount==index){
                    return sCount;
                }
            }
        }
    }
    return -1;
}

/**
 * When the wrapped object is not a Text, the cast fails and nothing is selected; no reflection
 * fallback is tried here.
 */
public void setSelection(int left, int right) {
    try {
        ((Text)theTestObject).setSelection(left, right);
    } catch (ClassCastException e) {
    }
}

public void processMouseEvent(IMouseActionInfo info) {
	boolean boolDrag= isDrag(info);
	// Records its own command only for event state 1, a drag, or a change of modifiers; every
	// other gesture goes to the inherited handling at the end.
	if ((info.getEventState() == 1) || boolDrag || modifiersChanged(info)) {
            
		if(info.getEventCount()==1){
			// The flag state is taken only on the first event of the gesture, so it reflects the
			// state before the mouse went down.
			preDownState= getScriptCommandFlags();
		}
			
		Vector args= new Vector(20);
		int methodClickCount= info.getClickCount();
		// The explicit-count forms are used for three or more clicks, or for a drag that began
		// with a double click or more; the count is added as the first argument.
		boolean useNClick= ((methodClickCount > 2) || ((boolDrag) && (methodClickCount > 1)));
		if (useNClick) {
			args.addElement(new Integer(methodClickCount));
		}
			
		Rectangle bounds = getScreenRectangle();
		
		IMouseEventInfo	downEvent= info.getEventInfo(0);
		Point downPoint= new Point(downEvent.getX(), downEvent.getY());
		
		IMouseEventInfo	lastEvent= info.getEventInfo(info.getEventCount() - 1);
		Point upPoint= new Point(lastEvent.getX(), lastEvent.getY());
		
		// 0 means no modifiers, 1 a plain left button
		int modifiers= lastEvent.getModifiers();
		// Any other modifier set is passed right after the optional click count.
		if ((modifiers != 0) && (modifiers != 1))
			args.addElement(new com.bravoria.test.ft.script.MouseModifiers(modifiers));
		
		
  		String methodName= "click";
                if (((methodClickCount == 1) || (methodClickCount == 2)) && !boolDrag) {
                    	// Points are stored relative to the widget: a press at screen (110,215) on
                    	// a widget whose bounds start at (100,200) is recorded as (10,15).
                    	args.addElement(new Point(downPoint.x - bounds.x, downPoint.y - bounds.y));
            		if(methodClickCount == 2){
                          methodName= "doubleClick";
                        }
                } 
                
                if (useNClick) {
			// For counted clicks a plain left button is also written out, after the count.
			if (modifiers == 1)
				args.addElement(new com.bravoria.test.ft.script.MouseModifiers(modifiers));
			if (!boolDrag){ 
			    methodName= "nClick";
			    args.addElement(new Point(downPoint.x - bounds.x, downPoint.y - bounds.y));
			} else{
			    methodName = "nClickDrag";
			    args.addElement(new Point(downPoint.x - bounds.x, downPoint.y - bounds.y));
			    args.addElement(new Point(upPoint.x - bounds.x, upPoint.y - bounds.y));
			}
			
		} else if (boolDrag) {
			
			// A drag that stays inside the widget records both points relative to it; one that
			// leaves the widget keeps the start point and records the drop location as a method
			// specification from the info.
			if (isPointInObject(downPoint) && isPointInObject(upPoint)) {
			    methodName= "drag";
			    args.addElement(new Point(downPoint.x - bounds.x, downPoint.y - bounds.y));
			    args.addElement(new Point(upPoint.x - bounds.x, upPoint.y - bounds.y));
			} else if (isPointInObject(downPoint)){
			    methodName= "dragToScreenPoint";
			    args.addElement(new Point(downPoint.x - bounds.x, downPoint.y - bounds.y));
			    args.addElement(info.getDropPointMethodSpecification());			    
			} else {
			    super.processMouseEvent(info);
			    return;
			} 
		} 
		
		// Copies the collected arguments into an array in order, because the method specification
		// takes an Object array.
		int alen= args.size();
		Object argList[]= new Object[alen];
		for (int ii=0; ii<alen; ii++)
			argList[ii]= args.elementAt(ii);
		info.setActionMethodSpecification(MethodSpecification.proxyMethod(this,methodName,argList,preDownState));
	} else {
		super.processMouseEvent(info);
	} 
}
	
/**
 * Adds the "text" entry to the test data types that the superclass reports.
 */
public Hashtable getTestDataTypes() {
    Hashtable tddt= super.getTestDataTypes();
    
    tddt.put(TESTDATA_TEXT, TESTDATA_TEXT_DESCRIPTION);
   
    
    return tddt;
}
   
public ITestData getTestData(String dataName) {
    if ( dataName.equals(TESTDATA_TEXT)) {
        // The verification data is a snapshot of the widget's "text" property at the time of the
        // call.
        return new TestDataText((String)getProperty("text"));
    
    } else {
        return super.getTestData(dataName);
    }
}

/**
 * Refreshes an existing TestDataText in place and returns it; other names, or "text" paired with a
 * different test data type, go to the superclass.
 */
public ITestData updateTestData(String dataName, ITestData testData) {
   
    if ( dataName.equals(TESTDATA_TEXT) && testData instanceof com.bravoria.test.ft.vp.impl.TestDataText) {
        TestDataText tdt= (TestDataText) testData;
        tdt.setText((String)getProperty("text"));
        return tdt;
    } else {
        return super.updateTestData(dataName, testData);
    } 
}
    
}
