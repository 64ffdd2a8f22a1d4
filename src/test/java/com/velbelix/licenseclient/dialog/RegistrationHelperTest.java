/*
 * Tests the mailto link that asks support for an activation. Subject and body are percent-encoded,
 * and the body holds the support text followed by the activation request XML flattened onto one
 * line.
 */
package com.velbelix.licenseclient.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velbelix.licenseclient.OpenSphereProductInformation;
import com.velbelix.licenseclient.Utils;

import java.net.URI;

import org.junit.jupiter.api.Test;

class RegistrationHelperTest {

	@Test
	void supportMailCarriesSubjectAndSupportTextWithTheFlatActivationXml() throws Exception {
		OpenSphereProductInformation product = new OpenSphereProductInformation();
		String xml = Utils.getFlatXml(RegistrationHelper.createActivationCheckXml(product, "0f8fad5b-d9cb-469f-a165-70867728950e"));
		String body = RegistrationHelper.ACTIVATION_SUPPORT_EMAIL + xml;

		String mail = RegistrationHelper.createMailUriString(product.getSupportEmail(), product.getSupportEmailSubject(), body);

		assertTrue(mail.startsWith("mailto:support@vendor.example?subject=OpenSphere%3A%20Create%20activation&body=Dear%20Examplesoft%20support%0A"));
		// Spaces must be %20, not '+', because '+' is not decoded as a space in a mailto link.
		assertFalse(mail.contains("+"));
		assertFalse(xml.contains("\n"));
		URI uri = new URI(mail);
		// Decoding the URI must give back the exact subject and body.
		assertEquals("support@vendor.example?subject=OpenSphere: Create activation&body=" + body, uri.getSchemeSpecificPart());
	}
}
