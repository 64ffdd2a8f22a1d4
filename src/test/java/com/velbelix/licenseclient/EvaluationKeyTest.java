/*
 * Tests evaluation keys: a new key starts at today's midnight and runs for the product's
 * evaluation days, and remaining days are counted in whole calendar days. Unreadable XML still
 * gives a key, of major version -1. The symmetric helper turns text into ciphertext and back.
 */
package com.velbelix.licenseclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velbelix.licenseclient.crypto.SymmetricEncryptionHelper;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.jupiter.api.Test;

class EvaluationKeyTest {

	@Test
	void newKeyRunsFromTodayAtMidnightForTheEvaluationDaysAndSurvivesXml() {
		Date today = DateUtils.truncate(new Date(), Calendar.DAY_OF_MONTH);
		EvaluationKey key = EvaluationKey.createNewEvaluationKey(new OpenSphereProductInformation());

		assertEquals(today, key.getStartDate());
		// With 31 evaluation days the expiration is midnight 31 days on, and the days remaining
		// when counted now are 31.
		assertEquals(DateUtils.addDays(today, 31), key.getExpirationDate());
		assertEquals(31, key.getRestEvaluationDays(new Date()));

		EvaluationKey read = EvaluationKey.unmarshalXml(Utils.marshalXML(EvaluationKey.class, key));
		assertEquals("OpenSphere", read.getProductName());
		assertEquals(key.getStartDate(), read.getStartDate());
		assertEquals(1, read.getMajorVersionNumber());
		assertEquals("3.2", read.getReleaseVersion());
		assertEquals(key.getExpirationDate(), read.getExpirationDate());
	}

	@Test
	void daysAreCountedInWholeDaysAroundTheExpirationDay() {
		Date expiration = DateUtils.truncate(new Date(), Calendar.DAY_OF_MONTH);
		EvaluationKey key = new EvaluationKey("OpenSphere", new Date(0L), 1, "3.2", expiration);
		Date dayBeforeLate = DateUtils.addMinutes(expiration, -1);
		Date expirationDayLate = DateUtils.addHours(expiration, 23);

		// One minute before the expiration midnight still counts one day left. Late on the
		// expiration day counts zero and the key is not yet expired. A day after gives -1 and the
		// key is expired.
		assertEquals(1, key.getRestEvaluationDays(dayBeforeLate));
		assertEquals(0, key.getRestEvaluationDays(expirationDayLate));
		assertFalse(key.isExpirationDateReached(expirationDayLate));
		assertEquals(-1, key.getRestEvaluationDays(DateUtils.addDays(expiration, 1)));
		assertTrue(key.isExpirationDateReached(DateUtils.addDays(expiration, 1)));
	}

	@Test
	void unreadableXmlGivesAKeyOfMajorVersionMinusOne() {
		// Empty text is not readable XML, yet a key object comes back rather than null.
		assertEquals(-1, EvaluationKey.unmarshalXml("").getMajorVersionNumber());
	}

	@Test
	void encryptionRoundTripAndForeignTextDecryptsToEmpty() {
		SymmetricEncryptionHelper helper = SymmetricEncryptionHelper.getInstance();
		String text = "<evaluationKey>text</evaluationKey>";

		String encrypted = helper.encrypt(text);
		assertNotEquals(text, encrypted);
		assertEquals(text, helper.decrypt(encrypted));
		// decryptOrEmptyString gives empty text both for text that was never encrypted and for
		// empty input.
		assertEquals("", helper.decryptOrEmptyString("not encrypted"));
		assertEquals("", helper.decryptOrEmptyString(""));
	}
}
