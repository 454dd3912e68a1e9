package com.bravoria.test.ft.object.interfaces.siebel;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
* This class supports task assistants created in Siebel applications.
*
*/
public class SiebTaskAssistantTestObject extends SiebTestObject 
{
    public static final String CLASSNAME = "SiebTaskAssistant" ;
    
    /**
     * Constructors only forward to SiebTestObject. The class holds no state beyond CLASSNAME.
     */
    public SiebTaskAssistantTestObject(SpyMappedTestObject mappedObject) 
    {
        super(mappedObject);
    }
    public SiebTaskAssistantTestObject(SpyMappedTestObject mappedObject, TestObject anchor) {
        super(mappedObject, anchor) ;
    }
    
    public SiebTaskAssistantTestObject(SpyMappedTestObject mappedObject, TestObject anchor, long scriptCommandFlags) {
        super(mappedObject, anchor, scriptCommandFlags ) ;
    }
    
    public SiebTaskAssistantTestObject(TestObjectReference ref) 
    {
        super(ref) ;
    }
    
    public SiebTaskAssistantTestObject(TestObject obj) 
    {
        super(obj) ;
    }

    /**
     * This method corresponds to the "Start" method of the Siebel's TaskAssistantObject class. 
     * It starts a task assistant based on the UI name passed in.
     * <br>
     *
     * @param	taskIndex	UI name of the task assistant to start.
     */
    public void start(String taskIndex)
    {
        // taskIndex is sent as a String ("L.String;"), not an Integer. A null value throws
        // NullPointerException here.
        Object[] args = { new String(taskIndex) };
        invokeProxyWithGuiDelay("Start", "(L.String;)", args);
    }        

   /**
    * This method corresponds to the "Step" method of the Siebel's TaskAssistantObject class. 
    * It clicks a button on the current task assistant based on the UI name passed in.
    * <br>
    *
    * @param	stepNum	UI name of the button to click on.
    */
   public void step(String stepNum)
   {
       // stepNum is likewise sent as a String, not a number.
       Object[] args = { new String(stepNum) };
       invokeProxyWithGuiDelay("Step", "(L.String;)", args);
   }   
   
   /**
    * This method corresponds to the "StepView" method of the Siebel's TaskAssistantObject class. 
    * It clicks on a view tab in the current task assistant based on the UI name passed in.
    * <br>
    *
    * @param	stepNum	UI name of the view tab to click on.
    */
   public void stepView(String stepNum)
   {
       Object[] args = { new String(stepNum) };
       // Same shape as step; only the proxy name "StepView" differs.
       invokeProxyWithGuiDelay("StepView", "(L.String;)", args);
   }        
   
   /**
    * This method corresponds to the "Close" method of the Siebel's TaskAssistantObject class. 
    * It closes the current task assistant.
    * <br>
    *
    */
   public void close()
   {
       // Close, Done and Next take no arguments and use the name-only overload. Any result is
       // discarded.
       invokeProxyWithGuiDelay("Close");
   }      
	
    /**
     * This method corresponds to the "Done" method of the Siebel's TaskAssistantObject class. 
     * It clicks the "Done" button on the current task assistant.
     * <br>
     *
     */
    public void done()
    {
        invokeProxyWithGuiDelay("Done");
    }
    
    /**
     * This method corresponds to the "Next" method of the Siebel's TaskAssistantObject class. 
     * It clicks the "Next" button on the current task assistant.
     * <br>
     *
     */
    public void next()
    {
        invokeProxyWithGuiDelay("Next");
    }    
 }
