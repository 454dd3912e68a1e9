// Stands in for the TPTP workbench's test launch tab group: the subclass's test selection tab
// and the common tab. The test tab is a plain field for the URI of the test to run.
package org.eclipse.hyades.test.ui.launch.tabGroups;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class BasicTestTabGroup extends AbstractLaunchConfigurationTabGroup {
    public static final String TEST = "org.eclipse.hyades.test.ui.launch.test";

    public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
        List<ILaunchConfigurationTab> tabs = new ArrayList<ILaunchConfigurationTab>();
        addRunnableItemSelectionTab(tabs, mode);
        tabs.add(new CommonTab());
        setTabs(tabs.toArray(new ILaunchConfigurationTab[0]));
    }

    protected void addRunnableItemSelectionTab(List tabList, String modePrefix) {
        addTestAndDeploymentTab(tabList, modePrefix, getLaunchConfigurationType());
    }

    /** The launch configuration type the tabs are for; null for any. */
    protected String getLaunchConfigurationType() {
        return null;
    }

    @SuppressWarnings("unchecked")
    protected void addTestAndDeploymentTab(List tabList, String modePrefix, String launchConfigurationType) {
        tabList.add(new AbstractLaunchConfigurationTab() {
            private Text test;

            public void createControl(Composite parent) {
                Composite c = new Composite(parent, SWT.NONE);
                c.setLayout(new GridLayout(2, false));
                new Label(c, SWT.NONE).setText("Test:");
                test = new Text(c, SWT.BORDER);
                test.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
                test.addModifyListener(e -> updateLaunchConfigurationDialog());
                setControl(c);
            }

            public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {}

            public void initializeFrom(ILaunchConfiguration configuration) {
                try {
                    test.setText(configuration.getAttribute(TEST, ""));
                } catch (CoreException e) {
                    test.setText("");
                }
            }

            public void performApply(ILaunchConfigurationWorkingCopy configuration) {
                configuration.setAttribute(TEST, test.getText());
            }

            public String getName() { return "Test"; }
        });
    }
}
