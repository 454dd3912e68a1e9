package com.ibm.rational.test.ft.extensions;

/**
 * <p>Interface providing script recording parameters which are required to
 * generate script including keyword use.</p>
 * 
 * <p>There are two passes through the scripting infrastructure in order to
 * create a keyword test: one for the keyword test which is being created (test operation
 * recording) and then later one for each keyword step which will be executed
 * during playback of the keyword test (generateKeywordHelper). Some extra
 * parameters are needed in order to generate the correct infrastructure
 * during each pass.</p>
 */
public interface IKeywordScriptRecordParams extends IScriptRecordParams {

    /**
     * Get the unique name of the keyword which is being recorded.
     * @return name; or null if not recording a keyword
     */
    public String getkwName();

    /**
     * Get the name of the datastore pane in which the keyword is being recorded. This datastore
     * can be an individual keyword datastore or can be a datastore in which this keyword
     * appears, either as test step or as one of the steps in another keyword's test.
     * @return name; or null if not recording a keyword
     */
    public String getkwDatastore();    
    
    /**
     * Get the name of the remote datastore into which this keyword test is being recorded.
     * @return name, or null if not generating the helper
     */
    public String getkwRmtDatastore();
    
    
    /**
     * Get the name of the file containing all keywords
     */
    public String getkwFileName();
        
    /**
     * Get the list of keyword steps which comprise this keyword. When a keyword
     * script is being generated (as opposed to recording), then these fields will be 
     * filled in <br> 
     * <p>This will contain the list of steps in the keyword</p>
     * Keyword steps are represented in a comma delimited string 
     * in the following format: <br>
     * <pre>
     * parent name(uuid), <br>
     * module object name(uuid), <br>
     * testobject name(uuid), <br>
     * function name(index), <br>
     * input values(comma delimited), <br>
     * output value name, <br>
     * scriptdatapool iteration num, <br>
     * scriptdatapool column, <br>
     * num of input values  </pre> <br>
     * This array contains all full keyword steps in a flat list. That is, the
     * steps of nested keywords are included. 
     * 
     * Stubs are also included for steps which are a modifier operation on a
     * test object reference in the parent.
     * 
     * Modifier/reference step stubs are represented in a comma delimited string
     * in the following format: <br>
     * <pre>
     * parent name(uuid), <br>
     * exec command - 'Reference' constant, <br>
     * dest module object name(uuid), <br>
     * dest test object name(uuid), <br>
     * </pre>
     * 
     * @return an array of keyword steps
     */    
    public String[] getkeywordSteps();
}
