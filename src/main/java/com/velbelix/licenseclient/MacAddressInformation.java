/*
 * Holds one MAC address both as raw bytes and as an uppercase, dash-separated hex string, which is
 * computed once in the constructor. Only the readable string is marked as an XML element.
 */
package com.velbelix.licenseclient;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang3.StringUtils;

@XmlType
public class MacAddressInformation {
    private final byte[] macAddress;

    @XmlElement
    private final String macAddressHumanReadable;
    
    /**
     * A no-argument constructor is needed for JAXB instantiation; it sets a one-byte placeholder
     * and an empty string.
     */
    private MacAddressInformation() {
        macAddress = new byte[]{0};
        macAddressHumanReadable = "";
    }

    public MacAddressInformation(byte[] macAddress) {
        this.macAddress = macAddress;
        macAddressHumanReadable = createMacAddressHumanReadable(macAddress);
    }

    public byte[] getMacAddress() {
        return macAddress;
    }
    
    /**
     * Each byte becomes two uppercase hex digits, with negative bytes shown unsigned: {0x00, 0x1A,
     * (byte)0xFF} gives "00-1A-FF". An empty array gives "".
     */
    public String createMacAddressHumanReadable(byte[] macAddress) {
        String[] byteStringInHex = new String[macAddress.length];
        for (int i=0; i< macAddress.length; i++){
            byteStringInHex[i] = String.format("%1$02X", macAddress[i]);
        }

        return StringUtils.join(byteStringInHex, "-");
    }

    public String getMacAddressHumanReadable() {
        return macAddressHumanReadable;
    }
    
    @Override
    public String toString() {
        return macAddressHumanReadable;
    }
}
