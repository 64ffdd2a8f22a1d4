package com.velbelix.licenseclient.updatecheck;

import com.velbelix.licenseclient.ISODateAdapter;

import java.util.Calendar;
import java.util.Date;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.apache.commons.lang3.time.DateUtils;

/**
 *  
 * A data transfer object (DTO) containing the server response with available updates.
 *
 */
@XmlRootElement
public class UpdateCheckResponse {
	
	/** name of the product, for which updates are checked */
	@XmlElement
	private final String productName;

	/** download URL for the newest version */
	@XmlElement
	private final String downloadUrl;
	
	/** string with newest release version */
	@XmlElement
	private final String newestReleaseVersion;

	/** date of the newest release version */
	@XmlElement
	@XmlJavaTypeAdapter(ISODateAdapter.class)
	private final Date newestReleaseVersionDate;
	
	/** the version string of released version available in license  */
	@XmlElement
	private final String licenseVersion;
	
	/** the date of released version available in the license  */
	@XmlElement
	@XmlJavaTypeAdapter(ISODateAdapter.class)
	private final Date licenseVersionDate;

	/** Empty constructor - required by JAXB  */
	private UpdateCheckResponse() {
		// Any element missing from the server XML keeps these defaults: "" for strings and the
		// epoch for dates. containsLicenseReleaseInformation depends on licenseVersion defaulting
		// to "".
		this.productName = "";
		this.downloadUrl = "";
		this.newestReleaseVersion = "";
		this.newestReleaseVersionDate = new Date(0);
		this.licenseVersion = "";
		this.licenseVersionDate = new Date(0);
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
	
	/**
	 * @return True if server response contains information about the version available in the license held by the user
	 */
	public boolean containsLicenseReleaseInformation(){
		// An empty licenseVersion, whether sent empty or left at its default, counts as no license
		// release information.
		return !licenseVersion.isEmpty();
	}
	
	/**
	 * Compares response's newestReleaseVersionDate with provided date parameter,
	 * truncated to the day.
	 * 
	 * @param dateToCheckAgainst
	 * @return True if response's release date is newer than provided date.
	 */
	public boolean existsNewerVersion(Date dateToCheckAgainst) {
		// Only the argument is cut to midnight of its day in the default time zone, not the
		// response date. A check at 15:00 becomes 00:00, so a release stamped 09:00 that same day
		// counts as newer. A null argument makes DateUtils.truncate throw.
		dateToCheckAgainst = DateUtils.truncate( dateToCheckAgainst, Calendar.DATE );
		return dateToCheckAgainst.before(newestReleaseVersionDate);
	}

}
