package com.bravoria.test.ft.execution.harness;

import com.bravoria.test.ft.util.JavaSystemUtilities;
import com.bravoria.test.ft.util.Message;

import org.eclipse.hyades.execution.core.IExecutionEnvironment;
import org.eclipse.hyades.execution.core.IOrderedProperty;
import org.eclipse.hyades.execution.core.impl.OrderedPropertyImpl;
import org.eclipse.hyades.execution.harness.IExecutionEnvironmentAdapter;
import org.eclipse.hyades.models.common.configuration.CFGClass;
import org.eclipse.hyades.models.common.facades.behavioral.IImplementor;
import org.eclipse.hyades.models.common.testprofile.TPFDeployment;

/**
 * This class is used in RFT as an execution environment adapter. It will add
 * the rational_ft.jar file to the classpath for all JVMs started on the host
 * for RFT Java tests.
 */
public class JavaExecutionEnvironmentAdapter extends  org.eclipse.hyades.execution.harness.JavaExecutionEnvironmentAdapter implements
		IExecutionEnvironmentAdapter {

	public  static final String INSTALL_DIRECTORY_VAR = "IBM_RATIONAL_RFT_INSTALL_DIR";
	private static final String RATIONAL_FT_DATAPOOL_LIB = "tptp-models.jar";
	/*
	 * @see IExecutionEnvironmentAdapter#setupExecutionEnvironment(IExecutionEnvironment,
	 *CFGClass, IImplementor, TPFDeployment)
	 */
	/**
	 *  we need to make sure the CLASSPATH variable reflects the directory
	 *  to the Rational_FT installation.
	 */
	public void setupExecutionEnvironment(IExecutionEnvironment execEnv,
			CFGClass fileToExecute, IImplementor theImplementor,
			TPFDeployment theDeployment) throws ClassCastException {

		// The base adapter fills the environment first; the CLASSPATH read below is the one it
		// left.
		super.setupExecutionEnvironment(execEnv, fileToExecute, theImplementor,
				theDeployment);

		final IOrderedProperty classpath = execEnv.getEnvByName("CLASSPATH");
		final IOrderedProperty installdir = execEnv.getEnvByName( INSTALL_DIRECTORY_VAR );
		
		// A target that does not define IBM_RATIONAL_RFT_INSTALL_DIR cannot run the script, so
		// setup fails here.
		if( installdir == null )
		    throw new RftNotInstalledOnTargetException( Message.fmt( "rft.not.installed.on.target" ) );
		
		// All values of the property are joined with no separator.
		String installdirValue = getValue( installdir );
		
		final IOrderedProperty cp;
		if (classpath == null) {
			cp = new OrderedPropertyImpl();
			cp.setName("CLASSPATH");
		} else
			cp = classpath;

        // clear returns the removed values. Each is appended back in the same order, with strings
        // filtered first.
        Object [] entries = cp.clear(); // remove all existing property values
		for(int i=0; entries!=null && i<entries.length;i++) {
		    if (entries[i] != null && entries[i] instanceof String) { 
		        // remove tptp-models.jar from the classpath entry
		        StringBuffer sb = new StringBuffer( (String)entries[i] );
		        // Removes every occurrence of the jar name but leaves the surrounding path in
		        // place. For example, "/a/tptp-models.jar" becomes "/a/".
		        for (int index = sb.indexOf(RATIONAL_FT_DATAPOOL_LIB) ;
		            index !=-1 ; index = sb.indexOf(RATIONAL_FT_DATAPOOL_LIB) )
			        sb.replace(index, index + RATIONAL_FT_DATAPOOL_LIB.length(), "");
		        entries[i] = sb.toString();
		    }
		    cp.appendValue(entries[i]);
 		}
		
		// rational_ft.jar is always the last entry.
		cp.appendValue(new StringBuffer(installdirValue).append(
				"/rational_ft.jar").toString());

		execEnv.setEnv(cp);

		// For a local run on a non-Windows host, pass the RFT environment on
		boolean isRemote = JavaExecutionDeploymentAdapter.targetProjectPath != null;
		// Unset or empty variables are skipped by createOrderedPropertyImpl.
		if (!isRemote && System.getProperty("os.name").indexOf("Windows") < 0) {
			createOrderedPropertyImpl("RATIONAL_FT_INSTALL_DIRECTORY", execEnv);
			createOrderedPropertyImpl("RATIONAL_FT_JRE", execEnv);
			createOrderedPropertyImpl("RATIONAL_FT_CUSTOMIZATION_DIRECTORY", execEnv);
			createOrderedPropertyImpl("RATIONAL_FT_CONFIGURATION_DIRECTORY", execEnv);
		}
	}
	
	/***
	 * @param env the environment var name to store
	 * @param executionEnvironment the execution environment to set value in
	 */
	private void createOrderedPropertyImpl( String env, IExecutionEnvironment executionEnvironment )
	{
	    String value = JavaSystemUtilities.getenv( env );
	    if( value!=null && !value.equals("") )
	    {
	        IOrderedProperty op = new OrderedPropertyImpl();
	        op.setName( env );
	        op.appendValue( value );
	        if( op != null )
	            executionEnvironment.setEnv( op );
	    }
	}
	
    /** get the value of the ordered property by appending all the value objects */
    public static String getValue( IOrderedProperty prop )
    {
        Object [] values = prop.getValues();
        int len = (values != null) ? values.length : 0;
        String result = "";
        for (int i = 0; i < len; i++) {
            // Null values count as empty, and a property with no values gives "".
            result += values[i] != null ? values[i].toString() : "";
        }
        return result;
    }

}
