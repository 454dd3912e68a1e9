/*
 * Single-page wizard for deleting the map's unused test objects; it holds the editor and the
 * unused-object set and hands both to its page when pages are added. Finishing only sets a flag
 * that callers read through isFinished; this class itself removes nothing.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.wizarddialog.Wizard;
import com.bravoria.test.ft.util.Message;

import javax.swing.ImageIcon;

public class OmDeleteAllNotUsedWizard extends Wizard {
    
    private boolean finished = false;
    private IOmObjectMapEditor editor = null;
    private OmDeleteAllNotUsedWizardPage deletePage = null;
    private OmUnUsedObjectSet set = null;
    
    public OmDeleteAllNotUsedWizard (final IOmObjectMapEditor editor, final OmUnUsedObjectSet set) {
        super ();
        this.editor = editor;
        this.set = set;
        setHelpAvailable (true);       
    }

    public void addPages() {
        deletePage = new OmDeleteAllNotUsedWizardPage (editor, set);
        addPage (deletePage);
    }
    
    public String getWindowTitle () {
        return Message.fmt ("map.ui.deleteallnotused.titlebar");
    }
    
    public ImageIcon getDefaultPageImage () {
        return UiUtil.createImageIcon ("banners/om_delete_unused_testobjects_wiz");
    }  
        
    /**
     * Returns true after setting the flag, so isFinished reports true only once the user has
     * finished.
     */
    public boolean performFinish () {
        finished = true;
        return finished;
    }

    public boolean isFinished () {return finished;}
}
