/*
 * Unchecked exception for wizard failures, such as a page created without a name.
 */
package com.bravoria.test.ft.ui.wizarddialog;

import com.bravoria.test.ft.RationalTestException;

public class WizardException extends RationalTestException {

/*******************************
*    WizardException()
*    
*    Constructor for the wizard exception. This 
    * exception is thrown when possible problems 
    * arise in the lifetime of a wizard.
*
********************************/
public WizardException() {
}

 /*******************************
 *    WizardException()
 *    
 *    Constructor for the exception. Takes a string
 *  to be included with the RationalTestException
 *
 ********************************/
public WizardException(String message) {
	// The message is passed to RationalTestException.
	super(message);
}

}
