/*
 * Carries the data sent for an activation check: a registration key UUID, the product's release
 * version and date, machine information and the available MAC addresses, all mapped to XML by JAXB
 * annotations. The public constructor fills every field once, from its arguments and from
 * MachineInformation.getInstance(). The fields are final and are only read through getters.
 */
package com.velbelix.licenseclient;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * propOrder fixes the order of the child elements in the marshaled XML, so each name listed in it
 * must match a field.
 */
@XmlRootElement
@XmlType(propOrder = {"registrationKeyUuid", "releaseVersion", "releaseVersionDate", "machineInformation", "macAddresses"})
public class ActivationCheckInformationRequest {

    @XmlElement
    private final String registrationKeyUuid;

    @XmlElement
    private final String releaseVersion;

    @XmlJavaTypeAdapter(ISODateAdapter.class)
    @XmlElement
    private final Date releaseVersionDate;

    @XmlElement(name = "machineInformation")
    private final MachineInformation machineInformation;

    @XmlElementWrapper(name = "macAddresses")
    @XmlElement(name = "macAddressInformation")
    private final List<MacAddressInformation> macAddresses;


    // JAXB needs a no-argument constructor to create instances when unmarshalling. The
    // placeholders set here stay only for elements that are missing from the XML.
    private ActivationCheckInformationRequest() {
        registrationKeyUuid = "";
        machineInformation = null;
        releaseVersionDate = new Date(0L);
        releaseVersion = "";
        macAddresses = new ArrayList<>();
    }

    public ActivationCheckInformationRequest(ProductInformation productInformation, String registrationKeyUuid, MacAddressHelper macAddressHelper) {
        this.registrationKeyUuid = registrationKeyUuid;
        this.releaseVersion = productInformation.getReleaseVersion();
        this.releaseVersionDate = productInformation.getReleaseVersionDate();
        this.machineInformation = MachineInformation.getInstance();
        this.macAddresses = macAddressHelper.getAvailableMacAddresses();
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

    public List<MacAddressInformation> getMacAddresses() {
        return macAddresses;
    }
}
