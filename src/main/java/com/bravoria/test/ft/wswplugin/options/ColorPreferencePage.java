/*
 * Preference page with three tabs that edits colours held by UIColor; each tab pairs a list of
 * colour names with a colour selector. Each model array holds rows of display text and UIColor
 * key, and initialize adds the rows to the matching list in order, so a list index is also a model
 * row index. Selecting a row copies that key's colour into the selector, and pressing the
 * selector's button writes the selector's colour back to UIColor under the selected key right
 * away. performDefaults restores UIColor's defaults and refreshes the selectors, and performOk
 * saves UIColor.
 */
package com.bravoria.test.ft.wswplugin.options;

import com.bravoria.test.ft.ui.UIColor;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import java.awt.Color;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.ColorFieldEditor;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * The preference page for setting appearance options.
 */
public class ColorPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

    /**
     * List on the first tab; its item order mirrors vpEditorColorListModel row for row.
     */
    List vpEditorColorList;
    /**
     * Each row is {display text from Message.fmt, UIColor key}. Column 0 fills the list and column
     * 1 is looked up by list index, so adding a row here is enough to show and edit one more
     * colour.
     */
    private final String[][] vpEditorColorListModel =
	{
	    { Message.fmt("wswplugin.colorpreferencepage.vpeditor.table.region"), "tableRegionBackground" }
	};

    /**
     * Within this page only its ColorSelector is used; colours are read from and written to
     * UIColor.
     */
    ColorFieldEditor vpEditorColorEditor;

    List vpComparatorColorList;

    /**
     * Same row layout as vpEditorColorListModel, used for the comparator tab.
     */
    private final String[][] vpComparatorColorListModel =
	{
	    { Message.fmt("wswplugin.colorpreferencepage.vpcomparator.difference"), "compDifference" },
	    { Message.fmt("wswplugin.colorpreferencepage.vpcomparator.tree.difference"), "compTreeDifference" },
	    { Message.fmt("wswplugin.colorpreferencepage.vpcomparator.tree.onlyleft"), "compTreeLeftOnly" },
	    { Message.fmt("wswplugin.colorpreferencepage.vpcomparator.tree.onlyright"), "compTreeRightOnly" },
	    { Message.fmt("wswplugin.colorpreferencepage.vpcomparator.table.region"), "compTableRegionBackground" },
	};

    ColorFieldEditor vpComparatorColorEditor;

    List mapEditorColorList;

    /**
     * Keys are passed unchanged to UIColor.getColor and setColor, so each must match the name
     * UIColor stores that colour under.
     */
    private final String[][] mapEditorColorListModel =
	{
	    { Message.fmt("wswplugin.colorpreferencepage.mapeditor.ownedforeground"), "mapOwnedForeground" },
	    { Message.fmt("wswplugin.colorpreferencepage.mapeditor.matchforeground"), "mapMatchingForeground" },
	    { Message.fmt("wswplugin.colorpreferencepage.mapeditor.deleteallnotused.foreground"), "mapDeleteAllNotUsedForeground" },
	    { Message.fmt("wswplugin.colorpreferencepage.mapeditor.deletescriptreadonly.foreground"), "mapDeleteScriptReadOnlyForegrond" },
	};

    ColorFieldEditor mapEditorColorEditor;


    // Constructor
    // Sets the description
    public ColorPreferencePage() {
	super();

	setDescription(Message.fmt("wsw.colorpreferencepage.desc"));
    }
    @Override
    public void createControl(final Composite parent) {
	// The dialog font and help context are applied after super.createControl has built the page
	// contents through createContents.
	super.createControl(parent);

	Dialog.applyDialogFont(parent);
	RftUIPlugin.getHelpSystem().setHelp(parent, "com.bravoria.test.ft.wswplugin.appearancepreference");
    }

    @Override
    protected Control createContents(final Composite parent) {
	// Each create*Page method builds a tab and wires its listeners. initialize runs last because
	// it fills the lists those methods created.
	TabFolder folder = new TabFolder(parent, SWT.NONE);
	folder.setLayoutData(new GridData(GridData.FILL_BOTH));
	
	TabItem item = new TabItem(folder, SWT.NONE);
	item.setText(Message.fmt("wswplugin.colorpreference.vpeditor.tab"));
	item.setControl(createVpEditorPage(folder));
	
	item = new TabItem(folder, SWT.NONE);
	item.setText(Message.fmt("wswplugin.colorpreference.vpcomparator.tab"));
	item.setControl(createVpComparatorPage(folder));

	item = new TabItem(folder, SWT.NONE);
	item.setText(Message.fmt("wswplugin.colorpreference.mapeditor.tab"));
	item.setControl(createMapEditorPage(folder));
	        
	initialize();
	return folder;
    }

    private Control createVpEditorPage(final Composite parent) {
	Composite colorComposite = new Composite(parent, SWT.NONE);
	colorComposite.setLayout(new GridLayout());

	Label label = new Label(colorComposite, SWT.LEFT);
	label.setText(Message.fmt("wswplugin.colorpreferencepage.vpeditor"));
	label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

	// Two columns: the list on the left, and on the right the label plus the colour button.
	Composite editorComposite = new Composite(colorComposite, SWT.NULL);

	GridLayout layout = new GridLayout();
	layout.numColumns = 2;
	layout.marginHeight = 0;
	layout.marginWidth = 0;
	editorComposite.setLayout(layout);
	GridData gd = new GridData(GridData.FILL_BOTH);
	editorComposite.setLayoutData(gd);

	vpEditorColorList = new List(editorComposite, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
	gd = new GridData(GridData.FILL_BOTH);
	// About five text rows tall; longer lists scroll vertically.
	gd.heightHint = convertHeightInCharsToPixels(5);
	vpEditorColorList.setLayoutData(gd);

	Composite stylesComposite = new Composite(editorComposite, SWT.NONE);
	layout = new GridLayout();
	layout.marginHeight = 0;
	layout.marginWidth = 0;
	layout.numColumns = 2;
	stylesComposite.setLayout(layout);
	stylesComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

	label = new Label(stylesComposite, SWT.LEFT);
	label.setText(Message.fmt("wswplugin.colorpreferencepage.color"));
	gd = new GridData();
	gd.horizontalAlignment = GridData.BEGINNING;
	label.setLayoutData(gd);

	// Empty label, since the Label created just above already names the field.
	vpEditorColorEditor = new ColorFieldEditor("vpEditorColorEditor", "", stylesComposite);

	Button colorButton = vpEditorColorEditor.getColorSelector().getButton();
	gd = new GridData(GridData.FILL_HORIZONTAL);
	gd.horizontalAlignment = GridData.BEGINNING;

	colorButton.setLayoutData(gd);

	// Picking a row shows that row's stored colour in the selector.
	vpEditorColorList.addSelectionListener(new SelectionListener() {
	    public void widgetDefaultSelected(SelectionEvent e) {
	    }
	    public void widgetSelected(SelectionEvent e) {
		handleVpEditorColorListSelection();
	    }
	});

	// Writes the selector's colour to UIColor at once, under the key of the selected row. A row
	// must be selected; initialize arranges this by selecting row 0. The SWT RGB is rebuilt as a
	// java.awt.Color because UIColor takes AWT colours.
	colorButton.addSelectionListener(new SelectionListener() {
	    public void widgetDefaultSelected(SelectionEvent e) {
	    }
	    public void widgetSelected(SelectionEvent e) {
		int i = vpEditorColorList.getSelectionIndex();
		String key = vpEditorColorListModel[i][1];
		RGB rgb = vpEditorColorEditor.getColorSelector().getColorValue();
		UIColor.setColor(key, new Color(rgb.red, rgb.green, rgb.blue));
	    }
	});

	return colorComposite;
    }

    /**
     * Builds the comparator tab on the same pattern as createVpEditorPage, bound to
     * vpComparatorColorList, its model and vpComparatorColorEditor.
     */
    private Control createVpComparatorPage(final Composite parent) {
	Composite colorComposite = new Composite(parent, SWT.NONE);
	colorComposite.setLayout(new GridLayout());

	Label label = new Label(colorComposite, SWT.LEFT);
	label.setText(Message.fmt("wswplugin.colorpreferencepage.vpcomparator"));
	label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

	Composite editorComposite = new Composite(colorComposite, SWT.NULL);

	GridLayout layout = new GridLayout();
	layout.numColumns = 2;
	layout.marginHeight = 0;
	layout.marginWidth = 0;
	editorComposite.setLayout(layout);
	GridData gd = new GridData(GridData.FILL_BOTH);
	editorComposite.setLayoutData(gd);

	vpComparatorColorList = new List(editorComposite, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
	gd = new GridData(GridData.FILL_BOTH);
	gd.heightHint = convertHeightInCharsToPixels(5);
	vpComparatorColorList.setLayoutData(gd);

	Composite stylesComposite = new Composite(editorComposite, SWT.NONE);
	layout = new GridLayout();
	layout.marginHeight = 0;
	layout.marginWidth = 0;
	layout.numColumns = 2;
	stylesComposite.setLayout(layout);
	stylesComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

	label = new Label(stylesComposite, SWT.LEFT);
	label.setText(Message.fmt("wswplugin.colorpreferencepage.color"));
	gd = new GridData();
	gd.horizontalAlignment = GridData.BEGINNING;
	label.setLayoutData(gd);

	vpComparatorColorEditor = new ColorFieldEditor("vpComparatorColorEditor", "", stylesComposite);

	Button colorButton = vpComparatorColorEditor.getColorSelector().getButton();
	gd = new GridData(GridData.FILL_HORIZONTAL);
	gd.horizontalAlignment = GridData.BEGINNING;

	colorButton.setLayoutData(gd);

	vpComparatorColorList.addSelectionListener(new SelectionListener() {
	    public void widgetDefaultSelected(SelectionEvent e) {
	    }
	    public void widgetSelected(SelectionEvent e) {
		handleVpComparatorColorListSelection();
	    }
	});

	colorButton.addSelectionListener(new SelectionListener() {
	    public void widgetDefaultSelected(SelectionEvent e) {
	    }
	    public void widgetSelected(SelectionEvent e) {
		// i is a row of vpComparatorColorListModel because list and model share the same order.
		int i = vpComparatorColorList.getSelectionIndex();
		String key = vpComparatorColorListModel[i][1];
		RGB rgb = vpComparatorColorEditor.getColorSelector().getColorValue();
		UIColor.setColor(key, new Color(rgb.red, rgb.green, rgb.blue));
	    }
	});

	return colorComposite;
    }

    /**
     * Builds the map editor tab on the same pattern, bound to mapEditorColorList, its model and
     * mapEditorColorEditor.
     */
    private Control createMapEditorPage(final Composite parent) {
	Composite colorComposite = new Composite(parent, SWT.NONE);
	colorComposite.setLayout(new GridLayout());

	Label label = new Label(colorComposite, SWT.LEFT);
	label.setText(Message.fmt("wswplugin.colorpreferencepage.mapeditor"));
	label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

	Composite editorComposite = new Composite(colorComposite, SWT.NULL);

	GridLayout layout = new GridLayout();
	layout.numColumns = 2;
	layout.marginHeight = 0;
	layout.marginWidth = 0;
	editorComposite.setLayout(layout);
	GridData gd = new GridData(GridData.FILL_BOTH);
	editorComposite.setLayoutData(gd);

	mapEditorColorList = new List(editorComposite, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
	gd = new GridData(GridData.FILL_BOTH);
	gd.heightHint = convertHeightInCharsToPixels(5);
	mapEditorColorList.setLayoutData(gd);

	Composite stylesComposite = new Composite(editorComposite, SWT.NONE);
	layout = new GridLayout();
	layout.marginHeight = 0;
	layout.marginWidth = 0;
	layout.numColumns = 2;
	stylesComposite.setLayout(layout);
	stylesComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

	label = new Label(stylesComposite, SWT.LEFT);
	label.setText(Message.fmt("wswplugin.colorpreferencepage.color"));
	gd = new GridData();
	gd.horizontalAlignment = GridData.BEGINNING;
	label.setLayoutData(gd);

	mapEditorColorEditor = new ColorFieldEditor("mapEditorColorEditor", "", stylesComposite);

	Button colorButton = mapEditorColorEditor.getColorSelector().getButton();
	gd = new GridData(GridData.FILL_HORIZONTAL);
	gd.horizontalAlignment = GridData.BEGINNING;

	colorButton.setLayoutData(gd);

	mapEditorColorList.addSelectionListener(new SelectionListener() {
	    public void widgetDefaultSelected(SelectionEvent e) {
	    }
	    public void widgetSelected(SelectionEvent e) {
		handleMapEditorColorListSelection();
	    }
	});

	colorButton.addSelectionListener(new SelectionListener() {
	    public void widgetDefaultSelected(SelectionEvent e) {
	    }
	    public void widgetSelected(SelectionEvent e) {
		int i = mapEditorColorList.getSelectionIndex();
		String key = mapEditorColorListModel[i][1];
		RGB rgb = mapEditorColorEditor.getColorSelector().getColorValue();
		UIColor.setColor(key, new Color(rgb.red, rgb.green, rgb.blue));
	    }
	});

	return colorComposite;
    }

    @Override
    protected void performDefaults() {
	// UIColor is restored first, so the three handlers, which reread UIColor for each list's
	// current selection, show the default colours.
	UIColor.restoreDefaults();
	handleVpEditorColorListSelection();
	handleVpComparatorColorListSelection();
	handleMapEditorColorListSelection();
	super.performDefaults();
    }

    /**
     * perform the store of the preferences.
     */
    @Override
    public boolean performOk() {
	// Colours reached UIColor as they were picked, so OK only persists them.
	UIColor.save();
	return true;
    }

    /*
     * @see IWorkbenchPreferencePage#init(IWorkbench)
     */
    public void init(final IWorkbench workbench) {
    }

    private void initialize() {
	// Loaded before any list is filled or selected, so the first handler calls read stored
	// colours.
	UIColor.load();

	for(int i = 0; i< vpEditorColorListModel.length; i++){
	    vpEditorColorList.add(vpEditorColorListModel[i][0]);
	}
	// Make the initial selection later on the UI thread
	vpEditorColorList.getDisplay().asyncExec(new Runnable() {
	    public void run() {
		if (vpEditorColorList != null && !vpEditorColorList.isDisposed()) {
		    vpEditorColorList.select(0);
		    handleVpEditorColorListSelection();
		}
	    }
	});
 
	for(int i = 0; i< vpComparatorColorListModel.length; i++){
	    vpComparatorColorList.add(vpComparatorColorListModel[i][0]);
	}
	// Make the initial selection later on the UI thread
	vpComparatorColorList.getDisplay().asyncExec(new Runnable() {
	    public void run() {
		if (vpComparatorColorList != null && !vpComparatorColorList.isDisposed()) {
		    vpComparatorColorList.select(0);
		    handleVpComparatorColorListSelection();
		}
	    }
	});

	for(int i = 0; i< mapEditorColorListModel.length; i++){
	    mapEditorColorList.add(mapEditorColorListModel[i][0]);
	}
	// Make the initial selection later on the UI thread
	mapEditorColorList.getDisplay().asyncExec(new Runnable() {
	    public void run() {
		if (mapEditorColorList != null && !mapEditorColorList.isDisposed()) {
		    mapEditorColorList.select(0);
		    handleMapEditorColorListSelection();
		}
	    }
	});

    }
    
    /**
     * Expects a selected row. It maps the row to its UIColor key, then copies the AWT colour's
     * red, green and blue into an SWT RGB for the selector.
     */
    private void handleVpEditorColorListSelection() {
        int i = vpEditorColorList.getSelectionIndex();
        String key = vpEditorColorListModel[i][1];
        Color color = UIColor.getColor(key);
        RGB rgb = new RGB(color.getRed(), color.getGreen(), color.getBlue());
        vpEditorColorEditor.getColorSelector().setColorValue(rgb);
    }

    /**
     * For example, selecting row 1 reads key compTreeDifference and shows that colour in
     * vpComparatorColorEditor.
     */
    private void handleVpComparatorColorListSelection() {
        int i = vpComparatorColorList.getSelectionIndex();
        String key = vpComparatorColorListModel[i][1];
        Color color = UIColor.getColor(key);
        RGB rgb = new RGB(color.getRed(), color.getGreen(), color.getBlue());
        vpComparatorColorEditor.getColorSelector().setColorValue(rgb);
    }

    /**
     * Same lookup and conversion, for the map editor list and its selector.
     */
    private void handleMapEditorColorListSelection() {
        int i = mapEditorColorList.getSelectionIndex();
        String key = mapEditorColorListModel[i][1];
        Color color = UIColor.getColor(key);
        RGB rgb = new RGB(color.getRed(), color.getGreen(), color.getBlue());
        mapEditorColorEditor.getColorSelector().setColorValue(rgb);
    }
}
