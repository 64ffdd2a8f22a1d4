/*
 * Checks the XML round trip of update-check requests and responses through Utils, the day-level
 * newer-version check of a response, and dotted version-string comparison. Dates pass through
 * ISODateAdapter on both sides, so the expected strings do not depend on the adapter's format.
 */
package com.velbelix.licenseclient.updatecheck;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velbelix.licenseclient.ISODateAdapter;
import com.velbelix.licenseclient.Utils;
import com.velbelix.licenseclient.utils.VersionsComparator;

import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.jupiter.api.Test;

class UpdateCheckTest {

	@Test
	void requestMarshalsAndResponseIsReadFromServerXml() {
		Date released = Utils.createDateFromISOString("2012-01-31");
		String request = Utils.getFlatXml(Utils.marshalXML(UpdateCheckRequest.class, new UpdateCheckRequest("uuid", "3.2", released)));
		// Only the end is compared, so whatever precedes the root element goes unchecked. The flat
		// XML has no whitespace between elements.
		assertTrue(request.endsWith("<updateCheckRequest><registrationKeyUuid>uuid</registrationKeyUuid><releaseVersion>3.2</releaseVersion><releaseVersionDate>"
				+ new ISODateAdapter().marshal(released) + "</releaseVersionDate></updateCheckRequest>"));

		UpdateCheckResponse response = Utils.unmarshalXml(UpdateCheckResponse.class, "<updateCheckResponse>"
				+ "<productName>OpenSphere</productName><downloadUrl>http://product.example/download</downloadUrl>"
				+ "<newestReleaseVersion>3.3</newestReleaseVersion><newestReleaseVersionDate>2013-02-01T09:00:00Z</newestReleaseVersionDate>"
				+ "<licenseVersion>3.2</licenseVersion><licenseVersionDate>2012-01-31T00:00:00Z</licenseVersionDate></updateCheckResponse>");
		assertEquals("3.3", response.getNewestReleaseVersion());
		assertEquals("http://product.example/download", response.getDownloadUrl());
		assertEquals(new ISODateAdapter().unmarshal("2013-02-01T09:00:00Z"), response.getNewestReleaseVersionDate());
		// licenseVersion and its date are present here, so license release information is
		// reported. The next test omits them and gets false.
		assertTrue(response.containsLicenseReleaseInformation());
	}

	@Test
	void responseWithoutLicenseVersionHasNoLicenseReleaseInformation() {
		UpdateCheckResponse response = Utils.unmarshalXml(UpdateCheckResponse.class, "<updateCheckResponse><productName>OpenSphere</productName></updateCheckResponse>");

		assertFalse(response.containsLicenseReleaseInformation());
	}

	@Test
	void newerVersionComparesWithTheDayOfTheDateGiven() {
		Date newest = new ISODateAdapter().unmarshal("2013-02-01T09:00:00Z");
		UpdateCheckResponse response = Utils.unmarshalXml(UpdateCheckResponse.class,
				"<updateCheckResponse><newestReleaseVersionDate>" + new ISODateAdapter().marshal(newest) + "</newestReleaseVersionDate></updateCheckResponse>");

		// The newest release is at 09:00. A date one hour later on the same day still reports a
		// newer version, but a date one day later does not, so only the day counts.
		assertTrue(response.existsNewerVersion(DateUtils.addHours(newest, 1)));
		assertFalse(response.existsNewerVersion(DateUtils.addDays(newest, 1)));
	}

	@Test
	void versionsCompareByNumericPartsWithTheShorterPadded() {
		assertTrue(VersionsComparator.isBefore("1.9", "1.10"));
		assertFalse(VersionsComparator.isBefore("1.10", "1.9"));
		assertTrue(VersionsComparator.isAfter("1.0.1", "1.0"));
		assertFalse(VersionsComparator.isAfter("1.0", "1.0.0"));
		assertTrue(VersionsComparator.isCurrent("1.0", "1.0.0.0"));
		assertFalse(VersionsComparator.isCurrent("1.0", "1.0.1"));
		// "0-beta" is not an integer, so a non-numeric part throws NumberFormatException instead
		// of being compared.
		assertThrows(NumberFormatException.class, () -> VersionsComparator.isAfter("1.0-beta", "1.0"));
	}
}
