/*
 * A signed activation key read from XML. It holds the product name, the order, activation and
 * expiration dates, the registration key UUID, the release version, the licensed MAC addresses and
 * a Base64 signature. unmarshalXML turns a string into a key and falls back to a placeholder built
 * by the private constructor, which isUnmarshaledCorrectly rejects. verifySignature marshals the
 * key again, blanks the signature element, flattens the XML and checks the signature against that
 * text through LicenseServerPublicKey.
 */
package com.velbelix.licenseclient;

import com.velbelix.licenseclient.crypto.LicenseServerPublicKey;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.apache.commons.codec.binary.Base64;

/**
 * The signature is checked against re-marshaled XML whose element order comes from this propOrder.
 * Reordering or renaming elements changes that text, so keys signed earlier would no longer
 * verify.
 */
@XmlRootElement
@XmlType(propOrder = {"productName", "orderDate", "activationDate", "registrationKeyUuid", "releaseVersion", "expirationDate", "macAddresses", "signature"})
public class ActivationKey {

    @XmlElement
    private final String productName;

    @XmlJavaTypeAdapter(ISODateAdapter.class)
    @XmlElement
    private final Date orderDate;

    @XmlJavaTypeAdapter(ISODateAdapter.class)
    @XmlElement
    private final Date activationDate;

    @XmlElement
    private final String registrationKeyUuid;

    @XmlElement
    private final String releaseVersion;

    @XmlJavaTypeAdapter(ISODateAdapter.class)
    @XmlElement
    private final Date expirationDate;

    @XmlElementWrapper(name = "macAddresses")
    @XmlElement(name = "macAddressInformation")
    private final List<MacAddressInformation> macAddresses;

    @XmlElement
    private final String signature;

    // Placeholder key for JAXB and for the fallbacks in unmarshalXML. Its empty product name,
    // empty MAC list and epoch expiration each make isUnmarshaledCorrectly return false.
    private ActivationKey() {
        productName = "";
        orderDate = new Date(0L);
        activationDate = new Date(0L);
        registrationKeyUuid = "";
        releaseVersion = "";
        expirationDate = new Date(0L);
        macAddresses = new ArrayList<>();
        signature = "";
    }

    protected ActivationKey(String productName, Date orderDate, Date activationDate, String registrationKeyUuid, String releaseVersion,
                            Date expirationDate, List<MacAddressInformation> macAddresses, String signature) {
        this.productName = productName;
        this.orderDate = orderDate;
        this.activationDate = activationDate;
        this.registrationKeyUuid = registrationKeyUuid;
        this.releaseVersion = releaseVersion;
        this.expirationDate = expirationDate;
        this.macAddresses = macAddresses;
        this.signature = signature;
    }

    public Date getOrderDate() {
        return orderDate;
    }

    public Date getActivationDate() {
        return activationDate;
    }

    public String getReleaseVersion() {
        return releaseVersion;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public List<MacAddressInformation> getMacAddresses() {
        return macAddresses;
    }

    public String getRegistrationKeyUuid() {
        return registrationKeyUuid;
    }

    public Set<String> getHumanReadableMacAddresses() {
        return MacAddressHelper.getSetOfHumanReadableMacAddresses(macAddresses);
    }

    public String getProductName() {
        return productName;
    }

    public String getSignature() {
        return signature;
    }

    // Returns false for an empty product name, an empty MAC list, or an expiration that is not
    // strictly after the epoch. A key whose expiration is exactly new Date(0L) fails the third
    // test because after() is strict.
    public boolean isUnmarshaledCorrectly() {

        if (productName.equals("")) {
            return false;
        }
        if (macAddresses.size() <= 0) {
            return false;
        }
        if (expirationDate.after(new Date(0L)) == false) {
            return false;
        }

        return true;
    }

    public boolean verifySignature() {

        // this is the original key string
        String xmlString = Utils.marshalXML(ActivationKey.class, this);

        // we need the XML document with an empty signature string
        String xmlKeyWithEmptySignature = xmlString.replace("<signature>" + signature + "</signature>", "<signature></signature>");

        // flatten the XML to get the string the signature was created for
        String flatXmlKeyWithEmptySignature = Utils.getFlatXml(xmlKeyWithEmptySignature);

        // here we go, verify this key!
        return verifySignatureInternal(signature, flatXmlKeyWithEmptySignature);
    }

    // Null or empty input, or a null result from Utils.unmarshalXml, yields the placeholder key,
    // so every branch returns a non-null key.
    public static ActivationKey unmarshalXML(String xmlString) {

        if (xmlString == null || xmlString.isEmpty()) {
            return new ActivationKey();
        }

        ActivationKey activationKey = Utils.unmarshalXml(ActivationKey.class, xmlString);
        if (activationKey != null) {
            return activationKey;
        } else {
            return new ActivationKey();
        }
    }

    // Decodes the UTF-8 bytes of the signature text from Base64. The catch yields an empty array
    // and only runs if UTF-8 is unsupported, which the Java platform does not allow.
    static byte[] getBase64DecodedSignature(String signatureString) {
        try {
            return Base64.decodeBase64(signatureString.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    // Passes the decoded signature and the UTF-8 bytes of the flattened XML to
    // LicenseServerPublicKey.verifySignature. An encoding failure reports the signature as
    // invalid.
    static boolean verifySignatureInternal(String signatureString, String flatXmlString) {
        try {
            return LicenseServerPublicKey.verifySignature(getBase64DecodedSignature(signatureString), flatXmlString.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return false;
        }
    }
}
