/*
 * Factory through which callers supply the registration dialog implementation, given product
 * information and an evaluation key.
 */
package com.velbelix.licenseclient.dialog;

import com.velbelix.licenseclient.EvaluationKey;
import com.velbelix.licenseclient.ProductInformation;

public interface DialogFactory {

	public RegistrationDialog createRegistrationDialog(ProductInformation productInfo,
			EvaluationKey evalKey);
}
