/*
 * Builds and runs a modal Swing dialog that shows how much of a product's evaluation period is
 * left and lets the user activate the product either online with a key or by pasting activation
 * data received by e-mail. The constructor stores the product and key, then init lays out every
 * component. The two radio buttons drive setControlState, which enables only the controls of the
 * selected activation path. Each button handler either shows a validation message and returns, or
 * records a ClosedAction and the activation XML in fields and disposes the dialog.
 * showDialogAndWait blocks until that disposal and returns closedAction, after which
 * getServerActivationKey yields the stored XML.
 */
package com.velbelix.licenseclient.swing;

import com.velbelix.licenseclient.EvaluationKey;
import com.velbelix.licenseclient.OpenSphereProductInformation;
import com.velbelix.licenseclient.ProductInformation;
import com.velbelix.licenseclient.SimpleLicenseServerResponse;
import com.velbelix.licenseclient.Utils;
import com.velbelix.licenseclient.dialog.RegistrationDialog;
import com.velbelix.licenseclient.dialog.RegistrationHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

public class JRegistrationDialog extends JBaseDialog implements RegistrationDialog {
	private static final long serialVersionUID = 1L;
	private static final Logger log = Logger.getLogger(JRegistrationDialog.class);

	
	private JTextField tfLicenseKey = new JTextField();
	private JTextArea taActivationXML = new JTextArea(5, 30);
	private JRadioButton rbActivateOnline = new JRadioButton(RegistrationHelper.ACTIVATE_ONLINE_OPTION);
	private JRadioButton rbActivateByEmail = new JRadioButton(RegistrationHelper.ACTIVATE_EMAIL_OPTION);

	private JButton butActivateOnline = new JButton(RegistrationHelper.ACTIVATE_NOW_BUTTON);
	private JButton butEmailRequest = new JButton(RegistrationHelper.GENERATE_EMAIL_BUTTON);
	private JButton butActivateWithEmailResponse = new JButton(RegistrationHelper.ACTIVATE_EMAIL_BUTTON);
	private JButton butContinueEval = new JButton(RegistrationHelper.CONTINUE_EVALUATION_BUTTON);
	
	private JLabel lbOnlineActivationInfo = new JLabel("    " + RegistrationHelper.ONLINE_ACTIVATION_INFO);
	private JLabel lbEmailActivationInfo = new JLabel(
			"<html><div WIDTH=500>" + RegistrationHelper.PASTE_KEY_HELPER_TEXT + "</div></html>");

	/**
	 * Both are read by init while the constructor runs, so passing null for either throws a
	 * NullPointerException before the dialog exists.
	 */
	private final ProductInformation productInfo;
	private final EvaluationKey evalKey;
	
	/**
	 * Set only on a successful activation: from the server response content online, or from the
	 * pasted text in the e-mail path; it stays null otherwise.
	 */
	private String activationStringXml;
	
	/**
	 * Closing the window from its frame changes nothing here, so that case returns NORMAL_CLOSE
	 * from showDialogAndWait.
	 */
	private ClosedAction closedAction = ClosedAction.NORMAL_CLOSE;
	
	
	/**
	 * 
	 * @param owner
	 *            the parent of the registration window.
	 * @param productInfo
	 *            the product to be activated.
	 * @param evalKey
	 *            the current evaluation key.
	 */
	public JRegistrationDialog(JFrame owner, ProductInformation productInfo, EvaluationKey evalKey) {
		super(owner, "Program Activation", true);
		this.productInfo = productInfo;
		this.evalKey = evalKey;
		// JBaseDialog's constructor runs its own private init, and this private init is a separate
		// method that runs only here. It must come after the two assignments because it reads
		// evalKey and productInfo; the field initializers above have already run once super
		// returns.
		init();
	}

	private void init() {
		// Copies the preferred size of the continue button so that this button and the e-mail
		// request button are laid out at the same size.
		butActivateOnline.setPreferredSize(butContinueEval.getPreferredSize());
		butActivateOnline.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				activateOnline();
			}
		});

		butEmailRequest.setPreferredSize(butContinueEval.getPreferredSize());
		butEmailRequest.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				generateEmailActivationRequest();
			}
		});

		butActivateWithEmailResponse.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				activateWithEmailResponse();
			}
		});

		butContinueEval.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Set before dispose, because disposal is what unblocks showDialogAndWait, which
				// then returns this value.
				closedAction = ClosedAction.CONTINUE_EVALUATION;
				dispose();
			}
		});

		JPanel panelEvalInfo = new JPanel(new FlowLayout(FlowLayout.LEFT));
		Date today = new Date();
		// Once the key has expired, the panel shows a red notice and the continue button is
		// disabled. The user can then only activate or close the window, and closing it yields
		// NORMAL_CLOSE.
		if (evalKey.isExpirationDateReached(today)) {
			String evalOverText = RegistrationHelper.replaceText(RegistrationHelper.EVAL_PERIOD_OVER_TEXT,
					"<b>" + productInfo.getProductName() + "</b>");
			JLabel lbExpired = new JLabel("<html>" + evalOverText + "</html>");
			lbExpired.setForeground(Color.red);
			panelEvalInfo.setBorder(BorderFactory.createLineBorder(Color.RED));

			panelEvalInfo.add(lbExpired);
			butContinueEval.setEnabled(false);
		} else {
			panelEvalInfo.setBorder(BorderFactory.createLineBorder(Color.ORANGE));
			
			// The remaining day count is turned into a String for replaceText; for example, 12
			// days left fills the second placeholder with "12".
			String evalDaysLeft = "" + evalKey.getRestEvaluationDays(today);
			String evalText = RegistrationHelper.replaceText(
					RegistrationHelper.EVAL_DAYS_LEFT_TEXT,
					"<b>" + productInfo.getProductName() + "</b>", evalDaysLeft);
			JLabel text = new JLabel("<html>" + evalText + "</html>");
			panelEvalInfo.add(text);
		}

		final String buyProductUrl = productInfo.getProductBuyUrl();
		JPanel panelPermUseInfo = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panelPermUseInfo.setBorder(BorderFactory.createEmptyBorder(20, 0, 0, 0));
		String permUseText = RegistrationHelper.replaceText(
				RegistrationHelper.EVAL_INFO_TEXT,
				"<b>" + productInfo.getProductName() + "</b>");
		panelPermUseInfo.add(new JLabel("<html>" + permUseText + "</html>"));

		// The HTML anchor only draws the URL as a link. Clicks, and the hand cursor, come from the
		// mouse listener below.
		JLabel lbRegURL = new JLabel("<html><a href=\"" + buyProductUrl + "\">" + buyProductUrl + "</a></html>");
		lbRegURL.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent event) {
				try {
					Desktop.getDesktop().browse(new URI(buyProductUrl));
				} catch (Exception e) {
					log.warn("Could not open default browser", e);
				}
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				// The cursor is set on the whole dialog, so mouseExited must restore the default
				// cursor.
				JRegistrationDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}

			@Override
			public void mouseExited(MouseEvent e) {
				JRegistrationDialog.this.setCursor(Cursor.getDefaultCursor());
			}
		});

		JPanel panelRegUrl = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panelRegUrl.add(new JLabel(RegistrationHelper.PURCHASE_LINK_TEXT));
		panelRegUrl.add(lbRegURL);

		JPanel panelLicKeyInfo = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panelLicKeyInfo.setBorder(BorderFactory.createEmptyBorder(20, 0, 10, 0));
		String activationInfoText = RegistrationHelper.replaceText(
				RegistrationHelper.ENTER_ACTIVATION_INFO_TEXT,
				productInfo.getProductName());
		panelLicKeyInfo.add(new JLabel(activationInfoText));

		JPanel panelRegRequestKeyTop = new JPanel(new BorderLayout());

		JPanel panelRegRequestKey = new JPanel(new BorderLayout());

		panelRegRequestKey.add(panelRegRequestKeyTop, BorderLayout.NORTH);

		JPanel panelLicenseKey = new JPanel(new BorderLayout());
		panelLicenseKey.add(new JLabel("<html><b>" + RegistrationHelper.ENTER_ACTIVATION_TEXT + "</b></html>", JLabel.LEFT),
				BorderLayout.NORTH);
		panelLicenseKey.add(tfLicenseKey, BorderLayout.CENTER);

		// Online activation is the default choice. setControlState, called at the end of init,
		// applies the matching enabled state before the dialog is first shown.
		rbActivateOnline.setSelected(true);
		rbActivateOnline.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setControlState();
			}
		});

		rbActivateByEmail.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setControlState();
			}
		});

		// The group makes the two choices mutually exclusive. Both listeners call setControlState,
		// which tests only rbActivateOnline.
		ButtonGroup bgActivationType = new ButtonGroup();
		bgActivationType.add(rbActivateOnline);
		bgActivationType.add(rbActivateByEmail);

		JPanel panelActivationTypeOnline = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panelActivationTypeOnline.setBorder(BorderFactory.createEmptyBorder(20, 0, 0, 0));
		panelActivationTypeOnline.add(rbActivateOnline);

		JPanel panelOnlineActivation = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panelOnlineActivation.add(butActivateOnline);
		panelOnlineActivation.add(lbOnlineActivationInfo);

		JPanel panelActivationTypeEmail = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panelActivationTypeEmail.setBorder(BorderFactory.createEmptyBorder(20, 0, 0, 0));
		panelActivationTypeEmail.add(rbActivateByEmail);

		JPanel panelEmailRequestButton = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panelEmailRequestButton.add(butEmailRequest);

		JPanel panelEmailActivationInstr = new JPanel(new BorderLayout(10, 0));
		panelEmailActivationInstr.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
		panelEmailActivationInstr.add(lbEmailActivationInfo, BorderLayout.CENTER);
		panelEmailActivationInstr.add(butActivateWithEmailResponse, BorderLayout.EAST);

		JPanel panelEmailRequest = new JPanel(new BorderLayout());
		panelEmailRequest.add(panelEmailRequestButton, BorderLayout.NORTH);
		panelEmailRequest.add(panelEmailActivationInstr, BorderLayout.CENTER);
		panelEmailRequest.add(new JScrollPane(taActivationXML), BorderLayout.SOUTH);

		String supportText = RegistrationHelper.replaceText(
				RegistrationHelper.CONTACT_SUPPORT_TEXT,
				productInfo.getSupportEmail());
		// A read-only, borderless text field is used instead of a label, so the support text can
		// still be selected and copied.
		JTextField tfSupportInfo = new JTextField(supportText);
		tfSupportInfo.setEditable(false);
		tfSupportInfo.setBorder(null);

		JPanel panelSupportInfo = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 10));
		panelSupportInfo.add(tfSupportInfo, BorderLayout.SOUTH);

		JPanel evalButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		evalButtonPanel.add(butContinueEval);
		
		JPanel customPanel = new JPanel(new BorderLayout());
		customPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));

		// Replaces the BorderLayout passed to the constructor. The panels below stack from top to
		// bottom in the order they are added.
		customPanel.setLayout(new BoxLayout(customPanel, BoxLayout.Y_AXIS));
		customPanel.add(panelEvalInfo);
		customPanel.add(panelPermUseInfo);
		customPanel.add(panelRegUrl);
		customPanel.add(panelLicKeyInfo);
		customPanel.add(panelRegRequestKey);
		customPanel.add(panelLicenseKey);
		customPanel.add(panelActivationTypeOnline);
		customPanel.add(panelOnlineActivation);
		customPanel.add(panelActivationTypeEmail);
		customPanel.add(panelEmailRequest);
		customPanel.add(panelSupportInfo);
		customPanel.add(evalButtonPanel);
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(customPanel, BorderLayout.CENTER);
		
		// The dialog is sized to its content and then fixed. setControlState runs last so that the
		// greyed-out e-mail controls take effect.
		pack();
		setResizable(false);
		setControlState();
	}

	/**
	 * Activates the product online with the entered activation key.
	 */
	private void activateOnline() {
		try {
			String licenseKey = tfLicenseKey.getText();
			// A blank key, or one that fails the format check, is rejected before any server call.
			// Focus returns to the key field.
			if (licenseKey.trim().equals("") || !RegistrationHelper.isActivationKeyFormatCorrect(licenseKey)) {
				JOptionPane.showMessageDialog(this, "Please enter a valid activation key", "Invalid activation key",
						JOptionPane.INFORMATION_MESSAGE);
				tfLicenseKey.requestFocus();
				return;
			}

			// Only status 200 counts as success, and the response body becomes the activation XML.
			// Any other status is logged and shown, and the dialog stays open so the user can try
			// again.
			SimpleLicenseServerResponse response = RegistrationHelper.checkRegistrationKey(productInfo, licenseKey);
			if (response.statusCode == 200) {
				closedAction = ClosedAction.REGISTRATION_SUCCESSFUL;
				activationStringXml = response.content;
				JOptionPane.showMessageDialog(this, "Product activated successfully!", "Product activation",
						JOptionPane.INFORMATION_MESSAGE);
				dispose();
			} else {
				String message = "Activation server declined activation attempt: " + response.content;
				log.warn(message);
				JOptionPane.showMessageDialog(null, message);
			}
		} catch (Exception ex) {
			// Every exception in the block ends up here, including one from the server check. It
			// is logged and rethrown unchecked, leaving closedAction and activationStringXml
			// unchanged and the dialog open.
			String message = "Activation check not possible: " + ex.getMessage();
			log.error(message, ex);
			throw new RuntimeException(message, ex);
		}
	}

	/**
	 * Generate e-mail request with entered license key
	 */
	private void generateEmailActivationRequest() {
		String licenseKey = tfLicenseKey.getText();
		// Uses the same key validation as online activation, so no e-mail request is sent for a
		// blank or malformed key.
		if (licenseKey.trim().equals("") || !RegistrationHelper.isActivationKeyFormatCorrect(licenseKey)) {
			JOptionPane.showMessageDialog(this, "Please enter a valid activation key", "Invalid activation key",
					JOptionPane.INFORMATION_MESSAGE);
			tfLicenseKey.requestFocus();
			return;
		}
		// The dialog stays open after the request, so the user can paste the reply into the text
		// area and activate with it.
		RegistrationHelper.sendSupportEmail(productInfo, licenseKey);
	}

	/**
	 * Activates the product with the activation data pasted from the response e-mail.
	 */
	private void activateWithEmailResponse() {
		String activationXML = taActivationXML.getText();
		// The pasted data is checked only for being non-blank and valid XML, with no server call.
		// It is then stored as typed, without trimming.
		if (activationXML.trim().equals("") || !RegistrationHelper.isServerActivationKeyValidXml(activationXML)) {
			JOptionPane.showMessageDialog(this, "Please enter the valid XML formatted activation data", "Invalid activation XML-activation data",
					JOptionPane.INFORMATION_MESSAGE);
			taActivationXML.requestFocus();
			return;
		}
		
		closedAction = ClosedAction.REGISTRATION_SUCCESSFUL;
		activationStringXml = activationXML;
		dispose();
	}
	
	/**
	 * Enables/disables buttons on radio button change
	 */
	public void setControlState() {
		// The controls of the unselected path are disabled and drawn in light grey. The XML area
		// also takes the dialog background, so it looks inactive.
		if (rbActivateOnline.isSelected()) {
			butActivateOnline.setEnabled(true);
			butEmailRequest.setEnabled(false);
			butActivateWithEmailResponse.setEnabled(false);
			lbOnlineActivationInfo.setForeground(Color.BLACK);
			lbEmailActivationInfo.setForeground(Color.lightGray);
			taActivationXML.setEnabled(false);
			taActivationXML.setBackground(getBackground());
		} else {
			butActivateOnline.setEnabled(false);
			butEmailRequest.setEnabled(true);
			butActivateWithEmailResponse.setEnabled(true);
			lbOnlineActivationInfo.setForeground(Color.lightGray);
			lbEmailActivationInfo.setForeground(Color.BLACK);
			taActivationXML.setEnabled(true);
			taActivationXML.setBackground(Color.WHITE);
		}
	}
	
	
	/**
	 * Returns null unless a handler recorded successful activation data before the dialog was
	 * disposed.
	 */
	public String getServerActivationKey() {
		return activationStringXml;
	}

	@Override
	public ClosedAction showDialogAndWait(boolean limitEvaluationCheck) {
		 Date today = new Date();
		 
		 // With the check enabled, the dialog is not shown while more evaluation days remain than
		 // the product's limit. For example, with a limit of 14, a key with 20 days left returns
		 // CONTINUE_EVALUATION at once, while one with 10 days left shows the dialog.
		 if (limitEvaluationCheck && evalKey.getRestEvaluationDays(today) > productInfo.getLimitOfDaysToShowActivationDialog()) {
			 closedAction = ClosedAction.CONTINUE_EVALUATION;
			 dispose();
			 return closedAction;
		 }
		
		 // Packs again and centers on the screen right before showing, since init packed the
		 // dialog but did not position it.
		 pack();
		 centerDialog();
		
		// Blocks because the dialog is modal, until it is disposed or closed. A dialog closed from
		// its frame is only hidden, so it is disposed here; an undisposed dialog keeps the JVM alive.
		setVisible(true);
		dispose();
		
		return closedAction;
	}

	/**
	 * A stand-alone launcher that builds a sample evaluation key and product information and shows
	 * the dialog. It passes false, so the days-left limit is skipped, and then prints the
	 * resulting ClosedAction.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			
			Date endDate = Utils.createDateFromISOString("2013-01-01");
			EvaluationKey evalKey = new EvaluationKey("OpenShpere", new Date(), 1, "1.0", endDate);
			
			ProductInformation productInfo = new OpenSphereProductInformation();

			// A null JFrame selects the Frame-owner constructor, so the dialog opens without a
			// parent window.
			ClosedAction closedAction = new JRegistrationDialog(null, productInfo, evalKey).showDialogAndWait(false);
			System.out.println(closedAction);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Exits whether the dialog completed or an exception was printed.
		System.exit(0);
	}
}
