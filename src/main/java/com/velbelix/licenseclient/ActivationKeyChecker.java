package com.velbelix.licenseclient;

import java.util.Date;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

/**
 * Validate the various fields of an Activation key
 */
public class ActivationKeyChecker {

    private final ActivationKey key;

    /**
     * Extend an Activation key with some validation abilities
     *
     * @param key
     */
    public ActivationKeyChecker(ActivationKey key) {
        this.key = key;
    }

    /**
     * check whether the key was unmarshaled as expected, or perhaps the signature string does not represent a valid ActivationKey any more
     *
     * @return
     */
    public boolean isKeyUnmarshaledCorrectly() {
        return key.isUnmarshaledCorrectly();
    }

    /**
     * check whether the signature of this key is correct
     *
     * @return
     */
    public boolean isKeySignatureCorrect() {
        return key.verifySignature();
    }

    /**
     * check whether the product name of the activation key starts with the expected name
     *
     * @param expectedProductName
     * @return
     */
    public boolean isProductNameCorrect(String expectedProductName) {
        // Prefix match: a key named "Foo Pro" passes for the expected name "Foo", and an empty
        // expected name matches every key.
        return key.getProductName().startsWith(expectedProductName);
    }

    /**
     * check whether any of the host's mac addresses match any mac address of the activation key
     *
     * @param expectedMacAddressesSet
     * @return
     */
    public boolean doesActivationMacAddressSetIntersectExpecteMacAddressSet(Set<String> expectedMacAddressesSet) {
        // Both sides are compared as human-readable strings, so they must come from the same
        // MacAddressHelper formatting. An empty expected set always fails.
        return CollectionUtils.intersection(key.getHumanReadableMacAddresses(), expectedMacAddressesSet).size() > 0;
    }

    /**
     * check whether the key expiration date has passed
     *
     * @param dateToCheckAgainst
     * @return
     */
    public boolean hasExpirationDatePassed(Date dateToCheckAgainst) {
        // Passed only once the date checked lies after the expiration instant.
        return dateToCheckAgainst.after(key.getExpirationDate());
    }

    /**
     * check whether the given Date is not after the expiration date of the activation key
     *
     * @param dateToCheckAgainst
     * @return
     */
    public boolean isActivationVersionDateInLicensePeriod(Date dateToCheckAgainst) {
        // Inclusive: a date equal to the expiration date is inside the period.
        return dateToCheckAgainst.before(key.getExpirationDate()) || dateToCheckAgainst.equals(key.getExpirationDate());
    }

    /**
     * check whether the activation key is correct:
     * key validation is done with the following steps:
     * 1.) check whether the key was unmarshaled as expected
     * 2.) check whether the key signature is correct
     * 3.) check whether the product name is still correct
     * 4.) check whether the intersection between expected and found mac addresses is greater than zero
     * 5.) check whether the current date has not yet passed the key expiration date
     * or
     * check whether the release date is within the license period
     *
     * @param expectedProductName
     * @param expectedMacAddressesSet
     * @param dateToCheckAgainst
     * @param gracePeriodDate
     * @return
     */
    public boolean isActivationKeyValid(String expectedProductName, Set<String> expectedMacAddressesSet, Date dateToCheckAgainst, Date gracePeriodDate) {

        // The cheap structural check runs before the signature check. While the key is not
        // expired, the result is true without looking at gracePeriodDate. Once it is expired, the
        // key stays valid only if gracePeriodDate is on or before its expiration.
        // ApplicationLicenseCheck passes the product release date here.
        if (!isKeyUnmarshaledCorrectly()) {
            return false;
        }
        if (!isKeySignatureCorrect()) {
            return false;
        }
        if (!isProductNameCorrect(expectedProductName)) {
            return false;
        }
        if (!doesActivationMacAddressSetIntersectExpecteMacAddressSet(expectedMacAddressesSet)) {
            return false;
        }
        if (!hasExpirationDatePassed(dateToCheckAgainst)) {
            return true;
        }
        if (isActivationVersionDateInLicensePeriod(gracePeriodDate) == false) {
            return false;
        }

        return true;
    }

}
