/*
 * Holds the registration key UUID, release version and release date that JAXB writes as an XML
 * update-check request, in the element order given by propOrder, with the date passed through
 * ISODateAdapter.
 */
package com.velbelix.a.e;

import com.velbelix.a.d.JBaseDialog;
import com.velbelix.licenseclient.ISODateAdapter;

import java.util.Date;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement
@XmlType( propOrder = {"registrationKeyUuid", "releaseVersion", "releaseVersionDate"} )
public class UpdateCheckRequest {

	@XmlElement
	private final String registrationKeyUuid;

	@XmlElement
	private final String releaseVersion;

	@XmlElement
	@XmlJavaTypeAdapter( ISODateAdapter.class )
	private final Date releaseVersionDate;

	// No-argument constructor for JAXB; it sets empty strings and the epoch date so no final field
	// starts as null.
	private UpdateCheckRequest() {
		this.registrationKeyUuid = "";
		this.releaseVersion = "";
		this.releaseVersionDate = new Date( 0 );
	}

	public UpdateCheckRequest(String registrationKeyUuid, String releaseVersion, Date releaseVersionDate) {
		// The flag is read before the fields are set. When it is true, each construction flips the
		// shared JBaseDialog.b_2, which existsNewerVersion reads in turn.
		boolean flag = UpdateCheckResponse.flowFlag;
		this.registrationKeyUuid = registrationKeyUuid;
		this.releaseVersion = releaseVersion;
		this.releaseVersionDate = releaseVersionDate;
		if ( flag ) {
			JBaseDialog.b_2 = !JBaseDialog.b_2;
		}
	}

	public String getRegistrationKeyUuid() {
		return registrationKeyUuid;
	}

	public String getReleaseVersion() {
		return releaseVersion;
	}

	public Date getReleaseVersionDate() {
		return releaseVersionDate;
	}
}
