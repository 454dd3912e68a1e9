/*
 * Builds a verify command for a mapped test object and fills its type and text from the
 * verification-point data in the call's arguments. populateVerifyCommand scans the arguments for
 * nested method specifications and reads test data from them. It recurses into specifications
 * whose object is not test data. Each match sets the type and text again on the same command.
 */
package com.ibm.rational.test.ft.clearscript.command;

import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.Command;
import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.VerifyCommand;
import com.bravoria.test.ft.script.State;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.vp.ITestDataElement;
import com.bravoria.test.ft.vp.ITestDataElementList;
import com.bravoria.test.ft.vp.ITestDataList;
import com.bravoria.test.ft.vp.impl.TestData;
import com.bravoria.test.ft.vp.impl.TestDataBufferedImage;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.util.Vector;

public class VerificationPointCommandHandler extends AbstractMethodTypeHandler{

	@Override
	public Command getCommand(MethodSpecification mSpec)
	{
		if (isIMappedTestObject(mSpec))
		{
			VerifyCommand vc = caf.createVerifyCommand(getTargetSpec(mSpec));
			populateVerifyCommand(mSpec, vc);
			return vc;
		}

		return null;
	}

	private void populateVerifyCommand(MethodSpecification mSpec,
			VerifyCommand vc) {
		Object[] args = mSpec.getArgs();
		if (args != null)
		{
			for (Object arg : args)
			{
				if (arg instanceof MethodSpecification)
				{
					Object obj = ((MethodSpecification)arg).getObject();
					if (obj instanceof TestData)
					{
						// What type of VP
						String type = ((MethodSpecification)arg).getDataDescription();
						// Image data without a description is labelled "Image"; otherwise the
						// description is used as is, even when it is null.
						if (type == null && obj instanceof TestDataBufferedImage) // no description for images
						{
							vc.setType("Image");
						}
						else
						{
							vc.setType(type);
						}
						
						// State
						if (obj instanceof TestDataText)
						{
							vc.setText(((TestDataText)obj).getText());
						}
						else if (obj instanceof ITestDataList)
						{
							// List data becomes a comma-separated list in braces, e.g. elements 1,
							// 2, 3 give "{1,2,3}" and an empty list gives "{}".
							StringBuilder sb = new StringBuilder("{");
							ITestDataElementList elemList = ((ITestDataList)obj).getElements();
							if (elemList != null )
							{
								Vector elements = elemList.getElements();
								for (Object element : elements)
								{
									if (element instanceof ITestDataElement) 
									{
										Object temp = ((ITestDataElement)element).getElement();
										sb.append(temp.toString());
										sb.append(",");
									}
								}
								// Drops the trailing comma left after the last element.
								if (sb.charAt(sb.length()-1) == ',')
								{
									sb.deleteCharAt(sb.length()-1);
								}
								sb.append("}");
								vc.setText(sb.toString());
							}
						}
						else if (obj instanceof TestData)
						{
							// For other test data, the text is set only when the data is a State,
							// by looking up the state text table at the state's index.
							Object stateObj = ((TestData)obj).getData();
							if (stateObj instanceof State)
							{
								State vpState = (State)stateObj;
								vc.setText(State.getStateText()[vpState.getState()]);
							}
						}
					}
					else
					{
						// Nested specification
						populateVerifyCommand((MethodSpecification)arg, vc);
					}
				}
			}
		}
	}

}
