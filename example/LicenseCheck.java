/*
 * Runs the start-up licence check with dialogs that have no parent window. It then prints the
 * outcome together with the runtime licence state that the check leaves behind.
 */
import com.velbelix.licenseclient.ApplicationLicenseCheck;
import com.velbelix.licenseclient.OpenSphereProductInformation;
import com.velbelix.licenseclient.RuntimeLicenseInformation;
import com.velbelix.licenseclient.swing.SwingDialogFactory;

/**
 * The embedding product's part: runs the start-up licence check and prints its outcome.
 */
public class LicenseCheck {

	public static void main(String[] args) {
		boolean licensed = new ApplicationLicenseCheck(new OpenSphereProductInformation(), new SwingDialogFactory(null))
				.checkRegistration(false);

		// Read only after checkRegistration returns, so the printed values are the ones the check
		// left in this shared instance.
		RuntimeLicenseInformation licenseInformation = RuntimeLicenseInformation.getInstance();
		System.out.println("checkRegistration: " + licensed);
		System.out.println("evaluation mode: " + licenseInformation.isInEvaluationMode());
		System.out.println("registration uuid: " + licenseInformation.getRegistrationKeyUuid());
		System.exit(0);
	}
}
