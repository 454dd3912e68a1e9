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
 * Holds the state of one verification point being recorded and builds VP names from a template,
 * kept unique within the toolbar's script.
 */
public class VP
{
    static final String PROPERTIES = "properties";
    static final String STANDARD = "standardProperties";
    private static final String DEFAULT_TEMPLATE = "^%testobject:#description%_^%vp:type%";

    IRecordToolbar recordToolbar = null;

    String vpName = null;
    CachedTestObject obj = null;

    String templateText = null;

    public VP(IRecordToolbar recordToolbar)
    {
        this.recordToolbar = recordToolbar;
    }

    protected String getUniqueVPName(CachedTestObject testObj, String type, String description)
    {
        Placeholders placeholders = new Placeholders(getResolver(testObj,type,description));
        String beforeText = placeholders.process(getTemplateText());
        
        // The space required at the end of the string is to
        // allow for also particpating in the resolution of
        // conflicting names.
        //
        String base = ProxyUtilities.convertToIdentifier(beforeText,FtVerificationPoint.MAX_VP_NAME_LENGTH - 3);
        
        String cand = base;
        int index = 1;
        
        IScriptDefinition scriptDef = recordToolbar.getScriptDefinition();
        
        // Index 1 is never used, so the first clash gives base_2, then base_3, and so on. The
        // three characters held back from the length limit leave room for that suffix.
        while (scriptDef.hasVpName(cand)) {
           ++index;
           cand = base + "_" + index;
        }
        return cand;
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

    private IResolvePlaceholder getResolver(CachedTestObject testObj, String type, String description)
    {
        return new VpResolvePlaceholder(testObj,type,description);
    }

    /**
     * The template is loaded once and cached. On any failure, templateText keeps DEFAULT_TEMPLATE,
     * because it is replaced only after the load succeeds. The bytes are decoded with the platform
     * default charset.
     */
    private String getTemplateText()
    {
        if (templateText == null)
        {
            templateText = DEFAULT_TEMPLATE;
            try
            {
                String language = recordToolbar.getScriptDefinition().getLanguage();
                TemplateManager tm = new TemplateManager(OptionManager.getString("rt.datastore"),language);
                byte[] b = tm.loadTemplate(tm.getVpNameTemplateFile());
                templateText = new String(b);
            }
            catch (Throwable t)
            {
                FtDebug debug = new FtDebug("record");
                debug.error("Get VP Name template failed");
            }
        }
        return templateText;
    }


    public String getVPName()
    {
        return vpName;
    }

    public void setVPName(String vpName)
    {
        this.vpName = vpName;
    }

    public IRecordToolbar getRecordToolbar()
    {
        return recordToolbar;
    }

    public CachedTestObject getSelectedObject()
    {
        return obj;
    }

    public void setSelectedObject(CachedTestObject obj)
    {
        this.obj = obj;
    }

    /**
    * Checks whether the specified VP name is already used in the script.
    */
    public boolean isNameAlreadyUsed(String name) {
        // With no script definition, every name counts as unused.
        IScriptDefinition scriptDef = null;
        scriptDef = recordToolbar.getScriptDefinition();
        if (scriptDef != null) {
            if (scriptDef.hasVpName(name)) {
                return true;
            }
        }
        return false;
    }

}
