/*
 * Single wizard page that lists the selected resources with an add checkbox column and shows a
 * multi-line comment box below the list. The list part and the comment field are fields held on
 * BasePage, and the wizard reads them back in performFinish. The list part is created in the
 * constructor, but its widgets are only built in createControl, so createControl has to run before
 * the list or the comment is read.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.IRftUIConstants;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.help.DialogPageContextComputer;
import org.eclipse.ui.help.WorkbenchHelp;

public class AddToCMPage extends BasePage implements Listener {

    public AddToCMPage(String pageName,
            IWorkbench workbench, IStructuredSelection selection)
    {
        super(pageName, workbench, selection);
        // The list part gets a back-reference to this page, and its header text and size are set
        // now so they are in place when createControl builds the widgets.
        m_listPart = new CMListPart(this);

        String addString = Message.fmt("wsw.cm.addtocmpage.add");
        m_listPart.setCheckboxHeaderString(addString);
        m_listPart.setCheckboxHeaderSize(10);
        setPageComplete(true);
    }

    public void setVisible(boolean isVisible) {
        super.setVisible(isVisible);
    }

    public void createControl(Composite parent) {
        Composite contents = new Composite(parent, SWT.NULL );

        GridLayout contentsLayout = new GridLayout();
        contentsLayout.numColumns = 1;
        contents.setLayout(contentsLayout);
        contents.setLayoutData(new GridData(GridData.FILL_HORIZONTAL ));

        m_listPart.createControl(contents, 5,  m_selection);

        Label label = new Label(contents, SWT.LEFT);
        label.setText(Message.fmt("wsw.comment_label"));
        // MULTI together with WRAP and V_SCROLL lets a long comment wrap and scroll inside the
        // fixed height set below.
        m_comment = new Text(contents, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER );
        GridData data = new GridData(GridData.FILL_BOTH);
        data.heightHint = AddToCMPage.COMMENT_HEIGHT;
        m_comment.setLayoutData(data);

        // The page's control is the contents composite, not the parent passed in.
        setControl(contents);
        // The constructor already marked the page complete; this recomputes completeness from
        // validatePage once the widgets exist.
        setPageComplete(validatePage());
        WorkbenchHelp.setHelp(contents, new DialogPageContextComputer(
                this, IRftUIConstants.PLUGIN_ID + "." + "addtocmpage"));
    }
}
