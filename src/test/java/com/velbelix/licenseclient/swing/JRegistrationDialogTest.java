/*
 * Drives the Swing registration dialog against a local test server and a product rooted in a
 * temporary folder, both rebuilt for each test. showDialogAndWait blocks until the dialog closes,
 * so it runs on a single worker thread. Meanwhile the test thread finds, fills and clicks
 * components and waits for message boxes, and the returned Future carries the ClosedAction.
 * Evaluation keys are built relative to today, so the days-left text and the expiry rules can be
 * checked exactly.
 */
package com.velbelix.licenseclient.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velbelix.licenseclient.EvaluationKey;
import com.velbelix.licenseclient.SwingDriver;
import com.velbelix.licenseclient.TestProduct;
import com.velbelix.licenseclient.TestServer;
import com.velbelix.licenseclient.dialog.RegistrationDialog;
import com.velbelix.licenseclient.dialog.RegistrationDialog.ClosedAction;

import java.nio.file.Path;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JRegistrationDialogTest {

	private static final String KEY = "0f8fad5b-d9cb-469f-a165-70867728950e";

	@TempDir
	Path folder;

	private TestServer server;
	private TestProduct product;
	/**
	 * One worker suffices because each test waits on at most one shown dialog at a time.
	 * shutdownNow in stop interrupts a call still waiting on a dialog the test left open.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	@BeforeEach
	void startServer() throws Exception {
		server = new TestServer();
		product = new TestProduct(folder, server.url("/check_activation"));
	}

	@AfterEach
	void stop() throws Exception {
		SwingDriver.disposeAll();
		executor.shutdownNow();
		server.close();
	}

	private JRegistrationDialog dialogWithDaysLeft(int days) {
		// Truncating to midnight puts the expiry date exactly a whole number of days ahead, so
		// dialogWithDaysLeft(10) yields the text "will end in 10 days".
		Date today = DateUtils.truncate(new Date(), Calendar.DAY_OF_MONTH);
		EvaluationKey key = new EvaluationKey("OpenSphere", today, 1, "3.2", DateUtils.addDays(today, days));
		// The cast exposes the Swing component methods the tests call, such as isShowing and
		// isDisplayable.
		return (JRegistrationDialog) new SwingDialogFactory(null).createRegistrationDialog(product, key);
	}

	private Future<ClosedAction> show(RegistrationDialog dialog, boolean limitEvaluationCheck) throws Exception {
		Future<ClosedAction> result = executor.submit(() -> dialog.showDialogAndWait(limitEvaluationCheck));
		// Returns only once the dialog is on screen, so the caller can interact with it straight
		// away.
		SwingDriver.awaitWindow(w -> w == dialog);
		return result;
	}

	private void enterKey(JRegistrationDialog dialog, String key) {
		// The key field is found as the editable JTextField of the dialog.
		SwingDriver.find(dialog, JTextField.class, JTextField::isEditable).setText(key);
	}

	@Test
	void showsDaysLeftAndContinueEvaluationClosesWithContinueEvaluation() throws Exception {
		JRegistrationDialog dialog = dialogWithDaysLeft(10);
		Future<ClosedAction> result = show(dialog, false);

		assertNotNull(SwingDriver.labelText(dialog, "OpenSphere</b> is running in fully functional evaluation mode. The evaluation period will end in 10 days"));
		SwingDriver.click(SwingDriver.button(dialog, "Continue Evaluation"));
		assertEquals(ClosedAction.CONTINUE_EVALUATION, result.get(10, TimeUnit.SECONDS));
	}

	@Test
	void expiredEvaluationDisablesContinueEvaluation() {
		JRegistrationDialog dialog = dialogWithDaysLeft(-1);

		assertNotNull(SwingDriver.labelText(dialog, "OpenSphere</b> program has expired!"));
		// Past the expiry date, the days-left sentence is replaced by the expiry notice and
		// Continue Evaluation is no longer offered.
		assertNull(SwingDriver.labelText(dialog, "will end in"));
		assertFalse(SwingDriver.button(dialog, "Continue Evaluation").isEnabled());
		// on the expiration day itself the evaluation goes on
		assertTrue(SwingDriver.button(dialogWithDaysLeft(0), "Continue Evaluation").isEnabled());
	}

	@Test
	void radioButtonsSwitchTheEnabledControls() {
		JRegistrationDialog dialog = dialogWithDaysLeft(10);
		// The first JTextArea found serves as the activation-data area.
		JTextArea activationData = SwingDriver.find(dialog, JTextArea.class, t -> true);

		assertTrue(SwingDriver.button(dialog, "Activate Now").isEnabled());
		assertFalse(SwingDriver.button(dialog, "Generate E-Mail").isEnabled());
		assertFalse(SwingDriver.button(dialog, "Activate").isEnabled());
		assertFalse(activationData.isEnabled());

		// Choosing e-mail activation disables the online button and enables the e-mail buttons and
		// the data area. Choosing online activation again restores the first state.
		SwingDriver.button(dialog, "Request Activation by E-Mail").doClick();
		assertFalse(SwingDriver.button(dialog, "Activate Now").isEnabled());
		assertTrue(SwingDriver.button(dialog, "Generate E-Mail").isEnabled());
		assertTrue(SwingDriver.button(dialog, "Activate").isEnabled());
		assertTrue(activationData.isEnabled());

		SwingDriver.button(dialog, "Activate Online").doClick();
		assertTrue(SwingDriver.button(dialog, "Activate Now").isEnabled());
		assertFalse(activationData.isEnabled());
	}

	@Test
	void limitEvaluationCheckSkipsTheDialogWhileMoreDaysThanTheLimitRemain() throws Exception {
		// With one day more than the limit, showDialogAndWait returns CONTINUE_EVALUATION at once
		// on the test thread without showing anything, and leaves the dialog disposed.
		JRegistrationDialog early = dialogWithDaysLeft(product.getLimitOfDaysToShowActivationDialog() + 1);
		assertEquals(ClosedAction.CONTINUE_EVALUATION, early.showDialogAndWait(true));
		assertFalse(early.isVisible());
		assertFalse(early.isDisplayable());

		// At exactly the limit the dialog is shown, so it appears whenever the days left are at
		// most the limit.
		JRegistrationDialog late = dialogWithDaysLeft(product.getLimitOfDaysToShowActivationDialog());
		Future<ClosedAction> result = show(late, true);
		assertTrue(late.isShowing());
		SwingDriver.closeWindow(late);
		// Closing the window without pressing a button ends with NORMAL_CLOSE and disposes the
		// dialog.
		assertEquals(ClosedAction.NORMAL_CLOSE, result.get(10, TimeUnit.SECONDS));
		assertFalse(late.isDisplayable());
	}

	@Test
	void activateNowPostsTheActivationRequestAndClosesWhenTheServerAccepts() throws Exception {
		// The body the server answers with becomes the stored activation key, as checked below.
		server.answer = "activation data";
		JRegistrationDialog dialog = dialogWithDaysLeft(10);
		Future<ClosedAction> result = show(dialog, false);
		enterKey(dialog, KEY);
		SwingDriver.click(SwingDriver.button(dialog, "Activate Now"));

		assertEquals("Product activated successfully!", SwingDriver.awaitMessage());
		assertEquals(ClosedAction.REGISTRATION_SUCCESSFUL, result.get(10, TimeUnit.SECONDS));
		assertEquals("activation data", dialog.getServerActivationKey());
		// The request is XML sent with POST to the product's activation URL. It carries the typed
		// key, release version 3.2, and this machine's OS name and MAC addresses.
		TestServer.Request request = server.nextRequest();
		assertEquals("POST", request.method());
		assertEquals("/check_activation", request.uri().getPath());
		assertTrue(request.headers().getFirst("Content-Type").startsWith("text/xml"));
		assertTrue(request.body().contains("<registrationKeyUuid>" + KEY + "</registrationKeyUuid>"));
		assertTrue(request.body().contains("<releaseVersion>3.2</releaseVersion>"));
		assertTrue(request.body().contains("<releaseVersionDate>2012-01-31T"));
		assertTrue(request.body().contains("<osName>" + System.getProperty("os.name") + "</osName>"));
		assertTrue(request.body().contains("<macAddresses>"));
	}

	@Test
	void refusedActivationShowsTheServersTextAndKeepsTheDialogOpen() throws Exception {
		server.status = 403;
		server.answer = "key refused";
		JRegistrationDialog dialog = dialogWithDaysLeft(10);
		Future<ClosedAction> result = show(dialog, false);
		enterKey(dialog, KEY);
		SwingDriver.click(SwingDriver.button(dialog, "Activate Now"));

		assertEquals("Activation server declined activation attempt: key refused", SwingDriver.awaitMessage());
		// The pause gives the dialog time to close if it were going to. After the refusal it must
		// still be showing, with its Future unfinished.
		Thread.sleep(200);
		assertTrue(dialog.isShowing());
		assertFalse(result.isDone());
		assertNull(dialog.getServerActivationKey());
	}

	@Test
	void blankOrMalformedKeysAreRejectedBeforeAnyRequest() throws Exception {
		JRegistrationDialog dialog = dialogWithDaysLeft(10);
		show(dialog, false);

		// Blanks, the upper-cased key and a key with one extra character are each refused, the
		// last one in e-mail mode. The key format is therefore checked case-sensitively in both
		// modes.
		enterKey(dialog, "   ");
		SwingDriver.click(SwingDriver.button(dialog, "Activate Now"));
		assertEquals("Please enter a valid activation key", SwingDriver.awaitMessage());

		enterKey(dialog, KEY.toUpperCase());
		SwingDriver.click(SwingDriver.button(dialog, "Activate Now"));
		assertEquals("Please enter a valid activation key", SwingDriver.awaitMessage());

		SwingDriver.click(SwingDriver.button(dialog, "Request Activation by E-Mail"));
		enterKey(dialog, KEY + "0");
		SwingDriver.click(SwingDriver.button(dialog, "Generate E-Mail"));
		assertEquals("Please enter a valid activation key", SwingDriver.awaitMessage());

		assertTrue(dialog.isShowing());
		// No request reached the server, so validation runs before any network call.
		assertTrue(server.requests.isEmpty());
	}

	@Test
	void activateRejectsPastedTextThatIsNoActivationKey() throws Exception {
		JRegistrationDialog dialog = dialogWithDaysLeft(10);
		Future<ClosedAction> result = show(dialog, false);
		SwingDriver.click(SwingDriver.button(dialog, "Request Activation by E-Mail"));
		JTextArea activationData = SwingDriver.find(dialog, JTextArea.class, t -> true);

		// Both blank text and an empty XML element of another type fail, so the area must hold
		// activation data, not just any XML.
		for (String pasted : new String[] { " \n", "<updateCheckResponse/>" }) {
			activationData.setText(pasted);
			SwingDriver.click(SwingDriver.button(dialog, "Activate"));
			assertEquals("Please enter the valid XML formatted activation data", SwingDriver.awaitMessage());
		}
		// A rejected paste leaves the dialog open and still waiting.
		assertFalse(result.isDone());
	}
}
