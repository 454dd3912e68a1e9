package com.bravoria.test.ft.services.ide;

/**
 * Questions, warnings and errors that the tool's services show the user through the host IDE's
 * dialogs. YES, NO, CANCEL and ABORT give the IDE's answer codes for askYesNoCancelQuestion.
 */
public interface IMessageDialog
{
	int YES();
	int NO();
	int CANCEL();
	int ABORT();
	boolean askYesCancelQuestion(String message);
	boolean askYesNoQuestion(String message);
	boolean askYesNoQuestion(String title, String message);
	boolean askYesNoQuestion(String message, Object[] details, String cshid);
	boolean askYesNoQuestion(String message, Object[] details);
	int askYesNoCancelQuestion(String message);
	void showCheckWarning(String message, String checkMessage, String setting);
	void showWarning(String message);
	void showError(String message);
	void showThrowableAsError(Throwable t);
	void showErrorDetail(String message, String messageDetail);
	void showInformtaion(String message);
	void showThrowableAsErrorDetail(String message, Throwable t);
}
