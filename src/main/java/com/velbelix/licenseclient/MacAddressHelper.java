/*
 * Lists MAC addresses of the machine's network interfaces and wraps each in a
 * MacAddressInformation. The interface scan keeps only physical interfaces whose hardware address
 * has at least six bytes and does not end in 0xE0. A static helper turns such a list into a set of
 * readable address strings.
 */
package com.velbelix.licenseclient;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class MacAddressHelper {
    private static final Logger log = Logger.getLogger(MacAddressHelper.class);

    /**
     * The hardware address is read again for each interface that passed the filter.
     */
    public List<MacAddressInformation> getAvailableMacAddresses() {
        List<MacAddressInformation> result = new ArrayList<MacAddressInformation>();

        try {
            List<NetworkInterface> relevantNetworkInterfaces =  getRelevantNetworkInterfaces();
            for (NetworkInterface networkInterface : relevantNetworkInterfaces) {
                result.add(new MacAddressInformation(networkInterface.getHardwareAddress()));
            }
        } catch (SocketException e) {
            // A failure while enumerating is logged. Whatever was collected before it is returned,
            // possibly an empty list, so callers never see the exception.
            log.error("Could not read mac-address-information: "+e.getMessage(), e);
        }

        return result;
    }

    private List<NetworkInterface> getRelevantNetworkInterfaces () throws SocketException {
        List<NetworkInterface> result = new ArrayList<NetworkInterface>();

        // The enumeration covers every interface the platform reports, whether it is up or down.
        for (Enumeration<NetworkInterface> iter = NetworkInterface.getNetworkInterfaces(); iter.hasMoreElements();) {
            NetworkInterface networkInterface = iter.nextElement();
            //skip loop-back and virtual interfaces
            if (networkInterface.isLoopback() || networkInterface.isVirtual())
                continue;

            // The byte array is checked here, so interfaces without an address never reach the
            // wrapper constructor.
            byte[] macAddress = networkInterface.getHardwareAddress();
            //filter out interfaces with missing or short mac addresses or a last byte of 0xE0
            if (macAddress == null || macAddress.length < 6 || macAddress[macAddress.length-1] == (byte) 0xE0)
                continue;

            result.add(networkInterface);
        }

        return result;
    }

    /**
     * Duplicates collapse: two interfaces with the same address give one string. The set has no
     * defined order.
     */
    public static Set<String> getSetOfHumanReadableMacAddresses(List<MacAddressInformation> macAddresses){
        HashSet<String> resultSet = new HashSet<String>();

        for (MacAddressInformation macAddressInformation : macAddresses) {
            resultSet.add(macAddressInformation.getMacAddressHumanReadable());
        }

        return resultSet;
    }
}
