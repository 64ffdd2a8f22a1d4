/*
 * Creates a new JRegistrationDialog on every call, each owned by the frame given at construction,
 * so callers that use a DialogFactory get Swing registration dialogs.
 */
package com.velbelix.licenseclient.swing;

import com.velbelix.licenseclient.EvaluationKey;
import com.velbelix.licenseclient.ProductInformation;
import com.velbelix.licenseclient.dialog.DialogFactory;
import com.velbelix.licenseclient.dialog.RegistrationDialog;

import javax.swing.JFrame;

public class SwingDialogFactory implements DialogFactory {
	private JFrame owner;

	public SwingDialogFactory(JFrame owner) {
		this.owner = owner;
	}
	
	@Override
	public RegistrationDialog createRegistrationDialog(ProductInformation productInfo, EvaluationKey evalKey) {
		return new JRegistrationDialog(owner, productInfo, evalKey);
	}
}
