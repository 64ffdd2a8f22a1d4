/*
 * A registration dialog is shown and waited on, reports how it was closed, and exposes the server
 * activation key that was entered.
 */
package com.velbelix.licenseclient.dialog;

public interface RegistrationDialog {

	public static enum ClosedAction {
		NORMAL_CLOSE, CONTINUE_EVALUATION, REGISTRATION_SUCCESSFUL
	};

	public String getServerActivationKey();

	public ClosedAction showDialogAndWait(boolean modal);
}
