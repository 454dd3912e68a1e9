/*
 * Gathers, as public static final strings, the test object class names that Flex proxies return
 * from getTestObjectClassName; the class holds no state and no methods.
 */
package com.bravoria.test.ft.domain.flex;

/**
 * The FlexTestObjects class contains a list of class names for the test object proxy.
 */ 
public class FlexTestObjects
{
	/**
	 * These are the class names each proxy reports from getTestObjectClassName; for example,
	 * FlexSliderProxy reports FLEXSLIDERTESTOBJECT_CLASSNAME. Proxies pass on the string value, so
	 * editing a value changes what they report, while renaming a constant does not.
	 */
	public static final String FLEXACCORDIONTESTOBJECT_CLASSNAME = 	"FlexAccordionTestObject";
	/**
	 * Every value here follows the shape Flex, then the widget name, then TestObject, and no two
	 * values are equal, so each reported name picks out one entry.
	 */
	public static final String FLEXAPPLICATIONTESTOBJECT_CLASSNAME = "FlexApplicationTestObject";
	/**
	 * Unlike its neighbours, this constant's name lacks the TESTOBJECT_CLASSNAME ending, so a
	 * search for that ending will not find it.
	 */
	public static final String FLEXBOXTESTCLASSNAME =  "FlexBoxTestObject";
	public static final String FLEXBUTTONTESTOBJECT_CLASSNAME = "FlexButtonTestObject";
	public static final String FLEXBUTTONBARTESTOBJECT_CLASSNAME = "FlexButtonBarTestObject";
	public static final String FLEXCHARTTESTOBJECT_CLASSNAME = "FlexChartTestObject";
    public static final String FLEXCHARTSERIESTESTOBJECT_CLASSNAME = "FlexChartSeriesTestObject";
	public static final String FLEXCHECKBOXTESTOBJECT_CLASSNAME = "FlexCheckBoxTestObject";
	public static final String FLEXCOLORPICKERTESTOBJECT_CLASSNAME = "FlexColorPickerTestObject";
	public static final String FLEXCOMBOBOXTESTOBJECT_CLASSNAME = "FlexComboBoxTestObject";
	public static final String FLEXCOMBOBASETESTOBJECT_CLASSNAME = "FlexComboBaseTestObject"; 
	public static final String FLEXCONTAINERTESTOBJECT_CLASSNAME = "FlexContainerTestObject";
	public static final String FLEXDATAGRIDTESTOBJECT_CLASSNAME = "FlexDataGridTestObject";
    public static final String FLEXADVANCEDDATAGRIDTESTOBJECT_CLASSNAME = "FlexAdvancedDataGridTestObject";
	public static final String FLEXDATECHOOSERTESTOBJECT_CLASSNAME = "FlexDateChooserTestObject";
	public static final String FLEXDATEFIELDTESTOBJECT_CLASSNAME = "FlexDateFieldTestObject";
	public static final String FLEXDIVIDEDBOXTESTOBJECT_CLASSNAME = "FlexDividedBoxTestObject";
	/**
	 * The constant name reads LABLE while its value reads Label, so callers must use the name
	 * exactly as spelled here.
	 */
	public static final String FLEXLABLETESTOBJECT_CLASSNAME = "FlexLabelTestObject";
	public static final String FLEXLINKBARTESTOBJECT_CLASSNAME = "FlexLinkBarTestObject";
	public static final String FLEXLISTBASETESTOBJECT_CLASSNAME = "FlexListBaseTestObject";
	public static final String FLEXLISTTESTOBJECT_CLASSNAME = "FlexListTestObject";
	public static final String FLEXMENUBARTESTOBJECT_CLASSNAME = "FlexMenuBarTestObject";
	public static final String FLEXMENUTESTOBJECT_CLASSNAME = "FlexMenuTestObject";
	public static final String FLEXNAVIGATIONBARTESTOBJECT_CLASSNAME = "FlexNavigationBarTestObject";
    public static final String FLEXNUMERICSTEPPERTESTOBJECT_CLASSNAME = "FlexNumericStepperTestObject";
	public static final String FLEXOBJECTTESTOBJECT_CLASSNAME = "FlexObjectTestObject";
    public static final String FLEXPANELTESTOBJECT_CLASSNAME = "FlexPanelTestObject";
    public static final String FLEXPOPUPBUTTONTESTOBJECT_CLASSNAME = "FlexPopUpButtonTestObject";
    public static final String FLEXRICHTEXTEDITORTESTOBJECT_CLASSNAME = "FlexRichTextEditorTestObject";
    public static final String FLEXSLIDERTESTOBJECT_CLASSNAME = "FlexSliderTestObject";
	/**
	 * FlexTabNavigatorProxy returns this value and pairs it with the role PageTabList, which its
	 * own comment says must match the role of this test object.
	 */
	public static final String FLEXTABNAVIGATORTESTOBJECT_CLASSNAME = "FlexTabNavigatorTestObject";
	public static final String FLEXTEXTAREATESTOBJECT_CLASSNAME = "FlexTextAreaTestObject";
	public static final String FLEXTEXTINPUTTESTOBJECT_CLASSNAME = "FlexTextInputTestObject";
	public static final String FLEXTITLEWINDOWTESTOBJECT_CLASSNAME = "FlexTitleWindowTestObject";
	public static final String FLEXTREETESTOBJECT_CLASSNAME = "FlexTreeTestObject";
    /**
     * Tab navigators do not report this value even though their proxy extends FlexViewStackProxy,
     * because FlexTabNavigatorProxy overrides getTestObjectClassName.
     */
    public static final String FLEXVIEWSTACKTESTOBJECT_CLASSNAME = "FlexViewStackTestObject";
    /**
     * Since each constant is read by name, not by position, the order of this list has no effect
     * and new entries can be added anywhere.
     */
    public static final String FLEXSCROLLBARTESTOBJECT_CLASSNAME = "FlexScrollBarTestObject";
    

}
