/*
 * Decides whether the product may run. checkRegistration first tries the stored activation key; if
 * it passes, the evaluation key file is removed and the check succeeds. Otherwise an evaluation
 * key is loaded from its encrypted file or created. A registration dialog is then shown, and its
 * closed action decides between storing and re-checking a new activation key, continuing in
 * evaluation mode, or failing. Results are published through
 * RuntimeLicenseInformation.getInstance(), and reenableEvaluationFromVersion only takes effect
 * when called before checkRegistration.
 */
package com.velbelix.licenseclient;

import com.velbelix.licenseclient.crypto.SymmetricEncryptionHelper;
import com.velbelix.licenseclient.dialog.DialogFactory;
import com.velbelix.licenseclient.dialog.RegistrationDialog;
import com.velbelix.licenseclient.utils.VersionsComparator;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class ApplicationLicenseCheck {

    private static final Logger log = Logger.getLogger(ApplicationLicenseCheck.class);

    private final ProductInformation productInfo;
    private final DialogFactory dialogFactory;

    /**
     * Set by reenableEvaluationFromVersion. While it is null or blank, existing evaluation keys
     * are never replaced for version reasons.
     */
    private String deleteKeyPriorVersion;

    public ApplicationLicenseCheck(ProductInformation productInfo, DialogFactory dialogFactory) {
        this.productInfo = productInfo;
        this.dialogFactory = dialogFactory;
    }

    public void reenableEvaluationFromVersion(String fromVersionString) {
        deleteKeyPriorVersion = fromVersionString;
    }

    /**
     * True only when a version is configured, the key is non-null and
     * VersionsComparator.isAfter(configured version, key release version) holds. Any exception
     * while reading or comparing is logged and counts as false, so the existing key is kept.
     */
    private boolean shouldDeleteEvalKey(EvaluationKey evalKey) {

        try {
            if (!StringUtils.isNotBlank(deleteKeyPriorVersion) || evalKey == null) {
                return false;
            }
            String evalVersion = evalKey.getReleaseVersion();
            return VersionsComparator.isAfter(deleteKeyPriorVersion, evalVersion);
        } catch (Exception ex) {
            log.warn("Malformed eval key.");
            return false;
        }
    }

    public boolean checkRegistration(boolean limitEvaluationCheck) {

        // is there a valid activation key?
        if (checkActivationKey()) {

            // finally delete any old existing eval key file
            File evalKeyFile = new File(productInfo.getEvaluationKeyFilePath());
            if (evalKeyFile.exists() && evalKeyFile.isFile() && evalKeyFile.canRead()) {
                evalKeyFile.delete();
            }

            return true;
        }

        // no valid activation key: load or create an evaluation key
        File evalKeyFile = new File(productInfo.getEvaluationKeyFilePath());

        EvaluationKey evalKey = null;
        if (evalKeyFile.exists() && evalKeyFile.isFile() && evalKeyFile.canRead()) {
            // eval file exists, load it and check if evaluation is still possible
            evalKey = loadEvaluationKey(evalKeyFile);
            // A configured re-enable version can replace an existing evaluation key with a fresh
            // one, which restarts the evaluation period.
            if (shouldDeleteEvalKey(evalKey)) {
                log.info("re-enabling evaluation period");
                evalKeyFile.delete();
                evalKey = createNewEvaluationKey(evalKeyFile);
            }
        } else {
            // eval file does not exist, create a new one
            evalKey = createNewEvaluationKey(evalKeyFile);
        }

        RegistrationDialog registrationDialog = dialogFactory.createRegistrationDialog(productInfo, evalKey);
        // The returned closed action selects the branch below. limitEvaluationCheck is only passed
        // through to the dialog.
        RegistrationDialog.ClosedAction closedAction = registrationDialog.showDialogAndWait(limitEvaluationCheck);

        if (closedAction == RegistrationDialog.ClosedAction.REGISTRATION_SUCCESSFUL) {
            // write activation key
            String serverActivationKey = registrationDialog.getServerActivationKey();
            // The server key must be stored first, because checkActivationKey reads it back from
            // the file. The result is true only if that stored key passes every check.
            storeActivationKey(serverActivationKey);

            // finally check the activation key
            return checkActivationKey() ? true : false;
        } else if (closedAction == RegistrationDialog.ClosedAction.CONTINUE_EVALUATION) {
            RuntimeLicenseInformation.getInstance().setInEvaluationMode(true);
            return true;
        }

        // Any other closed action, including null, makes the check fail.
        return false;
    }

    /**
     * Builds a key, marshals it to XML, encrypts it and writes it to the file. A write failure is
     * only logged, and the in-memory key is still returned.
     */
    private EvaluationKey createNewEvaluationKey(File evalKeyFile) {
        EvaluationKey evalKey = EvaluationKey.createNewEvaluationKey(productInfo);

        try {
            String xmlString = Utils.marshalXML(EvaluationKey.class, evalKey);
            String encryptedString = SymmetricEncryptionHelper.getInstance().encrypt(xmlString);
            FileUtils.writeStringToFile(evalKeyFile, encryptedString);
        } catch (IOException e) {
            log.warn("cannot write evaluation-key: " + e.getMessage(), e);
        }
        return evalKey;
    }

    private EvaluationKey loadEvaluationKey(File evalKeyFile) {
        String encryptedString = "";
        try {
            encryptedString = FileUtils.readFileToString(evalKeyFile, "UTF-8");
            encryptedString = SymmetricEncryptionHelper.getInstance().decryptOrEmptyString(encryptedString);
        } catch (IOException e) {
            log.warn("cannot read existing evaluation-key: " + e.getMessage(), e);
        }

        // A key with an older major version is replaced by a newly created and written key. For
        // example, the placeholder with major version -1 is replaced when the product's major
        // version is 3.
        EvaluationKey evalKey = EvaluationKey.unmarshalXml(encryptedString);
        // is the key's major version older than the product's major version?
        if (evalKey.getMajorVersionNumber() < productInfo.getMajorVersionNumber()) {
            evalKey = createNewEvaluationKey(evalKeyFile);
        }

        return evalKey;
    }

    private boolean checkActivationKey() {
        ActivationKey key = getActivationKey();
        ActivationKeyChecker keyCheck = new ActivationKeyChecker(key);

        MacAddressHelper macAddressHelper = new MacAddressHelper();

        String expectedProductName = productInfo.getProductName();

        Set<String> expectedLocalMacAddresses = MacAddressHelper.getSetOfHumanReadableMacAddresses(macAddressHelper.getAvailableMacAddresses());

        // The current time is the date checked for expiry, and the product release date is the
        // fallback: an expired key still passes if the release date is on or before its expiration
        // date. On success the evaluation flag is cleared and the key and its UUID are published.
        Date maxExpirationDate = new Date();

        Date productReleaseDate = productInfo.getReleaseVersionDate();

        if (keyCheck.isActivationKeyValid(expectedProductName, expectedLocalMacAddresses, maxExpirationDate, productReleaseDate)) {
            RuntimeLicenseInformation.getInstance().setInEvaluationMode(false);
            RuntimeLicenseInformation.getInstance().setRegistrationKeyUuid(key.getRegistrationKeyUuid());
            RuntimeLicenseInformation.getInstance().setActivationKey(key);
            return true;
        }

        return false;
    }

    /**
     * Encrypts the raw server key string and overwrites the activation key file. An IO failure is
     * only logged, and the re-check in checkRegistration then reads whatever file is already
     * there.
     */
    private void storeActivationKey(String serverActivationKey) {
        try {
            String encryptedString = SymmetricEncryptionHelper.getInstance().encrypt(serverActivationKey);
            FileUtils.writeStringToFile(new File(productInfo.getActivationKeyFilePath()), encryptedString);
        } catch (IOException e) {
            log.warn("cannot write activation-key: " + e.getMessage(), e);
        }
    }

    /**
     * A missing, unreadable or failed-to-read file leaves the input empty. Empty or null decrypted
     * text makes ActivationKey.unmarshalXML return the placeholder, which fails validation.
     */
    private ActivationKey getActivationKey() {
        File activationKeyFile = new File(productInfo.getActivationKeyFilePath());
        String encryptedString = "";
        if (activationKeyFile.exists() && activationKeyFile.isFile() && activationKeyFile.canRead()) {
            try {
                encryptedString = FileUtils.readFileToString(activationKeyFile, "UTF-8");
            } catch (IOException e) {
                log.warn("cannot read existing activation-key: " + e.getMessage(), e);
            }
        }
        String decryptedString = SymmetricEncryptionHelper.getInstance().decryptOrEmptyString(encryptedString);
        return ActivationKey.unmarshalXML(decryptedString);
    }

}
