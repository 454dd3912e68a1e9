package com.ibm.rational.test.ft.client;

import com.ibm.rational.test.ft.IFtService;
import com.bravoria.test.ft.util.OptionDefinition;

/**
 * Service that checks whether a client option value is acceptable and applies the options that
 * must take effect as soon as they are set.
 */
public interface IClientOptionValidater extends IFtService
{
	/**
	 * Returns true if the specified client options are valid and false otherwise.
	 * 
	 * @param option
	 *            The client option name.
	 * @param value
	 *            The client option value.
	 */
	public boolean isValidClientOption(String option, Object value);
	
	/**
	 * Handles special client options which need to be instantly handled.
	 * 
	 * @param opt  The option definition of the client option.
	 * @param name The client option name.
	 * @param value The client option value.
	 */
	public boolean handleSpecialOption(OptionDefinition opt, String name, Object value);
}
