/*
 * Captures operating-system and JVM details from system properties once, when the class loads, and
 * exposes them through a single shared instance. The fields are bound to XML by field access in a
 * fixed element order. The same values can be rendered as labelled lines or as one
 * semicolon-separated line.
 */
package com.velbelix.licenseclient;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder lists field names, so renaming a field requires changing this list too.
 */
@XmlType (propOrder = { "osName", "osVersion", "javaVendor", "javaVersion", "javaArch", "sunArchDataMode" })
@XmlAccessorType (XmlAccessType.FIELD)
public class MachineInformation {
    private final String osName;
    private final String osVersion;
    // Holds the value of the sun.arch.data.model property despite the field name.
    private final String sunArchDataMode;
    private final String javaVendor;
    private final String javaVersion;
    // Filled from os.arch, not from a java.* property.
    private final String javaArch;


    // A property that is not set leaves its field null, and the string renderings print it as
    // "null".
    private MachineInformation() {
        osName = System.getProperty("os.name");
        osVersion = System.getProperty("os.version");
        sunArchDataMode = System.getProperty("sun.arch.data.model");
        javaVendor = System.getProperty("java.vendor");
        javaVersion = System.getProperty("java.version");
        javaArch = System.getProperty("os.arch");
    }
    
    // Created eagerly, so the properties are read once and later changes to them are not seen.
    private static final MachineInformation INSTANCE = new MachineInformation();
    
    public static MachineInformation getInstance () {
    	return INSTANCE;
    }

    public String getOsName() {
        return osName;
    }

    public String getJavaArch() {
        return javaArch;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getSunArchDataMode() {
        return sunArchDataMode;
    }

    public String getJavaVendor() {
        return javaVendor;
    }

    public String getJavaVersion() {
        return javaVersion;
    }
    
    // Lines follow the XML element order, and the last label reads "sunArchDataModel".
    public String getInformationAsMulitilineString () {
    	StringBuilder builder = new StringBuilder();

        builder.append("osName: "+osName+"\n");
        builder.append("osVersion: "+osVersion+"\n");
        builder.append("javaVendor: "+javaVendor+"\n");
        builder.append("javaVersion: "+javaVersion+"\n");
        builder.append("javaArch: "+javaArch+"\n");
        builder.append("sunArchDataModel: "+sunArchDataMode+"\n");

        return builder.toString();
    }
    
    // Every line ends in "\n", so "osName: X\nosVersion: Y\n" becomes "osName: X; osVersion: Y; ",
    // with a trailing separator.
    public String getInformationAsSingleLineString(){
    	String info = getInformationAsMulitilineString();
    	return info.replace("\n", "; ");
    }
    
    @Override
    public String toString() {
    	return getInformationAsSingleLineString();
    }
}
