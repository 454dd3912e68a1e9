/*
 * Collects the four assets a new script starts with: a test object map, a helper superclass, a
 * datapool and a datapool iterator. Each time the page is shown it fills the fields from
 * per-project defaults and checks that any non-local choice names an existing file under the
 * project location. Modify listeners on the three text fields are added on show and removed on
 * hide, and each edit re-runs that check. The wizard reads the getters, which use the widgets once
 * the page has been shown and fall back to stored project defaults otherwise. The previous wizard
 * page must be a NewScriptPage, which supplies the project.
 */
package com.bravoria.test.ft.wswplugin.script;

import com.hcl.onetest.ui.dataset.FtDataSetFactory;
import com.bravoria.test.ft.script.RationalTestScript;
import com.bravoria.test.ft.script.impl.ScriptPreferences;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.dp.SelectDatapoolDialog;
import com.bravoria.test.ft.wswplugin.map.SelectMapDialog;
import com.bravoria.test.ft.wswplugin.project.Datastore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.search.IJavaSearchConstants;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.internal.ui.JavaUIMessages;
import org.eclipse.jdt.internal.ui.dialogs.TypeSelectionDialog2;
import org.eclipse.jdt.ui.IJavaElementSearchConstants;
import org.eclipse.jdt.ui.dialogs.TypeSelectionExtension;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.SelectionDialog;

/**
 * The "assets" page of the new script wizard.
 */
public class SelectNewScriptAssetsPage extends WizardPage implements Listener{
  /**
   * Composite handed to createControl, kept so setVisible can attach context help to it;
   * setVisible therefore relies on createControl having run first.
   */
  private Composite parent;
  private Text mapField;
  private Label selectMapLabel;
  private Button browseForMapButton;
  private Button checkMapDefault;

  private Text superClassField;
  private Label selectSuperClassLabel;
  private Button browseForSuperClassButton;
  private Button checkSuperClassDefault;

  private Text datapoolField;
  private Label selectDatapoolLabel;
  private Button browseForDatapoolButton;
  private Combo iteratorCombo;

  /**
   * The getters read this flag to choose between the widget values and the stored project
   * defaults.
   */
  private boolean isVisible = false;     //don't call any methods until we have been made visible
  /**
   * OS path of the selected project's location, or null until setVisible finds a project; map,
   * helper and datapool names are turned into file paths by appending to it.
   */
  private String datastore = null;

  /**
   * Display text meaning "no shared asset"; getMap and getDatapool turn it into an empty string,
   * and validation skips the file check for it.
   */
  private String LOCAL_MAP = Message.fmt("wsw.local_map");
  private String LOCAL_DATAPOOL = Message.fmt("wsw.local_datapool");

  /**
   * Width hints for the text fields and combo (first) and for the row labels (second), used by
   * every row so the columns line up.
   */
  int SIZING_TEXT_FIELD_WIDTH = 200;
  int SIZING_TEXT_LABEL_WIDTH = 120;

  public SelectNewScriptAssetsPage(){
    super(Message.fmt("wsw.selectnewscriptassetspage.title"));
  }

  /**
   * Builds a three-column grid where each row adds a label, an input and a button, then a separate
   * group holding the two "remember as default" checkboxes read by getMap and getHelperName.
   */
  public void createControl(Composite parent){
    Composite composite = new Composite(parent, SWT.NONE);
    composite.setLayout(new GridLayout());
    composite.setLayoutData(new GridData(GridData.FILL_BOTH));

    Composite group = new Composite(composite, SWT.NONE);
    GridLayout layout = new GridLayout();
    layout.numColumns = 3;
    group.setLayout(layout);
    group.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL));

    // Every row must add exactly three cells, or the following rows shift columns; the iterator
    // row pads itself with an empty label for that reason.
    createSelectMapGroup(group);
    createSelectSuperClassGroup(group);
    createSelectDatapoolGroup(group);
    createDatapoolIteratorGroup(group);

    Group rememberGroup = new Group(composite, SWT.NONE);
    GridLayout gridLayout = new GridLayout();
    rememberGroup.setLayout(gridLayout);
    // numColumns is set after setLayout; it still takes effect because the composite holds this
    // same layout object and reads it when laid out.
    gridLayout.numColumns = 1;
    rememberGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL));
    rememberGroup.setText(Message.fmt("wsw.selectnewscriptassetspage.defaults"));

    checkMapDefault = new Button(rememberGroup, SWT.CHECK);
    checkMapDefault.setText(Message.fmt("wsw.selectnewscriptassetspage.checkmapdefault"));

    checkSuperClassDefault = new Button(rememberGroup, SWT.CHECK);
    checkSuperClassDefault.setText(Message.fmt("wsw.selectnewscriptassetspage.checksuperclassdefault"));

    setTitle(Message.fmt("wsw.selectnewscriptassetspage.title"));
    setDescription(Message.fmt("wsw.selectnewscriptassetspage.desc"));
    setControl(composite);
    Dialog.applyDialogFont(composite);
    this.parent = parent;
  }

  private void createSelectMapGroup(Composite selectMapGroup){
    selectMapLabel = new Label(selectMapGroup, SWT.NONE);
    selectMapLabel.setText(Message.fmt("wsw.selectnewscriptassetspage.selectmaplabel"));
    GridData labeldata = new GridData(GridData.FILL_HORIZONTAL);
    labeldata.widthHint = SIZING_TEXT_LABEL_WIDTH;
    selectMapLabel.setLayoutData(labeldata);

    mapField = new Text(selectMapGroup, SWT.BORDER);
    GridData data = new GridData(GridData.FILL_HORIZONTAL);
    data.widthHint = SIZING_TEXT_FIELD_WIDTH;
    mapField.setLayoutData(data);

    browseForMapButton = new Button(selectMapGroup, SWT.PUSH);
    browseForMapButton.setText(Message.fmt("wsw.selectnewscriptassetspage.browsemaplabel"));
    // The map dialog is seeded with the project and the current text; on OK the new text fires
    // Modify, so the page is re-validated while the listeners are installed.
    browseForMapButton.addSelectionListener(new SelectionAdapter(){
      public void widgetSelected(SelectionEvent event){
        NewScriptPage newScriptPage = getNewScriptPage();
        IProject project = newScriptPage.getProject();

        SelectMapDialog dialog = new SelectMapDialog(getShell());
        dialog.setAttributes(project, mapField.getText());
        if (dialog.open() == Window.OK){
          mapField.setText(dialog.getMap());
        }
      }
    });
  }

  /**
   * Registered for SWT.Modify on the map, superclass and datapool fields only while the page is
   * shown, so every keystroke recomputes whether the page is complete.
   */
  public void handleEvent(Event e){
    setPageComplete(validatePage());
  }

  private NewScriptPage getNewScriptPage(){
    // The cast throws ClassCastException if the previous page is of another type.
    return (NewScriptPage)getPreviousPage();
  }

  private void createSelectSuperClassGroup(Composite selectSuperClassGroup){
    selectSuperClassLabel = new Label(selectSuperClassGroup, SWT.NONE);
    selectSuperClassLabel.setText(Message.fmt("wsw.selectnewscriptassetspage.selectsuperslasslabel"));
    GridData labeldata = new GridData(GridData.FILL_HORIZONTAL);
    labeldata.widthHint = SIZING_TEXT_LABEL_WIDTH;
    selectSuperClassLabel.setLayoutData(labeldata);

    superClassField = new Text(selectSuperClassGroup, SWT.BORDER);
    GridData data = new GridData(GridData.FILL_HORIZONTAL);
    data.widthHint = SIZING_TEXT_FIELD_WIDTH;
    superClassField.setLayoutData(data);

    browseForSuperClassButton = new Button(selectSuperClassGroup, SWT.PUSH);
    browseForSuperClassButton.setText(Message.fmt("wsw.selectnewscriptassetspage.browseclasslabel"));
    browseForSuperClassButton.addSelectionListener(new SelectionAdapter(){
      public void widgetSelected(SelectionEvent event){
        // chooseSuperClass returns null on cancel or on an empty selection, leaving the field
        // unchanged.
        IType type = chooseSuperClass();
        if (type == null){
          return;
        }

        String helperName = type.getFullyQualifiedName();
        // The base class is written as its simple name because validatePage and getDefaultHelper
        // treat exactly "RationalTestScript" as the built-in choice that needs no source file; the
        // qualified name would instead be looked up as a file under the project.
        if (helperName.equals(RationalTestScript.class.getName())){
          helperName = "RationalTestScript";
        }
        superClassField.setText(helperName);
      }
    });
  }

  private void createSelectDatapoolGroup(Composite selectDatapoolGroup){
    selectDatapoolLabel = new Label(selectDatapoolGroup, SWT.NONE);
    selectDatapoolLabel.setText(Message.fmt("wsw.selectnewscriptassetspage.selectdatapoollabel"));
    GridData data = new GridData(GridData.FILL_HORIZONTAL);
    data.widthHint = SIZING_TEXT_LABEL_WIDTH;
    selectDatapoolLabel.setLayoutData(data);

    datapoolField = new Text(selectDatapoolGroup, SWT.BORDER);
    GridData labeldata = new GridData(GridData.FILL_HORIZONTAL);
    labeldata.widthHint = SIZING_TEXT_FIELD_WIDTH;
    datapoolField.setLayoutData(labeldata);

    browseForDatapoolButton = new Button(selectDatapoolGroup, SWT.PUSH);
    browseForDatapoolButton.setText(Message.fmt("wsw.selectnewscriptassetspage.browsedatapoollabel"));
    browseForDatapoolButton.addSelectionListener(new SelectionAdapter(){
      public void widgetSelected(SelectionEvent event){
        NewScriptPage newScriptPage = getNewScriptPage();
        IProject project = newScriptPage.getProject();

        SelectDatapoolDialog dialog = new SelectDatapoolDialog(getShell());
        dialog.setAttributes(project, datapoolField.getText());
        if (dialog.open() == Window.OK){
          datapoolField.setText(dialog.getDatapool());
        }
      }
    });
  }

  private void createDatapoolIteratorGroup(Composite selectIteratorGroup){
    Label selectIteratorLabel = new Label(selectIteratorGroup, SWT.NONE);
    selectIteratorLabel.setText(Message.fmt("wsw.selectnewscriptassetspage.selectiteratorlabel"));
    GridData data = new GridData(GridData.FILL_HORIZONTAL);
    data.widthHint = SIZING_TEXT_LABEL_WIDTH;
    selectIteratorLabel.setLayoutData(data);

    // Read-only, so the text is always one of the iterator descriptions (or empty);
    // getIteratorClass maps it back to a class name.
    iteratorCombo = new Combo(selectIteratorGroup, SWT.READ_ONLY | SWT.DROP_DOWN);
    GridData comboData = new GridData(GridData.FILL_HORIZONTAL);
    comboData.widthHint = SIZING_TEXT_FIELD_WIDTH;
    iteratorCombo.setLayoutData(comboData);

    iteratorCombo.setItems(getIteratorDescriptions());
    // With an empty item list this selects nothing and the combo text stays empty.
    iteratorCombo.select(0);

    new Label(selectIteratorGroup, SWT.NONE);    //just to fill in the column
  }

  public void setVisible(boolean visible){
    isVisible = visible;           //needed because of when setxxx methods are called vs. when apply is called by the wizard
    super.setVisible(visible);
    // Fields are reset to the defaults on every show, replacing whatever was typed before a hide.
    // Validation runs once explicitly before the listeners are added, so the programmatic setText
    // calls do not reach handleEvent.
    if (visible){
      RftUIPlugin.getHelpSystem().setHelp(parent, "com.bravoria.test.ft.wswplugin.selectscriptassetspage");

      IProject project = null;
      NewScriptPage newScriptPage = getNewScriptPage();
      if (newScriptPage != null){
        project = newScriptPage.getProject();
        if (project != null){
          // If no project is found, datastore keeps its previous value, which is null on the first
          // show.
          datastore = project.getLocation().toOSString();
        }
      }
      String defaultMap = getDefaultMap(datastore);
      mapField.setText(defaultMap);
      String defaultHelper = getDefaultHelper(datastore);
      superClassField.setText(defaultHelper);
      String defaultDatapool = getDefaultDatapool(datastore);
      datapoolField.setText(defaultDatapool);
      setPageComplete(validatePage());

      // Removing these on hide means a later show does not register this listener a second time.
      mapField.addListener(SWT.Modify, this);
      superClassField.addListener(SWT.Modify, this);
      datapoolField.addListener(SWT.Modify, this);
      mapField.setFocus();
    } else {
      mapField.removeListener(SWT.Modify, this);
      superClassField.removeListener(SWT.Modify, this);
      datapoolField.removeListener(SWT.Modify, this);
    }
  }

  /**
   * Resolves the map default in steps: null datastore, a missing or empty stored name, or a stored
   * name equal to LOCAL_MAP all give LOCAL_MAP; otherwise the stored name is appended to datastore
   * with no separator added and must exist as a file. For example, datastore "C:\proj" and stored
   * name "\a.map" check "C:\proj\a.map".
   */
  private String getDefaultMap(String datastore){
    if (datastore == null)
      return LOCAL_MAP;   //default value for when project is not set yet


    String defaultMap = Datastore.getDefaultMapName(datastore);
    if (defaultMap == null || defaultMap.equals("")){
      defaultMap = LOCAL_MAP;
    }
    if (defaultMap.equals(LOCAL_MAP))
      return LOCAL_MAP;

    //if we get here, a default has been identified.  Let's double-check that the default is really here.
    File mapfile = new File(datastore + defaultMap);
    if (mapfile.exists())
      return defaultMap;

    // A stored default whose file no longer exists is cleared, so later calls skip the file check
    // and go straight to LOCAL_MAP.
    Datastore.clearDefaultMapName(datastore);
    return LOCAL_MAP;
  }

  /**
   * Same steps as getDefaultMap, but the stored name is a dotted class name turned into a source
   * path: "util.Helper" becomes datastore + "/util/Helper." plus the suffix FileManager returns
   * for "java".
   */
  private String getDefaultHelper(String datastore){
    if (datastore == null)
      return "RationalTestScript";

    String defaultHelper = ScriptPreferences.getScriptPreferences().getHelperSuperclass(datastore);
    if (defaultHelper == null || defaultHelper.equals("")){
      defaultHelper = "RationalTestScript";
    }

    if (defaultHelper.equals("RationalTestScript"))
      return "RationalTestScript";

    //if we get here, a default has been identified.  Let's double-check that the default is really here.
    File file = new File(datastore + "/" + defaultHelper.replace('.', '/') + "." + FileManager.getScriptLanguageSuffix("java"));    //assume it's java for now
    if (file.exists()){
      return defaultHelper;
    }

    // Resetting the stale preference to the empty string makes the next call fall back to the base
    // class at once.
    ScriptPreferences.getScriptPreferences().setHelperSuperclass(datastore, "");
    return "RationalTestScript";
  }

  /**
   * The datastore argument is not used; the datapool always starts as the local datapool.
   */
  private String getDefaultDatapool(String datastore){
    return LOCAL_DATAPOOL;
  }

  /**
   * Clears the normal message and sets the error message.
   */
  public void setErrorMessage(String message){
    super.setMessage(null);
    super.setErrorMessage(message);
  }

  /**
    * Clears the error message and sets the normal message.
    * All messages will call this first, so we'll clear the error message here.  setError will re-set it.
    */
  public void setMessage(String message){
    super.setErrorMessage(null);
    super.setMessage(message);
  }

  /**
   * An empty or LOCAL_MAP map and an empty or LOCAL_DATAPOOL datapool need no file; any other
   * value must exist as datastore + text. The superclass has no empty fallback: empty text is
   * checked as datastore + "/." plus the java suffix, like any other non-base name.
   */
  private boolean validatePage(){
    String map = mapField.getText();

    // getText does not return null for a live Text widget, so in practice this branch handles the
    // empty field.
    if (map == null || map.equals("")){
      map = LOCAL_MAP;
    }
    if (!map.equals(LOCAL_MAP)){
      String path = datastore + map;
      if (!new File(path).exists()){
        return false;
      }
    }

    String superclass = superClassField.getText();
    if (!superclass.equals("RationalTestScript")){
      String path = datastore + "/" + superclass.replace('.', '/') + "." + FileManager.getScriptLanguageSuffix("java");
      if (!new File(path).exists()){
        return false;
      }
    }

    String datapool = datapoolField.getText();
    if (datapool == null || datapool.equals("")){
      datapool = LOCAL_DATAPOOL;
    }
    if (!datapool.equals(LOCAL_DATAPOOL)){
      String path = datastore + datapool;
      if (!new File(path).exists()){
        return false;
      }
    }

    return true;
  }

  /**
   * Return the script's test object map.
   */
   protected String getMap(){
     // When shown, LOCAL_MAP is returned as "". If the checkbox is ticked, each call also stores
     // the returned value as the project default; storing "" makes getDefaultMap fall back to
     // LOCAL_MAP next time.
     if (isVisible){             //we will be made visible when the wizard first comes up
       String map = mapField.getText();
       if (map.equals(LOCAL_MAP)){
         map = "";
       }
       if (checkMapDefault.getSelection()){
         Datastore.setDefaultMapName(datastore, map);
       }
       return map;
     } else {
       // Before the page has been shown, the stored default is returned as is, with no file check,
       // and may be null or empty.
       NewScriptPage newScriptPage = getNewScriptPage();
       IProject project = newScriptPage.getProject();
       return Datastore.getDefaultMapName(project.getLocation().toOSString());
     }
   }

  /**
   * Return the user supplied superclassname.
   */
   protected String getHelperName(){
     if (isVisible){
       String superclass = superClassField.getText();
       // Each call with the box ticked writes the preference again, including an unvalidated or
       // empty name.
       if (checkSuperClassDefault.getSelection()){
         ScriptPreferences.getScriptPreferences().setHelperSuperclass(datastore, superclass);
       }
       return superclass;
     } else {
       // As in getMap, the stored preference is returned unchecked and may be null or empty.
       NewScriptPage newScriptPage = getNewScriptPage();
       IProject project = newScriptPage.getProject();
       return ScriptPreferences.getScriptPreferences().getHelperSuperclass(project.getLocation().toOSString());
     }
   }

  protected String getDatapool(){
    if (isVisible){
      String datapool = datapoolField.getText();
      // LOCAL_DATAPOOL becomes "" so callers see the same empty value as when the page was never
      // shown.
      if (datapool.equals(LOCAL_DATAPOOL)){
        datapool = "";
      }
      return datapool;
    } else {
      return "";     //this isn't really a visible thing immediately
    }
  }

  protected String getIteratorClass(){
    if (isVisible){
      // The description shown in the combo is matched case-insensitively against the factory's
      // current list and replaced by that entry's class name; if none matches, the text is
      // returned unchanged. With an empty combo the result is "".
      String iterText = iteratorCombo.getText();
      FtDataSetFactory.IteratorClassName[] iterators = FtDataSetFactory.get().getIteratorClassNames();
      for (int i = 0; i < iterators.length; ++i) {
        if (iterators[i].getDescription().equalsIgnoreCase(iterText)){
          iterText = iterators[i].getName();
          break;
        }
      }
      return iterText;
    } else {
      return "";     //this isn't really a visible thing immediately
    }
  }

  /**
   * A null list from the factory yields an empty array, which leaves the combo without items.
   */
  private String[] getIteratorDescriptions(){
    FtDataSetFactory.IteratorClassName[] iterators = FtDataSetFactory.get().getIteratorClassNames();
    int length = (iterators ==null) ? 0 : iterators.length;
    String[] result = new String[length];
    for (int i = 0; i < length; ++i) {
      result[i] = iterators[i].getDescription();
    }
    return result;
  }

  /**
   * The Browse button has been selected.  Select the superclass and return it.
   */
  private IType chooseSuperClass(){
    // The search covers only the project's non-script library files plus the base script class, so
    // other classpath types are not offered.
    IJavaSearchScope scope= SearchEngine.createJavaSearchScope(getElements());
    IType type = null;
    // Asks for classes only, single selection, with "**" as the starting filter text and no
    // extension.
    SelectionDialog dialog = createTypeDialog(getShell(), getContainer(), scope, IJavaElementSearchConstants.CONSIDER_CLASSES, false, "**", null); //$NON-NLS-1$
    dialog.setTitle(Message.fmt("wsw.scriptpropertypage.browsetitle"));
    dialog.setMessage(Message.fmt("wsw.scriptpropertypage.browsemessage"));
    dialog.open();
    // Cancel or close returns null, which the browse handler treats as no change.
    if (dialog.getReturnCode() != Window.OK){
      return type;
    }
    Object[] resultArray = dialog.getResult();
    // Only the first selected type is used; an empty result also yields null.
    if (resultArray != null && resultArray.length > 0){
      type = (IType)resultArray[0];
    }
    return type;
  }

  /**
   * Create a type selection dialog for the given style.
   */
  private SelectionDialog createTypeDialog(Shell parent, IWizardContainer context, IJavaSearchScope scope, int style, boolean multipleSelection, String filter, TypeSelectionExtension extension){
    // Translates a UI style constant into the matching search element kind; any other style throws
    // IllegalArgumentException. This page only passes CONSIDER_CLASSES, which maps to CLASS.
    int elementKinds= 0;
    if (style == IJavaElementSearchConstants.CONSIDER_ALL_TYPES) {
      elementKinds= IJavaSearchConstants.TYPE;
    } else if (style == IJavaElementSearchConstants.CONSIDER_INTERFACES) {
      elementKinds= IJavaSearchConstants.INTERFACE;
    } else if (style == IJavaElementSearchConstants.CONSIDER_CLASSES) {
      elementKinds= IJavaSearchConstants.CLASS;
    } else if (style == IJavaElementSearchConstants.CONSIDER_ANNOTATION_TYPES) {
      elementKinds= IJavaSearchConstants.ANNOTATION_TYPE;
    } else if (style == IJavaElementSearchConstants.CONSIDER_ENUMS) {
      elementKinds= IJavaSearchConstants.ENUM;
    } else if (style == IJavaElementSearchConstants.CONSIDER_CLASSES_AND_INTERFACES) {
      elementKinds= IJavaSearchConstants.CLASS_AND_INTERFACE;
    } else if (style == IJavaElementSearchConstants.CONSIDER_CLASSES_AND_ENUMS) {
      elementKinds= IJavaSearchConstants.CLASS_AND_ENUM;
    } else {
      throw new IllegalArgumentException("Invalid style constant."); //$NON-NLS-1$
    }

    // The returned dialog is not yet open; the caller sets title and message, then opens it.
    TypeSelectionDialog2 dialog= new TypeSelectionDialog2(parent, multipleSelection, context, scope, elementKinds, extension);
    dialog.setMessage(JavaUIMessages.JavaUI_defaultDialogMessage);
    dialog.setFilter(filter);
    return dialog;
  }

  /**
   * Obtain an array of Java elements and return it for the type browser.
   */
  private IJavaElement[] getElements(){
    // collect the library elements of the project
    List<IJavaElement> elements = new ArrayList<IJavaElement>();

    NewScriptPage newScriptPage = getNewScriptPage();
    IProject project = newScriptPage.getProject();
    // Fills elements with the project's qualifying files by recursing through its folders.
    getElements(project, elements);

    // One extra slot holds the base script class. If the lookup throws, or findType does not find
    // the type, the slot is left out of the returned array.
    IJavaElement[] je = new IJavaElement[elements.size()+1];
    // Copies the collected elements into the first slots; the last slot is reserved for the base
    // class.
    for (int i=0; i<elements.size(); i++){
    	je[i] = elements.get(i);
    }

    // add the base script class
    try {
      // findType returns null when the base class cannot be resolved from the project's classpath,
      // which the following check handles like the exception.
      IJavaProject jProject = JavaCore.create(project);
      je[elements.size()] = jProject.findType(RationalTestScript.class.getName());
    } catch (JavaModelException e){
 	    // do nothing
    }
    if (je[elements.size()] == null){
      return elements.toArray(new IJavaElement[elements.size()]);
    }
    return je;
  }

  /**
   * Dig through the resources in the given container.
   */
  private void getElements(Object element, List<IJavaElement> elements){
    // Only accessible containers are searched, so a closed project or folder contributes nothing.
    // Files are kept when PluginUtil reports them as a library and not as a script; other members
    // are recursed into unless PluginUtil marks them as a special folder. A CoreException from
    // members() stops only the current container, because each recursion level catches its own.
    if (element instanceof IContainer){
      IContainer container = (IContainer)element;
      if (container.isAccessible()){
        try {
          IResource[] members = container.members();
          for (int i = 0; i < members.length; i++) {
            IResource res = members[i];
            if (res.getType() == IResource.FILE){
              if (PluginUtil.isLibrary(res)){
                if (!PluginUtil.isScript(res)){
                  // JavaCore.create may return null for a file it cannot map to a Java element,
                  // and that null is added to the list as is.
                  IJavaElement javaElement = JavaCore.create(res);
                  elements.add(javaElement);   //add the file to the cache
                }
              }
            } else if (PluginUtil.isNotASpecialFolder(res)){
              getElements(res, elements);   //recurse
            }
          }
        } catch (CoreException e){
          //nothing should happen
        }
      }
    }
  }
}
