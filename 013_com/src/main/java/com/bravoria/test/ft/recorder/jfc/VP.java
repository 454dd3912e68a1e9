/*
 * Holds a verification point being recorded: its toolbar, its chosen name and its selected test
 * object. It also derives names that are unique within the script definition the toolbar exposes.
 * getUniqueVPName joins an identifier form of the given name with the VP type and trims it to
 * leave room for a suffix. It then adds a counter until the script definition no longer has the
 * name.
 */
package com.bravoria.test.ft.recorder.jfc;

import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.recorder.CachedTestObject;
import com.bravoria.test.ft.recorder.IRecordToolbar;
import com.bravoria.test.ft.recorder.IResolvePlaceholder;
import com.bravoria.test.ft.recorder.Placeholders;
import com.bravoria.test.ft.recorder.TemplateManager;
import com.bravoria.test.ft.recorder.VpResolvePlaceholder;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.vp.impl.FtVerificationPoint;

/**
 *
 * Represents verification point in verification point designer.
 * Designers use this class to obtain verification point description,
 * selected object and verification point name.
 *
 *
 */

public class VP {
	
	static final String PROPERTIES = "properties";
	static final String STANDARD = "standardProperties";
	
	/**
	 * Template used when the template file cannot be loaded.
	 */
	private final static String DEFAULT_TEMPLATE = "^%testobject:#description%_^%vp:type%";

	IRecordToolbar recordToolbar = null;
	String vpName = null;
	CachedTestObject obj = null;
	String templateText = null;
	
	/**
	 * Standard constructor
	 */
	
	public VP(IRecordToolbar recordToolbar) {
		this.recordToolbar = recordToolbar;
	}
	
	/**
	 * Creates a unique verification point name for the class
	 *
	 * @param name java.lang.String
	 * @param vpType java.lang.String
	 * @return java.lang.String
	 */
	protected String getUniqueVPName(String name, String vpType) {
		// The raw name is first turned into an identifier capped at the maximum verification point
		// length.
		String idName = ProxyUtilities.getIdentifier(name, FtVerificationPoint.MAX_VP_NAME_LENGTH);

		String baseName = new StringBuffer().append(idName).append("_").append(vpType).toString();

		int nameLen = baseName.length();
		// Four characters are reserved for the counter suffix. When the base is longer than the
		// limit minus four by diff characters, diff characters are cut from the end of idName and
		// the type suffix is kept whole.
		if (nameLen > FtVerificationPoint.MAX_VP_NAME_LENGTH - 4) {
			int diff = nameLen - (FtVerificationPoint.MAX_VP_NAME_LENGTH - 4);
			baseName =
				new StringBuffer().append(idName.substring(0, idName.length() - diff)).append(
					"_").append(
					vpType).toString();
		}

		String newName = baseName;
		// Candidates run base, base_2, base_3 and so on; the counter is bumped before its first
		// use, so _1 is never produced.
		int cnt = 1;
		// A script definition is required here; unlike isNameAlreadyUsed, there is no null check.
		IScriptDefinition def = recordToolbar.getScriptDefinition();
		while (def.hasVpName(newName)) {
			cnt++;
			newName = new StringBuffer().append(baseName).append("_").append(cnt).toString();
		}

		return newName;
	}

	/**
	 * Generates unique verification point name.
	 * @param obj The VP selected object. 
	 * @param category The category of the verification point
	 * @param type The type of the verification point
	 * @return The verification point name guaranteed to be unique 
	 */
	
    protected String getUniqueVPName(CachedTestObject obj, String category, String type) {
    	String template = getTemplateText();
		// The identifier is cut to three under the maximum length, leaving room for a numeric
		// suffix such as "_12".
		String proposedName = ProxyUtilities.getIdentifier( 
				new Placeholders( getResolver(obj, category, type)).process(template), FtVerificationPoint.MAX_VP_NAME_LENGTH - 3);
    	
        String name = proposedName;
        // Numbering starts at 2: if "okButton_standard" is taken the loop tries
        // "okButton_standard_2", then "_3", and stops at the first free name.
        int vpnum = 1;
        boolean isUnique = false;
        // This method requires the toolbar to have a script definition, since it is used without a
        // null check.
        IScriptDefinition script = recordToolbar.getScriptDefinition();
        while (!isUnique) {
            if (!script.hasVpName(name)) {
                isUnique = true;
            } else {
                vpnum++;
                name = proposedName + "_" + vpnum;
            }
        }
        
        return name;
    }
    
    private IResolvePlaceholder getResolver(CachedTestObject obj, String category, String type) {
    	return new VpResolvePlaceholder(obj, category, type);
    }
    
    private String getTemplateText() {
        // The template is read at most once and then cached in templateText.
        if (templateText == null)
        	try {
        		// Assigned before loading so that any failure below leaves the default in place;
        		// the failure is only logged.
        		templateText = DEFAULT_TEMPLATE;
        		String dataPath = OptionManager.getString("rt.datastore");
        		String language = recordToolbar.getScriptDefinition().getLanguage();
        		TemplateManager templateManager = new TemplateManager(dataPath, language);
        		byte[] templateBytes = templateManager.loadTemplate(templateManager.getVpNameTemplateFile());
        		// The bytes are decoded with the platform default charset.
        		templateText = new String(templateBytes);
        	} catch(Throwable th) {
        		new FtDebug("record").error("Get VP Name template failed");
        	}
        return templateText;
    }
	
	/**
	 * Returns the VP name.
	 * @return The VP name
	 */
	public String getVPName() {
		return vpName;
	}
	/**
	 * Sets the VP name.
	 * @param name The VP name
	 */
	public void setVPName(String name) {
		this.vpName = name;
	}
	/**
	 * Returns recorder toolbar.
	 * @return Recorder toolbar
	 */
	public IRecordToolbar getRecordToolbar() {
		return recordToolbar;
	}
	/**
	 * Returns VP selected object.
	 * @return Selected object
	 */
	public CachedTestObject getSelectedObject() {
		return obj;
	}
	/**
	 * Sets the selected object.
	 * @param object The selected object
	 */
	public void setSelectedObject(CachedTestObject object) {
		this.obj = object;
	}
	/**
	 * Checks if name is alredy used in the tree (including inside vpstatements)
	 * @return true - name is used already; false - no such name int he tree yet
	 */
	public boolean isNameAlreadyUsed(String checkNameInput) {
		Object vpNames = null;	
		IScriptDefinition script = recordToolbar.getScriptDefinition();
		// With no script definition there are no names to clash with, so any name counts as
		// unused.
		if (script == null)
			return false;
		if (script.hasVpName(checkNameInput)) {
			return true;
		}
		return false;
	}
}
