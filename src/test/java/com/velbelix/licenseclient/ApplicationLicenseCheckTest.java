/*
 * Drives the whole start-up check as a user would. checkRegistration runs on a background thread
 * while the test finds the registration dialog through SwingDriver, clicks or closes it, then
 * reads the returned flag and the encrypted key files in a temporary folder. Evaluation keys are
 * written and read back through the symmetric encryption helper, so the tests show which stored
 * key the check keeps and which it replaces.
 */
package com.velbelix.licenseclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velbelix.licenseclient.crypto.SymmetricEncryptionHelper;
import com.velbelix.licenseclient.swing.JRegistrationDialog;
import com.velbelix.licenseclient.swing.SwingDialogFactory;

import java.io.File;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.JTextArea;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ApplicationLicenseCheckTest {

	@TempDir
	Path folder;

	/**
	 * A single thread is enough, since only one check runs per test.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	@AfterEach
	void closeWindows() throws Exception {
		SwingDriver.disposeAll();
		executor.shutdownNow();
	}

	private TestProduct product() {
		return new TestProduct(folder, "http://localhost:1/check_activation");
	}

	private Future<Boolean> startCheck(ApplicationLicenseCheck check, boolean limitEvaluationCheck) {
		// Submitted rather than called, because the check waits on the dialog and would block the
		// test thread that has to work it.
		return executor.submit(() -> check.checkRegistration(limitEvaluationCheck));
	}

	private static String decryptFile(String path) throws Exception {
		return SymmetricEncryptionHelper.getInstance().decrypt(FileUtils.readFileToString(new File(path), "UTF-8"));
	}

	private static void writeEvaluationKey(TestProduct product, int majorVersion, String releaseVersion, Date expiration) throws Exception {
		EvaluationKey key = new EvaluationKey(product.getProductName(), new Date(0L), majorVersion, releaseVersion, expiration);
		String encrypted = SymmetricEncryptionHelper.getInstance().encrypt(Utils.marshalXML(EvaluationKey.class, key));
		FileUtils.writeStringToFile(new File(product.getEvaluationKeyFilePath()), encrypted, "UTF-8");
	}

	private static Date todayPlusDays(int days) {
		// Midnight today plus the given days. This is the form in which the tests expect
		// expiration dates, for example todayPlusDays(31) for a fresh key.
		return DateUtils.addDays(DateUtils.truncate(new Date(), Calendar.DAY_OF_MONTH), days);
	}

	@Test
	void continueEvaluationWritesEncryptedEvaluationKeyAndGivesEvaluationMode() throws Exception {
		TestProduct product = product();
		// The runtime licence information is a shared instance, so the flag is cleared first to
		// show that the check itself sets it.
		RuntimeLicenseInformation.getInstance().setInEvaluationMode(false);

		Future<Boolean> result = startCheck(new ApplicationLicenseCheck(product, new SwingDialogFactory(null)), false);
		JRegistrationDialog dialog = SwingDriver.awaitRegistrationDialog();
		assertNotNull(dialog);
		assertNotNull(SwingDriver.labelText(dialog, "will end in 31 days"));
		SwingDriver.click(SwingDriver.button(dialog, "Continue Evaluation"));

		assertTrue(result.get(10, TimeUnit.SECONDS));
		assertTrue(RuntimeLicenseInformation.getInstance().isInEvaluationMode());
		String stored = FileUtils.readFileToString(new File(product.getEvaluationKeyFilePath()), "UTF-8");
		// No '<' in the stored file shows that the key is not kept as plain XML.
		assertFalse(stored.contains("<"));
		EvaluationKey key = EvaluationKey.unmarshalXml(SymmetricEncryptionHelper.getInstance().decrypt(stored));
		assertEquals(1, key.getMajorVersionNumber());
		assertEquals(todayPlusDays(31), key.getExpirationDate());
	}

	@Test
	void closingTheDialogGivesFalse() throws Exception {
		Future<Boolean> result = startCheck(new ApplicationLicenseCheck(product(), new SwingDialogFactory(null)), false);
		SwingDriver.closeWindow(SwingDriver.awaitRegistrationDialog());

		assertFalse(result.get(10, TimeUnit.SECONDS));
	}

	@Test
	void evaluationKeyOfOlderMajorVersionIsReplaced() throws Exception {
		TestProduct product = product();
		// An existing key of major version 0 that expired five days ago; the test expects it to be
		// replaced by a fresh version-1 key of 31 days.
		writeEvaluationKey(product, 0, "3.2", todayPlusDays(-5));

		// the new key has more days left than the limit, so the dialog is skipped
		assertTrue(startCheck(new ApplicationLicenseCheck(product, new SwingDialogFactory(null)), true).get(10, TimeUnit.SECONDS));

		EvaluationKey key = EvaluationKey.unmarshalXml(decryptFile(product.getEvaluationKeyFilePath()));
		assertEquals(1, key.getMajorVersionNumber());
		assertEquals(todayPlusDays(31), key.getExpirationDate());
	}

	@Test
	void reenableEvaluationReplacesOnlyKeysOfOlderVersions() throws Exception {
		TestProduct product = product();
		ApplicationLicenseCheck check = new ApplicationLicenseCheck(product, new SwingDialogFactory(null));
		// From release 3.2 on, evaluation keys made for older release versions are expected to be
		// replaced by fresh ones.
		check.reenableEvaluationFromVersion("3.2");

		writeEvaluationKey(product, 1, "3.2", todayPlusDays(20));
		assertTrue(startCheck(check, true).get(10, TimeUnit.SECONDS));
		// A key for release 3.2 itself is kept, so its 20 remaining days stay as written.
		assertEquals(todayPlusDays(20), EvaluationKey.unmarshalXml(decryptFile(product.getEvaluationKeyFilePath())).getExpirationDate());

		writeEvaluationKey(product, 1, "3.1.9", todayPlusDays(-2));
		assertTrue(startCheck(check, true).get(10, TimeUnit.SECONDS));
		EvaluationKey key = EvaluationKey.unmarshalXml(decryptFile(product.getEvaluationKeyFilePath()));
		assertEquals("3.2", key.getReleaseVersion());
		// 3.1.9 is older than 3.2, so that key is replaced by a fresh 31-day key for 3.2, even
		// though it expired two days ago.
		assertEquals(todayPlusDays(31), key.getExpirationDate());
	}

	@Test
	void activationDataFromTheDialogIsStoredEncryptedThenFailsVerification() throws Exception {
		TestProduct product = product();
		Future<Boolean> result = startCheck(new ApplicationLicenseCheck(product, new SwingDialogFactory(null)), false);
		JRegistrationDialog dialog = SwingDriver.awaitRegistrationDialog();
		SwingDriver.click(SwingDriver.button(dialog, "Request Activation by E-Mail"));
		// After the e-mail button is pressed, the dialog's text area takes the pasted activation
		// XML.
		SwingDriver.find(dialog, JTextArea.class, t -> true).setText(TestProduct.UNSIGNED_KEY_XML);
		SwingDriver.click(SwingDriver.button(dialog, "Activate"));

		// The unsigned key makes the check give false. Even so, the pasted text is stored
		// encrypted and unchanged, and an evaluation key file exists as well.
		assertFalse(result.get(10, TimeUnit.SECONDS));
		assertEquals(TestProduct.UNSIGNED_KEY_XML, decryptFile(product.getActivationKeyFilePath()));
		assertTrue(new File(product.getEvaluationKeyFilePath()).exists());
	}
}
