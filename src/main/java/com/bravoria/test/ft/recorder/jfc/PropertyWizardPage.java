/*
 * Builds one recorded statement that assigns a property of the selected test object to a script
 * variable. The selecting wizard must be attached with setSelectObjectWizard before aboutToDisplay
 * runs. aboutToDisplay then pulls the property name and object from that wizard, and populatePage
 * fills the labels, infers the property's class from the object's property table and suggests a
 * variable name. insertAction reads that shared state back to build a getProperty call on the
 * mapped object. It optionally casts that call, unwraps wrapper values to primitives, wraps the
 * result in an assignment and passes it to the record toolbar.
 */
package com.bravoria.test.ft.recorder.jfc;

import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.recorder.CachedTestObject;
import com.bravoria.test.ft.recorder.IRecordToolbar;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.jfc.FixedHeightTextField;
import com.bravoria.test.ft.ui.wizarddialog.IWizardPage;
import com.bravoria.test.ft.ui.wizarddialog.WizardPage;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Property Wizard Page.
 */
public class PropertyWizardPage extends WizardPage implements ISelectObjectWizardPage
{
  /**
   * Identifier handed to the WizardPage superclass.
   */
  public static final String PAGE_NAME = "PropertyWizardPage";
  IRecordToolbar recordToolbar = null;
  ISelectObjectWizard selectObjectWizard = null;
  /**
   * Set in aboutToDisplay; also shown in the property row and used as the getProperty argument.
   */
  String              propertyName = null;
  /**
   * Type name shown on the page; insertAction strips "java.lang." from it in place before using it
   * as a cast.
   */
  String              propertyType = null;
  /**
   * Runtime class of the property's current value, or Object when the value is null; input to
   * getRealType and the unwrap test.
   */
  Class               propertyClass = null;
  CachedTestObject    obj = null;
  
  static FtDebug debug = new FtDebug("toolbar");

  /**
   * The page starts incomplete so Next and Finish stay disabled until aboutToDisplay has filled
   * it.
   */
  public PropertyWizardPage(IRecordToolbar recordToolbar)
  {
    super(PAGE_NAME);
    this.recordToolbar = recordToolbar;
    
    // disable next & finish buttons
    setPageComplete(false);
    
    // Set the Wizard title
    setTitle(Message.fmt("propertywizardpage.page_title"));
    
    // Set the Wizard description
    setDescription(Message.fmt("propertywizardpage.page_description"));
  }

  /** The description of the property components */
  JPanel containerPane = new JPanel();
  JLabel description = new JLabel();
  JPanel objectPanel = new JPanel();
  JLabel objectLabel = new JLabel();
  JLabel objectValue = new JLabel();
  JLabel propertyLabel = new JLabel();
  JLabel propertyValue = new JLabel();
  JLabel dataTypeLabel = new JLabel();
  JLabel dataTypeValue = new JLabel();
  
  // Variable name components
  JLabel variableNameLabel = new JLabel();
  /**
   * Its preferred height is the unit used to size the three-row object panel.
   */
  JTextField variableNameText = new FixedHeightTextField(40);
  JCheckBox declareVarCheckBox = new JCheckBox();

  public Container createControl(Container parent)
  {
    // Labels of the object, property and data type rows
    description.setText(Message.fmt("propertywizardpage.description"));
    objectLabel.setText(Message.fmt("propertywizardpage.object_label"));
    propertyLabel.setText(Message.fmt("propertywizardpage.property_label"));
    dataTypeLabel.setText(Message.fmt("propertywizardpage.datatype_label"));

    // Three text-field heights give one row each to object, property and data type; setting the
    // maximum as well stops the vertical BoxLayout from stretching the grid.
    Dimension pref = variableNameText.getPreferredSize();
    pref.height *= 3;
    objectPanel.setPreferredSize(pref);
    objectPanel.setMaximumSize(pref);
    objectPanel.setLayout(new GridLayout(3, 2, 0, 0));
    objectPanel.add(objectLabel);
    objectPanel.add(objectValue);
    objectPanel.add(propertyLabel);
    objectPanel.add(propertyValue);
    objectPanel.add(dataTypeLabel);
    objectPanel.add(dataTypeValue);
    
    // Variable name components
    variableNameLabel.setText(Message.fmt("propertywizardpage.variable_name_textfield_label"));
    declareVarCheckBox.setText(Message.fmt("selectactionwizardpage.declare_variable_checkbox_text"));
    
    // Every child is given LEFT_ALIGNMENT below, because BoxLayout positions children by their
    // alignmentX and mixed values would shift them sideways.
    containerPane.setLayout(new BoxLayout(containerPane, BoxLayout.Y_AXIS));
    containerPane.setBorder(BorderFactory.createEmptyBorder(20, 30, 15, 20));
    containerPane.add(description);
    containerPane.add(Box.createVerticalStrut(10));
    containerPane.add(objectPanel);
    containerPane.add(Box.createVerticalStrut(20));
    containerPane.add(variableNameLabel);
    containerPane.add(Box.createVerticalStrut(3));
    containerPane.add(variableNameText);
    containerPane.add(Box.createVerticalStrut(10));
    containerPane.add(declareVarCheckBox);
    // The trailing glue takes up spare height so the controls stay packed at the top.
    containerPane.add(Box.createGlue());
    
    description.setAlignmentX(Component.LEFT_ALIGNMENT);
    objectPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    variableNameLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
    variableNameText.setAlignmentX(Component.LEFT_ALIGNMENT);
    declareVarCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);
    
    return containerPane;
  }
  
  /**
   * A failure to open help is only logged, so the wizard keeps running.
   */
  public void performHelp()
  {
    try
    {
      UiUtil.showHelp("VariableNameTabDB.htm");
    } catch (Exception ex)
    {
      debug.warning(ex.toString());
    }
  }

  public ISelectObjectWizard getSelectObjectWizard()
  {
    return selectObjectWizard;
  }
    
  public void setSelectObjectWizard(ISelectObjectWizard wizard)
  {
    selectObjectWizard = wizard;
  }
  
  public void aboutToDisplay()
  {
    // Throws NullPointerException if setSelectObjectWizard was never called.
    propertyName = getSelectObjectWizard().getPropertyName();
    obj = getSelectObjectWizard().getSelectedObject();
    populatePage();
    
    // enable next & finish buttons
    setPageComplete(true);
  }
  
  /**
   * No following page, so this is the last page of the wizard.
   */
  public IWizardPage getNextPage()
  {
    return null;
  }
  
  public boolean insertAction()
  {
    // The single argument to the proxy getProperty call.
    Object[] args = new Object[] { propertyName };
    TestObjectManager objectManager = getSelectObjectWizard().getTestObjectManager();
    
    // Create method specification for variable assignment Statement
    ScriptCommandFlags flags = obj.getScriptCommandFlags();
    // Flags default to 0L when the object has none.
    MethodSpecification varAssignment = MethodSpecification.proxyMethod
			(objectManager.getMergedMappedObject(obj, recordToolbar, false),
			"getProperty",
			args,
			null,
			(flags != null ? flags.getFlags() : 0L));

    if (propertyType != null)
    {
      // Example: "java.lang.Integer" becomes "Integer" and produces a cast; "java.lang.Object"
      // becomes "Object" and adds no cast.
      if (propertyType.startsWith("java.lang."))
        propertyType = propertyType.substring(10);
      if (!propertyType.equals("Object"))
        varAssignment = MethodSpecification.cast(varAssignment, propertyType);
    }
    // This local shadows the property-name field and holds the declared type instead, e.g. "int"
    // for an Integer value.
    String propertyName = getRealType(propertyClass);
    if (numberClass == null)
      numberClass = loadClass("java.lang.Number");
    // Wrapper results are unwrapped by calling the type name plus "Value": an Integer gives "int"
    // and then intValue(), a Boolean gives booleanValue(), a Character gives charValue(). The
    // Class objects are loaded on first use.
    if (
        (numberClass.isAssignableFrom(propertyClass) && propertyClass.getName().startsWith("java.lang."))
        ||
        (booleanClass == null ? booleanClass = loadClass("java.lang.Boolean") : booleanClass).isAssignableFrom(propertyClass)
        ||
        (characterClass == null ? characterClass = loadClass("java.lang.Character") : characterClass).isAssignableFrom(propertyClass)
       )
      varAssignment = MethodSpecification.objectMethod(varAssignment, propertyName + "Value", null);

    // The type is passed to assign only when "declare variable" is checked; otherwise it is null.
    if(!declareVarCheckBox.isSelected())
      propertyName = null;

    // The variable name is taken from the text field exactly as the user left it.
    MethodSpecification mspec = MethodSpecification.assign(variableNameText.getText(), varAssignment, propertyName, false);

    // Add method specification to the recorder
    recordToolbar.insertAction(mspec, objectManager);
    return true;   
  }
  
  /**
   * Lazily filled caches shared by all instances; each is loaded on first use by the inline "x ==
   * null ? x = loadClass(...) : x" idiom.
   */
  static Class numberClass;
  static Class booleanClass;
  static Class characterClass;
  static Class stringClass;
  static Class integerClass;
  static Class longClass;
  static Class shortClass;
  static Class byteClass;
  static Class floatClass;
  static Class doubleClass;
  static Class objectClass;

  
  /**
   * Maps a class to the name used when declaring the variable. An object array such as
   * "[Ljava.lang.String;" first becomes "java.lang.String[]" and then "String[]". Exact java.lang
   * wrappers map to primitives (Integer gives "int"), other java.lang classes lose their package,
   * and all other names are returned in full.
   */
  private String getRealType(Class clas)
  {
    String realType = clas.getName();
    if (realType.startsWith("[L"))  // property classes come back strange
      realType = realType.substring(2, realType.length() - 1) + "[]";
    if (realType.startsWith("java.lang.")) // is wrapped
    {
      if (clas.equals(stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass))
        return "String";
      if (clas.equals(integerClass == null ? integerClass = loadClass("java.lang.Integer") : integerClass))
        return "int";
      if (clas.equals(longClass == null ? longClass = loadClass("java.lang.Long") : longClass))
        return "long";
      if (clas.equals(shortClass == null ? shortClass = loadClass("java.lang.Short") : shortClass))
        return "short";
      if (clas.equals(byteClass == null ? byteClass = loadClass("java.lang.Byte") : byteClass))
        return "byte";
      if (clas.equals(characterClass == null ? characterClass = loadClass("java.lang.Character") : characterClass))
        return "char";
      if (clas.equals(floatClass == null ? floatClass = loadClass("java.lang.Float") : floatClass))
        return "float";
      if (clas.equals(doubleClass == null ? doubleClass = loadClass("java.lang.Double") : doubleClass))
        return "double";
      if (clas.equals(booleanClass == null ? booleanClass = loadClass("java.lang.Boolean") : booleanClass))
        return "boolean";
      return realType.substring(10);
    }
    return realType;  
  }
  /**
   * Refreshes the labels and the variable suggestion from the object and property name set in
   * aboutToDisplay.
   */
  private void populatePage()
  {
    // Object Name
    String descName = getSelectObjectWizard().getTestObjectManager().getDescriptiveName(obj);
    objectValue.setText(descName);
    
    // Property Name
    propertyValue.setText(propertyName);
    
    // Data type. If the property has no value, it is treated as an Object;
    // if the object has no properties, the type stays undetermined.
    Hashtable props = obj.getProperties();
    // When the table is null, propertyClass falls back to Object and propertyType stays null.
    propertyClass = (objectClass == null ? objectClass = loadClass("java.lang.Object") : objectClass);
    propertyType = null;
    if (props != null)
    {
      Object prop = props.get(propertyName);
      // This is the value's runtime class, so a numeric property shows as a wrapper such as
      // Integer rather than as a primitive.
      if (prop != null)
        propertyClass = prop.getClass();
      else
        propertyClass = (objectClass == null ? objectClass = loadClass("java.lang.Object") : objectClass);
      propertyType = propertyClass.getName();
      // Same object-array rewrite as in getRealType, e.g. "[Ljava.lang.String;" to
      // "java.lang.String[]".
      if (propertyType.startsWith("[L"))  // property classes come back strange
        propertyType = propertyType.substring(2, propertyType.length() - 1) + "[]";
    }
    dataTypeValue.setText(propertyType);

    
    // Re-lays out the grid after its label texts changed.
    objectPanel.validate();

    String varName = null;
    
    //Variable name suggestion
    //Set a unique name for the variable name text field
    String uniqueIdentifier = descName;
    // Example: the descriptive name "okButton" and the property "text" give "okButton_text" before
    // it goes through ProxyUtilities.getIdentifier.
    if (uniqueIdentifier != null)
    {
      // Use the object name as part of the object suggestion 
			varName = uniqueIdentifier + "_" + propertyName; 
			varName = ProxyUtilities.getIdentifier(varName, 80);
    }
    else
    {
      // Otherwise, use the property name
			uniqueIdentifier = propertyName + "__prop"; 
			// Example: the property "text" gives "text__prop" before the identifier conversion.
			uniqueIdentifier = ProxyUtilities.getIdentifier(uniqueIdentifier, 80);
			varName = uniqueIdentifier;
    }
    
    // set the name of the variable
    variableNameText.setText(varName);
    
    // Check the Declare Variable check box
    declareVarCheckBox.setSelected(true);
  }
  
  /**
   * Turns the checked ClassNotFoundException into an unchecked error, so the call can sit inside
   * the inline cache expressions.
   */
  static Class loadClass(String cls)
  {
  try
  {
    return Class.forName(cls);
  }
  catch (ClassNotFoundException e)
  {
    throw new NoClassDefFoundError(e.getMessage());
  }
  }
}
