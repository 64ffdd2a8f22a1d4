/*
 * Carries the data sent for an activation check: a registration key UUID, the release version and
 * its date, machine information and a list of MAC addresses. JAXB writes these in the fixed
 * propOrder. The public constructor fills every field exactly once from its arguments and from
 * MachineInformation.getInstance(). All fields are final, so an instance does not change after it
 * is built.
 */
package com.velbelix.a;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * JAXB root element for the activation check information request.
 */
@XmlRootElement
@XmlType(propOrder = { "registrationKeyUuid", "releaseVersion", "releaseVersionDate", "machineInformation", "macAddresses" })
public class ActivationCheckInformationRequest {

	@XmlElement
	private final String registrationKeyUuid;
	@XmlElement
	private final String releaseVersion;
	// JAXB converts this Date to and from its XML text through the adapter class q.
	@XmlElement
	@XmlJavaTypeAdapter(q.class)
	private final Date releaseVersionDate;
	@XmlElement(name = "machineInformation")
	private final MachineInformation machineInformation;
	// Written as one macAddresses wrapper element holding one macAddressInformation child per list
	// entry.
	@XmlElementWrapper(name = "macAddresses")
	@XmlElement(name = "macAddressInformation")
	private final List<MacAddressInformation> macAddresses;

	// JAXB needs this no-argument constructor; its empty defaults stay for any element missing
	// from the XML.
	@SuppressWarnings("unused")
	private ActivationCheckInformationRequest() {
		registrationKeyUuid = "";
		machineInformation = null;
		// Uses the epoch date as the placeholder instead of null.
		releaseVersionDate = new Date(0);
		releaseVersion = "";
		macAddresses = new ArrayList<MacAddressInformation>();
	}

	// The version and date come from jarManifest. The list reference returned by
	// macAddressScanner.a() is stored as is.
	public ActivationCheckInformationRequest(m jarManifest, String registrationKeyUuid, k macAddressScanner) {
		this.registrationKeyUuid = registrationKeyUuid;
		releaseVersion = jarManifest.c();
		releaseVersionDate = jarManifest.d();
		machineInformation = MachineInformation.getInstance();
		macAddresses = macAddressScanner.a();
	}

	public String getRegistrationKeyUuid() {
		return registrationKeyUuid;
	}

	public Date getReleaseVersionDate() {
		return releaseVersionDate;
	}

	public String getReleaseVersion() {
		return releaseVersion;
	}

	public MachineInformation getMachineInformation() {
		return machineInformation;
	}

	// Returns the stored list itself, so a caller's changes show up in later marshalling.
	public List<MacAddressInformation> getMacAddresses() {
		return macAddresses;
	}

}
