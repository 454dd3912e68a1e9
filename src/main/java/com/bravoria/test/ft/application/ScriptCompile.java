package com.bravoria.test.ft.application;

import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.OSProcessInformation;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.ClasspathManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.JavaSystemUtilities;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.util.OptionNotFoundException;

import java.io.File;

/**
 * Compile a given script in datastore, or all scripts of a language.
*/
public class ScriptCompile extends ScriptBase  implements ICmdLineObject {


	private static final char 	QUOTE= '"';
	
    private FtDebug debug = new FtDebug("rational_ft");
    
    private String language = "";
    private boolean bCompileAll = false;
    
    public ScriptCompile( String scriptName )
    {
        setScript( scriptName );
    }
    
    public ScriptCompile( String scriptName, String language ) 
    {
        // script name and language can not be both empty or null.
        if ((scriptName==null || scriptName.equals("")) && (language == null || language.equals(""))) 
        {
            String msg = Message.fmt("scriptcompile.invalid_args");
            throw new ScriptCompileException(msg);     
        } 
        else 
        {
	        if (scriptName==null || scriptName.equals("")) 
	        {
	            scriptName = "";
	            bCompileAll = true;
	            this.language = language;
	        }
	        setScript( scriptName );
        }
    }
    
    public void run() throws ScriptCompileException 
    {
        try 
        {
            if (!bCompileAll) 
            {
                File sDefFile = ScriptDefinition.getFile(rational_ft_impl.getDatastore(), script);
                if (!sDefFile.exists()) 
                {
                    String msg = Message.fmt("scriptcompile.file_not_found", sDefFile.getPath(), script  );
                    throw new ScriptCompileException(msg);	            
	            }
	            ScriptDefinition sDef = ScriptDefinition.load(sDefFile);
	            if (sDef != null) 
	            {
	                language = sDef.getLanguage();
	            }
	        }
            compileScript();
        } 
        catch( ScriptCompileException e) 
        {
            throw e;
        }
        catch (Exception e) 
        {
            String msg = Message.fmt("scriptcompile.javac_exec_failure", e);
            throw new ScriptCompileException(msg);	            
        }
    }

    private void compileScript() 
    {
        String cmdLine = getCompiler() + " "+ getOptions() + " "+  getScriptFileNames();
		if (FtDebug.DEBUG) 
			debug.verbose("compile script command line = " + cmdLine);
        executeCompileCommand(cmdLine);
    }

    private void executeCompileCommand(String cmdLine) throws ScriptCompileException 
    {
	     
        OSProcessInformation procInfo = OperatingSystem.exec(cmdLine, rational_ft_impl.getDatastore(), true);  
	    //  this will tell me if there was no message available from the
	    // error stream.  It also works if the exec method did not work
	    //(when the file was not found)
        if (procInfo != null && procInfo.errorMessage != null && procInfo.errorMessage.length() > 0) 
        { 
            String msg = Message.fmt("scriptcompile.javac_exec_failure", cmdLine, procInfo.errorMessage);
            throw new ScriptCompileException(msg);
	    }

	    //wait for the process to get its exit code
        boolean success = OperatingSystem.wait(procInfo);
	    // if we could wait and an error occured, let the user know
	    // Note, if the process could not be waited on, the true or
	    // false value is of no relevance because we would not know the
	    // exit code.
        if (success && procInfo.exitCode != 0) 
        {
            String msg = Message.fmt("scriptcompile.javac_exit_code", cmdLine, new Integer(procInfo.exitCode));
            throw new ScriptCompileException(msg);
	    }
    }
    
    private String getCompiler() 
    {
    	String compiler;
        if (language.equals("vb")) 
        {
            compiler = getVBCompiler();
        } 
        else if (language.equals("cs")) 
        {
            compiler = getCSCompiler();
        } 
        else 
        {
	        compiler = getJavaCompiler();
        }
        return compiler;
    }
    
    private String getVBCompiler() 
    {
        String RtFtInstallDir = FtInstallOptions.getInstallDir();
        return RationalFtMain.getVbNetCommandLine(RtFtInstallDir);
    }
    
    private String getCSCompiler() 
    {
        return getVBCompiler();
    }
    
    private String getJavaCompiler() 
    {
        File javacFile = null;
        String javacPath = FtInstallOptions.getOption("rational.test.ft.javac");
        if (javacPath != null) 
        {
            javacFile = new File(javacPath);
            if (javacFile != null && javacFile.exists()) 
            {
                return javacPath;
            } 
        }
        String javacFileName = "javac.exe";
        if (File.separator.equals("/")) 
        {
            javacFileName = "javac";
        }

        String rftInstallDirectory = JavaSystemUtilities.getenv("IBM_RATIONAL_RFT_ECLIPSE_DIR");
        javacPath = rftInstallDirectory + File.separator + "jdk" + File.separator + "bin" + File.separator + javacFileName;
        if (javacPath != null) 
        {
            javacFile = new File(javacPath);
            if (javacFile != null && javacFile.exists()) 
            {
                return javacPath;
            } 
        }
        
        javacPath = JavaSystemUtilities.getenv("JAVA_HOME") + File.separator + "bin" + File.separator + javacFileName;
        javacFile = new File(javacPath);
        if (javacFile.exists()) 
        {
            return javacFile.getAbsolutePath();
        }
        
        javacPath = JavaSystemUtilities.getenv("JAVA2_HOME") + File.separator + "bin" + File.separator + javacFileName;
        javacFile = new File(javacPath);
        if (javacFile.exists()) 
        {
            return javacFile.getAbsolutePath();
        }
        
        return "javac";
    }
    
    private String getOptions() 
    {
    	String options;
        if (language.equals("vb")) 
        {
            options = getVBCOptions();
        } 
        else if (language.equals("cs")) 
        {
            options = getCSCOptions();
        } 
        else 
        {
	        options = getJavacOptions();
        }
        return options;
	}

    private String getVBCOptions() 
    {
        String datastore = "-datastore " + QUOTE + new File(rational_ft_impl.getDatastore()).getAbsolutePath() + QUOTE;
        if (bCompileAll) 
        {
            return datastore + " -" + "language" + " " + language + " -" + "compileall";
        } 
        else 
        {
            return datastore + " -" + "compile";
	    }	
    }
    
    private String getCSCOptions() 
    {
        return getVBCOptions();
    }
    
    private String getJavacOptions() 
    {
        String options = FtInstallOptions.getOption("rational.test.ft.javac.options");
        if (options == null) 
        {
            options = "";
        } 
        else 
        {
            options = " " + options;
        }
        
        //look for classpath directive in any possible form
        int classPathDirStart = findStartOfClassPathDir(options);
        if (classPathDirStart > -1) 
        {
            Character ch = new Character(options.charAt(options.length()-1));
            for (; classPathDirStart < options.length(); classPathDirStart++)  
            {
                ch = new Character(options.charAt(classPathDirStart));
                if (!Character.isSpaceChar(ch.charValue())) 
                {
                    break;
	            }
	        }
            //classpath value is not double quoted
            StringBuffer temp = null;
            int classPathDirEnd;
            if (!ch.equals(new Character(QUOTE)))  
            {
                temp = new StringBuffer(options.substring(0, classPathDirStart));
                temp.append(QUOTE);
                
                //assume next option started with "-"  or at least classpath directive 
                //is the last one of the options 
                classPathDirEnd = options.indexOf(" -", classPathDirStart);
                if (classPathDirEnd == -1) 
                { 
                    classPathDirEnd = options.length();
                }
                //trim trailing space
                for(;classPathDirEnd > classPathDirStart; classPathDirEnd--) 
                {
                    if (!Character.isSpaceChar(options.charAt(classPathDirEnd-1))) 
                    {
                        break;
                    }
                }
                temp.append(options.substring(classPathDirStart, classPathDirEnd));

            } 
            else 
            {
                //classpath value is already double quoted
                classPathDirEnd = options.indexOf(QUOTE, classPathDirStart + 1);  
                temp = new StringBuffer(options.substring(0, classPathDirEnd++));  //skip the closing quote
            }
            temp.append(File.pathSeparator + ClasspathManager.getCompileClasspath() + QUOTE);  //open quote is already included before
            if (classPathDirEnd < (options.length() - 1)) 
            {
                temp.append(options.substring(classPathDirEnd));
            }
            options = temp.toString();
        } 
        else 
        {
            //could not find classpath directive: append
            options += " -classpath " + QUOTE + ClasspathManager.getCompileClasspath() + QUOTE;
        }

        //user may use some extra options, but we need to add the encoding option only if
        //user didnt override it in the options.
        String userEncoding = "";
        try
        {
            userEncoding = OptionManager.getString("rt.script_encoding");
        } catch (OptionNotFoundException onf)
        {
            //The option may not be present. So simply ignore.
        }
        if (userEncoding != null && !userEncoding.equals(""))
        {
            String encodingOption = " -encoding ";
            if (options.indexOf(encodingOption) == -1)
            {
                //Encoding has not been specified explicitly in the options
                //So we have to set the encoding from the option setting
                options += encodingOption + userEncoding + " ";
            }
        }
        
	    return options;
	}
    
    /* This method looks for classpath directive in any possible form:
     * classpath  : -classpath  (the most common form)
     * short form : -cp
     * other short forms: /cp or /cp: 
     * It retuns the index of the first char following the directive, or -1 if not found
     */
    private int findStartOfClassPathDir(String options) 
    {
        int index = options.indexOf(" -cp "); //short form
        if (index > -1) 
        {
            return index + 4;
        }
        index = options.indexOf(" -classpath ");
        if (index > -1) 
        {
            return index + 11;
        }
        index = options.indexOf(" /cp "); //other short form
        if (index > -1) 
        {
            return index + 4;
        }
        index = options.indexOf(" /cp:"); //other short form
        if (index > -1) 
        {
            return index + 5;
        }
        return -1;
    }

    private String getScriptFileNames() 
    {
        if (language.equals("vb") || language.equals("cs")) 
        {
            return script;
        } 
        else 
        {
        	return getScriptFileNames(language);
        }
    }
    
    private String getScriptFileNames(String extension) 
    {
        return ScriptDefinition.getScriptFile(null, script, extension) + " " + ScriptDefinition.getScriptHelperFile(null, script, extension);
    }

	public String toString() 
	{
		return new String("ScriptCompile - script[" + script + "]");
	}
}
