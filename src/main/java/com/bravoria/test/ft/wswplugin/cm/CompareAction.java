package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.HistoryElement;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;

import java.util.List;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.actions.SelectionProviderAction;

/**
 * Compares the versions selected in the history view with the source control's diff tool.
 */
public class CompareAction extends SelectionProviderAction {

    public CompareAction(ISelectionProvider sp) {
        super(sp, Message.fmt("wsw.compare_action.title"));
        setToolTipText( Message.fmt( "wsw.compare_action.tooltip" ) );
        setImageDescriptor( RftUIImages.DIFF_ICON );
        RftUIPlugin.getHelpSystem().setHelp(this, "com.bravoria.test.ft.wswplugin.compare_action");
    }

    /**
     * The selected history events must all be of the same file; the first one names it.
     */
    public void run() {
        List selected = getStructuredSelection().toList();
        if (selected.size() < 2)
            return;
        String[] versions = new String[selected.size()];
        String[] dates = new String[selected.size()];
        for (int i = 0; i < versions.length; i++) {
            HistoryElement element = (HistoryElement) selected.get(i);
            versions[i] = element.getPath();
            dates[i] = element.getDate();
        }
        try {
            ClearCase.getInstance().historyDiff(versions[0], versions, dates);
        } catch (Exception e) {
            new UIMessage().showThrowableAsErrorDetail(Message.fmt("wsw.compare_action.title"), e);
        }
    }

    /**
     * The flag sets the enabled state directly.
     */
    public void aboutToShow (boolean b) {
        setEnabled (b);
    }
}
