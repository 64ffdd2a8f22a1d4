/*
 * Static helpers for registration dialogs. They provide display texts with %s placeholders, a
 * check of a registration key against the license server, and a support e-mail fallback. The
 * server check and the e-mail both build the same activation-check XML from the product
 * information, the key and a new MacAddressHelper. The e-mail flattens that XML and opens the
 * desktop mail client through a mailto URI. Two validators test a key's UUID format and whether
 * text unmarshals as an ActivationKey.
 */
package com.velbelix.licenseclient.dialog;

import com.velbelix.licenseclient.ActivationCheckInformationRequest;
import com.velbelix.licenseclient.ActivationKey;
import com.velbelix.licenseclient.LicenseServerClient;
import com.velbelix.licenseclient.MacAddressHelper;
import com.velbelix.licenseclient.ProductInformation;
import com.velbelix.licenseclient.SimpleLicenseServerResponse;
import com.velbelix.licenseclient.Utils;

import java.awt.Desktop;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;

public class RegistrationHelper {

	/**
	 * replaceText fills the %s slots in argument order. EVAL_DAYS_LEFT_TEXT takes the program name
	 * first and then the day count.
	 */
	public static final String EVAL_PERIOD_OVER_TEXT = "The evaluation period for the %s program has expired!";
	public static final String EVAL_DAYS_LEFT_TEXT = "%s is running in fully functional evaluation mode. The evaluation period will end in %s days";
	public static final String EVAL_INFO_TEXT = "To continue using %s after the evaluation period is over, you need a valid license.";
	public static final String ENTER_ACTIVATION_INFO_TEXT = "If you own a license for %s, please paste the activation key into the field below and proceed.";
	public static final String ENTER_ACTIVATION_TEXT = "Enter Activation Key: ";
	public static final String PURCHASE_LINK_TEXT = "Please purchase a license at ";
	public static final String CONTACT_SUPPORT_TEXT = "Contact %s if you have questions or need help with your program activation";

	public static final String ACTIVATE_ONLINE_OPTION = "Activate Online";
	public static final String ACTIVATE_EMAIL_OPTION = "Request Activation by E-Mail";
	public static final String ACTIVATE_NOW_BUTTON = "Activate Now";
	public static final String GENERATE_EMAIL_BUTTON = "Generate E-Mail";
	public static final String ACTIVATE_EMAIL_BUTTON = "Activate";

	public static final String CONTINUE_EVALUATION_BUTTON = "Continue Evaluation";

	public static final String ONLINE_ACTIVATION_INFO = "Online activation requires access to the Internet";

	public static final String PASTE_KEY_HELPER_TEXT = "Please paste the activation data from the response e-mail into the text box below and activate";

	/**
	 * sendSupportEmail appends the flattened activation XML right after the dashed line.
	 */
	public static final String ACTIVATION_SUPPORT_EMAIL = "Dear Examplesoft support\n"
			+ "My activation key did not work because:\n\n"
			+ "[please paste or write problem cause here]\n\n"
			+ "Please do not change the activation data text below the dashed line\n"
			+ "----\n";

	/**
	 * The cast passes the array as String.format's argument array rather than as a single
	 * argument. Too few values throws MissingFormatArgumentException, and extra values are
	 * ignored. Example: replaceText(EVAL_DAYS_LEFT_TEXT, "Foo", "5") yields text ending in "will
	 * end in 5 days".
	 */
	public static String replaceText(String text, String... values) {
		return String.format(text, (Object[]) values);
	}

	/**
	 * Uses the given client when it is non-null; otherwise it creates one for the product's
	 * license server URL. The response is returned without checking its status.
	 */
	public static SimpleLicenseServerResponse checkRegistrationKey(ProductInformation productInfo,
			String registrationKey, LicenseServerClient client) {
		String licenseServerURL = productInfo.getLicenseServerUrl();
		LicenseServerClient licenseClient = client != null ? client : new LicenseServerClient(
				licenseServerURL);
		String xml = createActivationCheckXml(productInfo, registrationKey);
		return licenseClient.makeRequest(xml);
	}

	/**
	 * Same as the three-argument version, always with a newly created client.
	 */
	public static SimpleLicenseServerResponse checkRegistrationKey(ProductInformation productInfo,
			String registrationKey) {
		return checkRegistrationKey(productInfo, registrationKey, null);
	}

	public static String createActivationCheckXml(ProductInformation productInfo,
			String registrationKey) {
		MacAddressHelper macAddressHelper = new MacAddressHelper();
		ActivationCheckInformationRequest checkInfo = new ActivationCheckInformationRequest(
				productInfo, registrationKey, macAddressHelper);
		return Utils.marshalXML(ActivationCheckInformationRequest.class, checkInfo);
	}

	/**
	 * URLEncoder does form encoding and turns spaces into "+", but a mailto URI reads "+"
	 * literally, so each "+" is replaced by "%20". Literal plus signs were already encoded as
	 * "%2B", so only spaces change. Example: the subject "Key help" becomes "Key%20help". The
	 * address is inserted without encoding. UTF-8 is a charset every Java platform must support,
	 * so the empty-string fallback does not occur.
	 */
	public static String createMailUriString(String address, String subject, String message) {
		try {
			String urlEncodedSubject = URLEncoder.encode(subject, "UTF-8");
			urlEncodedSubject = urlEncodedSubject.replace("+", "%20");
			String urlEncodedMessage = URLEncoder.encode(message, "UTF-8");
			urlEncodedMessage = urlEncodedMessage.replace("+", "%20");
			return String.format("mailto:%s?subject=%s&body=%s", address, urlEncodedSubject,
					urlEncodedMessage);
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * Any failure is rethrown as a RuntimeException with the original cause. That includes a
	 * mailto string that does not parse as a URI, and Desktop not being supported on this
	 * platform.
	 */
	public static void sendSupportEmail(ProductInformation productInfo, String activationKey) {
		try {
			String xml = Utils.getFlatXml(createActivationCheckXml(productInfo, activationKey));
			String mailText = ACTIVATION_SUPPORT_EMAIL + xml;
			String mail = createMailUriString(productInfo.getSupportEmail(),
					productInfo.getSupportEmailSubject(), mailText);
			URI uriMailTo = new URI(mail);
			Desktop.getDesktop().mail(uriMailTo);
		} catch (Exception ex) {
			String message = "Could not create support email: " + ex.getMessage();
			throw new RuntimeException(message, ex);
		}
	}

	/**
	 * The result depends on Utils.unmarshalXml returning null for text that does not yield an
	 * ActivationKey.
	 */
	public static boolean isServerActivationKeyValidXml(String text) {
		ActivationKey key = Utils.unmarshalXml(ActivationKey.class, text);
		return key != null;
	}

	/**
	 * String.matches must match the whole string, and only lowercase hex fits the 8-4-4-4-12
	 * layout. So "123e4567-e89b-12d3-a456-426614174000" passes, while uppercase letters, braces or
	 * surrounding spaces fail. A null key throws NullPointerException.
	 */
	public static boolean isActivationKeyFormatCorrect(String key) {
		String uuidRegexPattern = "[a-f0-9]{8}-[a-f0-9]{4}-[a-f0-9]{4}-[a-f0-9]{4}-[a-f0-9]{12}";
		return key.matches(uuidRegexPattern);
	}

}
