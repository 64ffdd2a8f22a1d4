package com.velbelix.licenseclient.updatecheck;

import com.velbelix.licenseclient.ISODateAdapter;

import java.util.Date;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * 
 * Data transfer object (DTO) for request of updates  
 *
 */
@XmlRootElement
@XmlType(propOrder = {"registrationKeyUuid", "releaseVersion",  "releaseVersionDate"})
public class UpdateCheckRequest {
	
	/** registration key of the user. */
	@XmlElement
	private final String registrationKeyUuid;	
	/** release version of the product contacting the server. */
	@XmlElement
	private final String releaseVersion;	
	/** release date of the product contacting the server. */
	@XmlElement
	@XmlJavaTypeAdapter(ISODateAdapter.class)
	private final Date releaseVersionDate;

	/** Empty constructor - required by JAXB  */
	private UpdateCheckRequest() {
		// JAXB needs a no-arg constructor and the fields are final, so they start as placeholders;
		// unmarshalling then sets each field from the XML, and any element missing from the XML
		// keeps its value here.
		this.registrationKeyUuid = "";
		this.releaseVersion = "";
		this.releaseVersionDate = new Date(0);
	}
	
	// Arguments are stored as given, with no null checks, and the Date is kept by reference.
	public UpdateCheckRequest(final String registrationKey, final String releaseVersion, final Date releaseDate) {
		this.registrationKeyUuid = registrationKey;
		this.releaseVersion = releaseVersion;
		this.releaseVersionDate = releaseDate;
	}

	public String getRegistrationKeyUuid() {
		return registrationKeyUuid;
	}

	public String getReleaseVersion() {
		return releaseVersion;
	}

	// Returns the stored Date itself, so a caller that changes it also changes this request.
	public Date getReleaseVersionDate() {
		return releaseVersionDate;
	}
	
}
