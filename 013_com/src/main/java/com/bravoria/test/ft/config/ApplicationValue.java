/*
 * Writes an Application as eight named strings and rebuilds it from a positional or a named
 * reader. It also provides translate, which Application uses to expand $(NAME) and $R(KEY)
 * references in paths, classpaths and working directories. Reading goes through Application's
 * constructor and setters. The stored raw values are therefore expanded again at load time, and
 * absent values stay unset.
 */
package com.bravoria.test.ft.config;

import com.bravoria.test.ft.sys.NoSuchRegistryKeyException;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.graphical.NotSupportedOnUnixException;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

/**
 * This class is the IManageValue implementation used to persist an Application value.
 */

public class ApplicationValue implements IManageValueClass {
	private static final String CLASSNAME = "com.bravoria.test.ft.util.Application";
	private static final String VALUECLASSNAME = ".Application";
	private static final String KIND = "Kind";
	private static final String NAME = "Name";
	private static final String PATH = "Path";
	private static final String COMMAND = "Command";
	private static final String JVM = "Jvm";
	private static final String CLASSPATH = "Classpath";
	private static final String ARGS = "Args";
	private static final String WORKINGDIR = "WorkingDir";

	public void persistOut(Object value, IPersistOut writer, IAuxiliaryDataManager recorder) {
		Application app = (Application) value;

		// This write order fixes the positions the positional persistIn reads: name 0, kind 1,
		// path 2, command 3, JVM 4, classpath 5, arguments 6, working directory 7.
		writer.write(ApplicationValue.NAME, app.getName());
		writer.write(ApplicationValue.KIND, app.getKind());
		writer.write(ApplicationValue.PATH, app.getPath());
		writer.write(ApplicationValue.COMMAND, app.getCommand());
		writer.write(ApplicationValue.JVM, app.getJvm());
		writer.write(ApplicationValue.CLASSPATH, app.getClasspath());
		writer.write(ApplicationValue.ARGS, app.getArgs());
		writer.write(ApplicationValue.WORKINGDIR, app.getWorkingDir());
	}

	public Object persistIn(IPersistIn reader, IAuxiliaryDataManager recorder) {
		// The application name should appear first
		String name = (String) reader.read(0);
		// A null or empty name makes the constructor throw InvalidApplicationException, so loading
		// fails instead of producing a nameless entry.
		Application app = new Application(name);
		
		app.setKind((String) reader.read(1));
		app.setPath((String) reader.read(2));
		app.setCommand((String) reader.read(3));
		app.setJvm((String) reader.read(4));
		app.setClasspath((String) reader.read(5));
		app.setArgs((String) reader.read(6));
		app.setWorkingDir((String) reader.read(7));
		
		return app;
	}

	public Object persistIn(IPersistInNamed reader, IAuxiliaryDataManager recorder) {
		// The application name should appear first
		String name = (String) reader.read(ApplicationValue.NAME);
		Application app = new Application(name);
		
		app.setKind((String) reader.read(ApplicationValue.KIND));
		app.setPath((String) reader.read(ApplicationValue.PATH));
		app.setCommand((String) reader.read(ApplicationValue.COMMAND));
		app.setJvm((String) reader.read(ApplicationValue.JVM));
		app.setClasspath((String) reader.read(ApplicationValue.CLASSPATH));
		app.setArgs((String) reader.read(ApplicationValue.ARGS));
		app.setWorkingDir((String) reader.read(ApplicationValue.WORKINGDIR));
		
		return app;
	}

	/**
	 * Reads one string and expands it; a null item stays null.
	 */
	public static String readAndTranslate(IPersistIn reader, int index) {
		String value = (String) reader.read(index);
		return ApplicationValue.translate(value);
	}

	public static String readAndTranslate(IPersistInNamed reader, String itemName) {
		String value = (String) reader.read(itemName);
		return ApplicationValue.translate(value);
	}

	// Expands $(NAME) with the environment variable NAME and $R(KEY) with the registry value KEY.
	public static String translate(String original) {
        // Scans the string one character at a time. After $, an optional R selects a registry
        // lookup, and a following ( starts a name that runs to the next ), with no nesting.
        // Example: $(HOME)/bin with HOME set to /u gives /u/bin.
        boolean registry = false;
		if (original == null) return null;
		String result = "";

		for (int index=0; index<original.length(); index++) {
			registry = false;
			if (original.charAt(index) == '$') {
				if ((index+1 < original.length()) && (original.charAt(index+1) == 'R')) {
					registry = true;
					index++;
				}
				String expression = "";
				// Without a following (, the $ or $R is copied as it stands and scanning resumes
				// at the next character, so $Rx stays $Rx and a trailing $ is kept.
				if ((index+1 < original.length()) && (original.charAt(index+1) == '(')) {
					++index;
					++index;
					while ((index < original.length()) &&  (original.charAt(index) != ')')) {
						expression += original.substring(index, index+1);
						++index;
					}
					// A name with no closing parenthesis runs to the end of the string and is
					// dropped along with its $( prefix; otherwise the for loop's increment steps
					// past the ).
					if (index < original.length()) {
						String newValue = null;
						// A failed or unsupported registry lookup leaves newValue null, just like
						// an unset environment variable, so the reference expands to nothing.
						if (registry) {
						   try {
						      newValue = OperatingSystem.getRegistryValue(expression);
						   } catch (NotSupportedOnUnixException ex) {
							  // do nothing here
						   } catch (NoSuchRegistryKeyException nke) {
						   	  // do nothing here
						   }
						} else newValue = OperatingSystem.getenv(expression);
						if (newValue != null) result += newValue;
					} // an unterminated expression is dropped
				}  // without an opening parenthesis the text is copied verbatim
				else if (registry) result += original.substring(index-1, index+1);
				else result += original.substring(index, index+1); // or simply add the $ sign verbatim
			} else result += original.substring(index, index+1);
		}
		
		return result;
	}

	public int compare(Object value1, Object value2, 
        ICompareValueClass engine) {
        return 0;
	}

	public Object createValue(Object testObject) {
      return null;
	}

	public String getValueName() {
	   return ApplicationValue.VALUECLASSNAME;
	}

	public String getClassName() {
	   return ApplicationValue.CLASSNAME;
	}
}
