/*
 * Compiles a script and its helper by running an external javac command, passing the datastore to
 * OperatingSystem.exec. run() builds the command from the compiler path in the install option
 * rational.test.ft.javac (default javac), the extra options from rational.test.ft.javac.options
 * with the compile classpath merged in, and the two source file names. It then executes the
 * command and waits for it. Error output, a failed wait, a non-zero exit code or any exception ends
 * in InvalidCommandLineException naming the command. getOptions uses findStartOfClassPathDir so that
 * the compile classpath joins an existing class path option rather than adding a second one.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.services.InvalidInstallOptionException;
import com.bravoria.test.ft.sys.OSProcessInformation;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.ClasspathManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;

public class ScriptCompile extends ScriptBase implements ICmdLineObject {
	private FtDebug debug = new FtDebug("rational_ft");
	private static final char QUOTE = '"';
	
    public ScriptCompile(String script) {
        setScript(script);
    }
    
    public void run() throws InvalidCommandLineException  {

    	String compileCommand =  getJavaCompiler() + " " + getOptions()  + " " +  getScriptFileNames();
	    try {
    		OSProcessInformation results = OperatingSystem.exec(compileCommand, rational_ft_impl.getDatastore(), true);
	    	// Any non-empty error output counts as failure, and this check comes before the
	    	// process is waited on.
	    	if (results != null && results.errorMessage != null && results.errorMessage.length() > 0) {
    			String msg = Message.fmt("scriptcompile.javac_exec_failure", compileCommand, results.errorMessage);
    			throw new InvalidCommandLineException(msg);
	    	}
    		if (!OperatingSystem.wait(results)) {
    			String msg = Message.fmt("scriptcompile.javac_exec_failure", compileCommand, results.errorMessage);
    			throw new InvalidCommandLineException(msg);
    		}
    		if (results.exitCode != 0) {
    			String msg = Message.fmt("scriptcompile.javac_exit_code", compileCommand, new Integer(results.exitCode));
    			throw new InvalidCommandLineException(msg);
    		}
    	} catch (InvalidCommandLineException cle) {
	    	// Rethrown unchanged so the messages built above are not wrapped again by the generic
	    	// handler below.
	    	throw cle;
	    } catch (Exception ex) {
		    String msg = Message.fmt("scriptcompile.javac_exec_failure", compileCommand, ex);
			throw new InvalidCommandLineException(msg);
		}
    }
    
    private String getJavaCompiler() {
    	String compilerPath = null;
    	
    	try {
    		// A missing option's exception is swallowed; a null or empty result then falls back to
    		// plain "javac".
    		compilerPath = FtInstallOptions.getOption("rational.test.ft.javac");
    	} catch (InvalidInstallOptionException iioe) { }
    	
    	if (compilerPath == null || compilerPath.length() == 0) {
    		compilerPath = "javac";
    	}
    	
    	return compilerPath;
    }
    
    private String getOptions() {
    	String optionalPlaceholder = null;
    	
    	try {
    		optionalPlaceholder = FtInstallOptions.getOption("rational.test.ft.javac.options");
    	} catch (InvalidInstallOptionException iioe) { }
    	
    	if (optionalPlaceholder == null) {
    		optionalPlaceholder = "";
    	} else {
    		// The leading space lets findStartOfClassPathDir match its space-prefixed flags at the
    		// very start, e.g. "-cp lib" becomes " -cp lib".
    		optionalPlaceholder = " " + optionalPlaceholder;
    	}
    	
    	int startOfClassPathDir = findStartOfClassPathDir(optionalPlaceholder);
    	
    	if (startOfClassPathDir > -1) {
    		// Seeded with the last character in case the loop below runs to the end without
    		// finding a non-space.
    		Character addedPair = new Character(optionalPlaceholder.charAt(optionalPlaceholder.length() - 1));
    		
    	    // Skips the spaces after the flag so that startOfClassPathDir lands on the path's
    	    // first character, which addedPair then holds.
    	    for (;startOfClassPathDir < optionalPlaceholder.length(); startOfClassPathDir++)
    	    {
    	      addedPair = new Character(optionalPlaceholder.charAt(startOfClassPathDir));
    	      if (Character.isSpaceChar(addedPair.charValue())) {
    	        continue;
    	      }
    	      break;
    	    }
    	    
    		StringBuffer correctedOptions = null;
    		int endOfClassPathDir = -1;
    		
    	    if (!addedPair.equals(new Character('"')))
    	    {
    	    	// unquoted class path: quote it up to the next option, trimming trailing spaces
    	    	correctedOptions = new StringBuffer(optionalPlaceholder.substring(0, startOfClassPathDir));
    	      
    	    	correctedOptions.append('"');
    	    	
    	      // The path is taken to end at the next " -" or at the end of the string, and the loop
    	      // below trims the spaces before that point.
    	      endOfClassPathDir = optionalPlaceholder.indexOf(" -", startOfClassPathDir);
    	      
    	      if (endOfClassPathDir == -1) {
    	        endOfClassPathDir = optionalPlaceholder.length();
    	      }
    	      for (; endOfClassPathDir > startOfClassPathDir; endOfClassPathDir--) {
    	        if (!Character.isSpaceChar(optionalPlaceholder.charAt(endOfClassPathDir - 1))) {
    	          break;
    	        }
    	      }
    	      
    	      correctedOptions.append(optionalPlaceholder.substring(startOfClassPathDir, endOfClassPathDir));
    	    }
    	    else
    	    {
    	    	// Quoted path: the text is copied up to but not including the closing quote, and
    	    	// the end index moves past it, e.g. ` -cp "a b" -g` gives start 5, closing quote
    	    	// at 9, copy ` -cp "a b`, end 10.
    	    	endOfClassPathDir = optionalPlaceholder.indexOf('"', startOfClassPathDir + 1);
        		correctedOptions = new StringBuffer(optionalPlaceholder.substring(0, endOfClassPathDir++));
    	    }
    	    
    		// The compile classpath goes inside the quotes after a path separator, e.g. ` -cp lib
    		// -g` becomes ` -cp "lib` plus the separator, the classpath and a closing quote.
    		correctedOptions.append(File.pathSeparator + ClasspathManager.getCompileClasspath() + '"');

    	    // The rest is appended only when more than one character remains; in the ` -cp lib -g`
    	    // example, end 8 of length 11 keeps " -g".
    	    if (endOfClassPathDir < optionalPlaceholder.length() - 1) {
    	    	correctedOptions.append(optionalPlaceholder.substring(endOfClassPathDir));
    	    }
    	    
    		return correctedOptions.toString(); 
    	}
    	// With no class path option, one is added after the existing options; empty options give
    	// just ` -classpath "..."`.
    	return (optionalPlaceholder + " -classpath " + '"' + ClasspathManager.getCompileClasspath() + '"');
    }
    
    private int findStartOfClassPathDir(String optionalPlaceholder) {

    	String lowerCase = optionalPlaceholder;
    	int startOfClassPathDir = -1;
      
    	// The flags are tried in this order with case-sensitive matching, and only the first one
    	// found is used; the offset is added to its index, and getOptions then steps over any
    	// spaces.
    	if ((startOfClassPathDir = optionalPlaceholder.indexOf(" -cp ")) > -1) {
    		startOfClassPathDir += 4;
    	}
    	else if ((startOfClassPathDir = optionalPlaceholder.indexOf(" -classpath ")) > -1) {
    		startOfClassPathDir += 11;
    	}
    	else if ((startOfClassPathDir = optionalPlaceholder.indexOf(" /cp ")) > -1) {
    		startOfClassPathDir += 4;
    	}
    	else if ((startOfClassPathDir = optionalPlaceholder.indexOf(" /cp:")) > -1) {
    		startOfClassPathDir += 5;
    	}  
    	return startOfClassPathDir;
    }
    
    private String getScriptFileNames() {
    	// Both ScriptDefinition lookups get null as their first argument; the two file names are
    	// joined by one space, without quotes.
    	return ScriptDefinition.getScriptFile(null, script) + " " + ScriptDefinition.getScriptHelperFile(null, script);
    }
    
	/** 
	 * to string.
	 */	 
	public String toString() {
		return new String("ScriptCompile - script[" + script + "]");
	}
}
