/*
 * Extends the Hyades Java environment setup for the functional tester's runs. After the base class
 * has filled the environment, it requires the install-directory variable and aborts otherwise. It
 * rebuilds CLASSPATH with every occurrence of tptp-models.jar cut out of each entry, then appends
 * the tester jar from the install directory. On a local non-Windows run it also copies four Unix
 * variables from the host. Remote versus local is read from
 * JavaExecutionDeploymentAdapter.targetProjectPath, so this relies on deployTestAssets having set
 * or reset that field earlier in the same run.
 */
package com.bravoria.test.ft.tptp.execution.harness;

import com.bravoria.test.ft.services.FtSystemUtils;
import com.bravoria.test.ft.tptp.execution.RftExecutionPlugin;
import com.bravoria.test.ft.tptp.execution.util.Utilities;

import java.io.File;

import org.eclipse.hyades.execution.core.IExecutionEnvironment;
import org.eclipse.hyades.execution.core.IOrderedProperty;
import org.eclipse.hyades.execution.core.impl.OrderedPropertyImpl;
import org.eclipse.hyades.execution.harness.IExecutionEnvironmentAdapter;
import org.eclipse.hyades.models.common.configuration.CFGClass;
import org.eclipse.hyades.models.common.facades.behavioral.IImplementor;
import org.eclipse.hyades.models.common.testprofile.TPFDeployment;

public class JavaExecutionEnvironmentAdapter extends org.eclipse.hyades.execution.harness.JavaExecutionEnvironmentAdapter
	implements IExecutionEnvironmentAdapter {

	/** The name of the environment variable that stores the home directory for RATIONAL FT. */
    public static final String INSTALL_DIRECTORY_VAR = FtSystemUtils.FT_INSTALL_ENV;
	/* Rational DataStore Library name */
	private static final String RATIONAL_FT_DATAPOOL_LIB = "tptp-models.jar";  
	    
	public JavaExecutionEnvironmentAdapter() {
		super();
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.hyades.execution.harness.JavaExecutionEnvironmentAdapter#setupExecutionEnvironment(org.eclipse.hyades.execution.core.IExecutionEnvironment,
	 *      org.eclipse.hyades.models.common.configuration.CFGClass,
	 *      org.eclipse.hyades.models.common.facades.behavioral.IImplementor,
	 *      org.eclipse.hyades.models.common.testprofile.TPFDeployment)
	 */
	public void setupExecutionEnvironment(
		IExecutionEnvironment executionEnvironment,
		CFGClass rootResource,
		IImplementor theImplementor,
		TPFDeployment deployment)
		throws ClassCastException {
		super.setupExecutionEnvironment(
			executionEnvironment, rootResource, theImplementor, deployment);
		IOrderedProperty classpathProperty =
			executionEnvironment.getEnvByName("CLASSPATH");
		IOrderedProperty installProperty =
			executionEnvironment.getEnvByName(INSTALL_DIRECTORY_VAR);
		if (installProperty == null) {
			
			throw new RftNotInstalledOnTargetException(RftExecutionPlugin.getResourceString("rft.not.installed.on.target"));
		}
		// The install directory is all of the property's values joined with no separator.
		String installDir = getValue(installProperty);
		if (classpathProperty == null) {
			classpathProperty = new OrderedPropertyImpl();
			classpathProperty.setName("CLASSPATH");
		}
		
		// clear empties the property and hands back its old values, which are then appended again
		// in order. Null and non-string entries are kept unchanged.
		Object[] entries = classpathProperty.clear();
		// remove the DataStore library from every classpath entry
		for(int i=0;entries!=null && i<entries.length;i++)
		{
			if(entries[i]!=null && entries[i] instanceof String)
			{
			   StringBuffer sb = new StringBuffer((String)entries[i]) ;
			   int index = sb.indexOf(RATIONAL_FT_DATAPOOL_LIB);
			   while(index!=-1)
			   {
				   // Only the jar name itself is removed, so "lib/tptp-models.jar" becomes "lib/";
				   // the loop repeats until no occurrence remains.
				   sb.replace(index,index+RATIONAL_FT_DATAPOOL_LIB.length(),"");
				   index = sb.indexOf(RATIONAL_FT_DATAPOOL_LIB);
			   }
			   entries[i]= sb.toString();
			}
			classpathProperty.appendValue(entries[i]);
		}
		classpathProperty.appendValue(
			installDir + File.separator + FtSystemUtils.FT_JAR);
		executionEnvironment.setEnv(classpathProperty);
		boolean isRemote = (JavaExecutionDeploymentAdapter.targetProjectPath != null);
		// Remote runs and Windows hosts skip this block.
		if(!isRemote && (System.getProperty("os.name").indexOf("Windows") < 0)) {
			createOrderedPropertyImpl(FtSystemUtils.FT_UNIX_INSTALL_ENV, executionEnvironment);
			createOrderedPropertyImpl(FtSystemUtils.FT_UNIX_JRE_ENV, executionEnvironment);
			createOrderedPropertyImpl(FtSystemUtils.FT_UNIX_CUST_ENV, executionEnvironment);
			createOrderedPropertyImpl(FtSystemUtils.FT_UNIX_CONFIG_ENV, executionEnvironment);
		}
	}
	/**
	 * Copies one host variable into the environment, and skips it when it is unset or empty.
	 */
	private void createOrderedPropertyImpl(String variableName, IExecutionEnvironment executionEnvironment) {
		String value = Utilities.getenv(variableName);
		if (value == null || value.equals("")) {
			return;
		}
		IOrderedProperty op = new OrderedPropertyImpl();
		op.setName(variableName);
		op.appendValue(value);
		if (op != null) {
			executionEnvironment.setEnv(op);
		}
	}
	/**
	 * Concatenates the values of the property.
	 *
	 *@param prop  the property
	 *@return      the concatenated values
	 */
	public static String getValue(IOrderedProperty prop) {
		Object[] values = prop.getValues();
		int len = (values != null ? values.length : 0);
		String result = "";
		for (int i = 0; i < len; i++) {
			result += ((values[i] != null) ? values[i].toString() : "");
		}
		return result;
	}
}
