/*
 * Holds an XML update-check reply read by JAXB: product name, download URL, the newest release
 * version and date, and an optional license version and date. Callers test their own release date
 * with existsNewerVersion and use containsLicenseReleaseInformation to see whether license data
 * came back. The static flowFlag and JBaseDialog.b_2 are flipped back and forth between this class
 * and UpdateCheckRequest.
 */
package com.velbelix.a.e;

import com.velbelix.a.d.JBaseDialog;
import com.velbelix.licenseclient.ISODateAdapter;

import java.util.Calendar;
import java.util.Date;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.apache.commons.lang3.time.DateUtils;

@XmlRootElement
public class UpdateCheckResponse {

	@XmlElement
	private final String productName;

	@XmlElement
	private final String downloadUrl;

	@XmlElement
	private final String newestReleaseVersion;

	@XmlElement
	@XmlJavaTypeAdapter( ISODateAdapter.class )
	private final Date newestReleaseVersionDate;

	@XmlElement
	private final String licenseVersion;

	@XmlElement
	@XmlJavaTypeAdapter( ISODateAdapter.class )
	private final Date licenseVersionDate;

	public static boolean flowFlag;

	/**
	 * Sole constructor, used by JAXB. The defaults keep each getter non-null when an element is
	 * missing, and they leave licenseVersion empty when no license data is sent.
	 */
	private UpdateCheckResponse() {
		this.productName = "";
		this.downloadUrl = "";
		this.newestReleaseVersion = "";
		this.newestReleaseVersionDate = new Date( 0 );
		this.licenseVersion = "";
		this.licenseVersionDate = new Date( 0 );
	}

	public String getProductName() {
		return productName;
	}

	public String getNewestReleaseVersion() {
		return newestReleaseVersion;
	}

	public Date getNewestReleaseVersionDate() {
		return newestReleaseVersionDate;
	}

	public String getLicenseVersion() {
		return licenseVersion;
	}

	public Date getLicenseVersionDate() {
		return licenseVersionDate;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public boolean containsLicenseReleaseInformation() {
		return !licenseVersion.isEmpty();
	}

	public boolean existsNewerVersion( Date releaseDate ) {
		boolean flag = flowFlag;
		// The caller's date is cut to the start of its day, so a newest release from later on that
		// same day still counts as newer. For example, 15:00 becomes 00:00, which is before a
		// newest date of 09:00 the same day, so the result is true.
		boolean before = DateUtils.truncate( releaseDate, Calendar.DATE ).before( newestReleaseVersionDate );
		if ( JBaseDialog.b_2 ) {
			flowFlag = !flag;
		}
		return before;
	}
}
