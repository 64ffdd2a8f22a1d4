/*
 * Tests how activation keys are read from XML and judged. An unsigned, tampered or unreadable key
 * must fail. Each single check of the checker is tried on a key built in code that differs only in
 * product name or in the last MAC byte.
 */
package com.velbelix.licenseclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ActivationKeyCheckerTest {

	private static final Set<String> MAC = Collections.singleton("00-1A-2B-3C-4D-5E");
	/**
	 * Midnight UTC; the boundary tests place their instants one second or some hours around it.
	 */
	private static final Date EXPIRATION = date("2030-01-10T00:00:00Z");

	private static Date date(String iso) {
		return new ISODateAdapter().unmarshal(iso);
	}

	private static ActivationKeyChecker checker(String productName, byte lastMacByte) {
		// Only the last byte varies: 0x5E gives the address held in MAC, and any other value gives
		// an address outside it.
		MacAddressInformation mac = new MacAddressInformation(new byte[] { 0x00, 0x1A, 0x2B, 0x3C, 0x4D, lastMacByte });
		return new ActivationKeyChecker(new ActivationKey(productName, new Date(0L), new Date(0L), "uuid", "3.2", EXPIRATION,
				Arrays.asList(mac), "c2lnbmF0dXJl"));
	}

	@Test
	void unsignedKeyFromTheServersXmlFailsVerification() {
		ActivationKey key = ActivationKey.unmarshalXML(TestProduct.UNSIGNED_KEY_XML);

		assertTrue(key.isUnmarshaledCorrectly());
		assertEquals(MAC, key.getHumanReadableMacAddresses());
		assertFalse(key.verifySignature());
		// Parsing succeeds but the signature fails, so the whole check gives false even with the
		// right product name and a matching MAC set.
		assertFalse(new ActivationKeyChecker(key).isActivationKeyValid("OpenSphere", MAC, new Date(), new Date()));
	}

	@Test
	void emptyOrUnreadableXmlGivesTheDefaultKey() {
		// Null, empty and cut-off XML must each give a key flagged as not read correctly, and that
		// key never passes.
		for (String xml : new String[] { null, "", "<activationKey><productName>OpenSphere" }) {
			ActivationKey key = ActivationKey.unmarshalXML(xml);
			assertFalse(key.isUnmarshaledCorrectly());
			assertFalse(new ActivationKeyChecker(key).isActivationKeyValid("", MAC, new Date(), new Date()));
		}
	}

	@Test
	void tamperedKeyFailsItsSignature() {
		// A changed expiration and a signature that is not Base64 still parse, which shows that
		// parsing and signature checking are separate steps.
		String tampered = TestProduct.UNSIGNED_KEY_XML.replace("2099-01-01", "2199-01-01").replace("c2lnbmF0dXJl", "%%%");

		assertTrue(ActivationKey.unmarshalXML(tampered).isUnmarshaledCorrectly());
		assertFalse(ActivationKey.unmarshalXML(tampered).verifySignature());
	}

	@Test
	void productNameMatchesByPrefix() {
		// A prefix match: a key whose longer name starts with the expected name passes.
		assertTrue(checker("OpenSphere Pro", (byte) 0x5E).isProductNameCorrect("OpenSphere"));
		assertFalse(checker("Other", (byte) 0x5E).isProductNameCorrect("OpenSphere"));
	}

	@Test
	void macAddressesMustIntersect() {
		assertTrue(checker("OpenSphere", (byte) 0x5E).doesActivationMacAddressSetIntersectExpecteMacAddressSet(MAC));
		assertFalse(checker("OpenSphere", (byte) 0x5F).doesActivationMacAddressSetIntersectExpecteMacAddressSet(MAC));
		// An empty expected set intersects nothing, so it fails even against a matching key.
		assertFalse(checker("OpenSphere", (byte) 0x5E).doesActivationMacAddressSetIntersectExpecteMacAddressSet(Collections.emptySet()));
	}

	@Test
	void expirationPassesOnlyAfterTheExpirationDate() {
		ActivationKeyChecker checker = checker("OpenSphere", (byte) 0x5E);

		assertFalse(checker.hasExpirationDatePassed(date("2030-01-09T01:00:00Z")));
		assertFalse(checker.hasExpirationDatePassed(EXPIRATION));
		assertTrue(checker.hasExpirationDatePassed(date("2030-01-10T00:00:01Z")));
	}

	@Test
	void releaseDateMustLieInsideTheLicencePeriod() {
		ActivationKeyChecker checker = checker("OpenSphere", (byte) 0x5E);

		// A release date on the expiration instant still lies inside the period; one second later
		// it does not.
		assertTrue(checker.isActivationVersionDateInLicensePeriod(EXPIRATION));
		assertFalse(checker.isActivationVersionDateInLicensePeriod(date("2030-01-10T00:00:01Z")));
	}
}
