/*
 * Opens IDE help for a test object used by a script. showHelp opens the proxy class page when one
 * was found, and otherwise the test object interface page. To find the pages, initHelpStrings
 * loads the script definition and maps the given test object id to its object map id. It then
 * loads the object map named by the definition and finds the mapped object there. Failures along
 * the way are shown through the message dialog instead of being thrown. The two help strings are
 * fields that initHelpStrings clears and sets and showHelp reads, so after an early failure no help
 * is opened.
 */
package com.bravoria.test.ft.services.ide;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.ui.jfc.JfcUtilities;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

public class InterfaceSummaryHelpService
{
	private IRational_ide	     ide;
	private IMessageDialog		 uimessage;
    private String proxyClassHelp = null;
    private String testObjectHelp = null;
       	
	public InterfaceSummaryHelpService(IRational_ide ide, IMessageDialog uimessage)
	{
		this.ide = ide;
		this.uimessage = uimessage;
	}	   
    
    public void showHelp(String cmdScriptName, String testObjectMapId, String dsPath)
    {
        this.initHelpStrings(cmdScriptName, testObjectMapId, dsPath);
        if (this.testObjectHelp == null)
            return;
        
        // If the proxy page was dropped as missing, the test object interface page is opened
        // instead.
        this.ide.openHelp( this.proxyClassHelp == null ? testObjectHelp : proxyClassHelp);
    }    
    
    private void initHelpStrings(String cmdScriptName, String testObjectMapId, String dsPath)
    {
        this.proxyClassHelp = null;
        this.testObjectHelp = null;
        try {
			ScriptDefinition scriptDefinition = ScriptDefinition.load(dsPath, cmdScriptName);
			if (scriptDefinition == null) {
				throw new RationalTestException(Message.fmt(
				        "ui.interfacesummary.scriptdef_not_found", 
				        cmdScriptName));
			}
			String scriptDefinitionId = scriptDefinition.getMapId(testObjectMapId);
			if (scriptDefinitionId == null) {
				throw new RationalTestException(Message.fmt(
				        "ui.interfacesummary.testobject_not_found",
				        testObjectMapId));
			}
			ObjectMap map = ObjectMap.load(new File(dsPath, scriptDefinition.getMapName()));
			if (map == null) {
				throw new RationalTestException(Message.fmt(
						"ui.interfacesummary.objectmap_not_found", 
				        scriptDefinition.getMapName()));
			}
			try {
			IMappedTestObject to = map.find(scriptDefinitionId);
			
			this.proxyClassHelp = to.getProxyClassName();
			
			/*
			 * Qualify the class name.  
			 */
			if(proxyClassHelp.startsWith(".")){
				this.proxyClassHelp = "com.bravoria.test.ft.domain" + proxyClassHelp;
			}else{
				this.proxyClassHelp = proxyClassHelp;
			}
			this.proxyClassHelp = this.proxyClassHelp.replace('.', '_') + ".htm";
			// The proxy page is kept only when its help URL resolves and a stream to it can be
			// opened.
			if (!this.helpExists(this.proxyClassHelp))
			{
				this.proxyClassHelp=null;
			}
			
			// This page is built without an existence check, so it is always there as the
			// fallback.
			this.testObjectHelp = "com/bravoria/test/ft/object/interfaces" + "/" +
			to.getTestObjectClassName() + ".html";
			
			} finally {
				map.freeObjectMap();
				map.cleanup();
			}
        } catch (RationalTestException e) {
        	// RationalTestException messages are already formatted for the user; any other
        	// exception gets its class name as a prefix.
        	this.uimessage.showError(e.getMessage());
		} catch (Exception e) {
			this.uimessage.showError(e.getClass().getName() + ": " + e.getMessage());
		}        
    }
    
    /**
     * Returns false when the URL is null or when opening the stream fails in any way; the warning
     * is logged only while FtDebug.DEBUG is set.
     */
    private boolean helpExists(String file) {
        try {
            URL help_file = JfcUtilities.getHelpURL(file);
            if (help_file == null) {
                return false;
            }
            InputStream helpStream = help_file.openStream();
            helpStream.close();
            return true;
        } catch (Throwable throwable) {
            if (FtDebug.DEBUG) {
                FtDebug debug = new FtDebug("services");
                debug.warning(new StringBuffer().append("Unable to open ")
                        .append(file).append(": ").append(throwable).toString());
            }
            return false;
        }
    }
    
}
