/*
 * Tests how machine and network data are written as text. System properties become labelled lines,
 * MAC addresses become dash-joined upper-case hex pairs, and only some network interfaces are
 * counted.
 */
package com.velbelix.licenseclient;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class MachineInformationTest {

	@Test
	void machineInformationAsMultiAndSingleLineText() {
		MachineInformation info = MachineInformation.getInstance();
		String expected = "osName: " + System.getProperty("os.name") + "\nosVersion: " + System.getProperty("os.version")
				+ "\njavaVendor: " + System.getProperty("java.vendor") + "\njavaVersion: " + System.getProperty("java.version")
				+ "\njavaArch: " + System.getProperty("os.arch") + "\nsunArchDataModel: " + System.getProperty("sun.arch.data.model") + "\n";

		assertEquals(expected, info.getInformationAsMulitilineString());
		// The single-line form is the multi-line form with every newline, the last one too,
		// replaced by '; '.
		assertEquals(expected.replace("\n", "; "), info.getInformationAsSingleLineString());
	}

	@Test
	void macAddressIsWrittenAsUpperCaseHexPairs() {
		assertEquals("00-1A-2B-3C-4D-5E", new MacAddressInformation(new byte[] { 0x00, 0x1A, 0x2B, 0x3C, 0x4D, 0x5E }).getMacAddressHumanReadable());
		// Bytes are read unsigned, so 0xFF shows as FF, and an address of any length is written,
		// here one of two bytes.
		assertEquals("FF-E0", new MacAddressInformation(new byte[] { (byte) 0xFF, (byte) 0xE0 }).getMacAddressHumanReadable());
	}

	@Test
	void onlyRealInterfacesWithFullAddressesAreListed() throws Exception {
		Set<String> expected = new HashSet<>();
		for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			byte[] address = networkInterface.getHardwareAddress();
			// The expected set skips loopback and virtual interfaces, addresses shorter than six
			// bytes, and any address whose last byte is 0xE0.
			if (!networkInterface.isLoopback() && !networkInterface.isVirtual() && address != null && address.length >= 6
					&& address[address.length - 1] != (byte) 0xE0) {
				expected.add(new MacAddressInformation(address).getMacAddressHumanReadable());
			}
		}

		assertEquals(expected, MacAddressHelper.getSetOfHumanReadableMacAddresses(new MacAddressHelper().getAvailableMacAddresses()));
	}
}
