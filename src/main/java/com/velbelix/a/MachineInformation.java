/*
 * Collects six JVM system properties about the operating system and Java runtime into one shared
 * instance that JAXB can marshal and that can be rendered as labelled text. The static initializer
 * rebuilds the STRINGS table first and creates INSTANCE only afterwards, because the instance
 * field initializers index STRINGS. The single-line form and toString both derive from the
 * multi-line text.
 */
package com.velbelix.a;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Container for information about that machine, that the bug reporter runs on.
 */
@XmlType( propOrder = { "osName", "osVersion", "javaVendor", "javaVersion", "javaArch", "sunArchDataMode" } )
@XmlAccessorType( XmlAccessType.FIELD )
public class MachineInformation
{
	// Each value is read once when INSTANCE is built, so later property changes are not seen. An
	// unset key yields null, which the getters return and the text output prints as "null".
	private final String osName = System.getProperty( STRINGS[10] );
	private final String osVersion = System.getProperty( STRINGS[12] );
	private final String sunArchDataMode = System.getProperty( STRINGS[9] );
	private final String javaVendor = System.getProperty( STRINGS[8] );
	private final String javaVersion = System.getProperty( STRINGS[11] );
	private final String javaArch = System.getProperty( STRINGS[7] );

	private static final MachineInformation INSTANCE;
	private static final String[] STRINGS;

	private MachineInformation()
	{
	}

	public static MachineInformation getInstance()
	{
		return INSTANCE;
	}

	public String getOsName()
	{
		return osName;
	}

	public String getJavaArch()
	{
		return javaArch;
	}

	public String getOsVersion()
	{
		return osVersion;
	}

	public String getSunArchDataMode()
	{
		return sunArchDataMode;
	}

	public String getJavaVendor()
	{
		return javaVendor;
	}

	public String getJavaVersion()
	{
		return javaVersion;
	}

	public String getInformationAsMulitilineString()
	{
		StringBuilder sb = new StringBuilder();

		// The lines follow the same order as the propOrder above, each made of a label from
		// STRINGS, the value and a newline, so the text ends with a newline.
		sb.append( STRINGS[1] ).append( osName ).append( "\n" );
		sb.append( STRINGS[2] ).append( osVersion ).append( "\n" );
		sb.append( STRINGS[4] ).append( javaVendor ).append( "\n" );
		sb.append( STRINGS[6] ).append( javaVersion ).append( "\n" );
		sb.append( STRINGS[5] ).append( javaArch ).append( "\n" );
		sb.append( STRINGS[3] ).append( sunArchDataMode ).append( "\n" );

		return sb.toString();
	}

	public String getInformationAsSingleLineString()
	{
		return getInformationAsMulitilineString().replace( "\n", STRINGS[0] );
	}

	@Override
	public String toString()
	{
		return getInformationAsSingleLineString();
	}

	static
	{
		// strings are stored XOR-encoded with a repeating five-value key
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] strings = new String[encoded.length];
		for( int index = 0; index < encoded.length; index++ )
		{
			char[] chars = encoded[index].toCharArray();
			for( int pos = 0; pos < chars.length; pos++ )
			{
				int key;
				// The key cycles every five positions: position 7 gives 7 % 5 = 2 and is XORed
				// with 95, and position 10 wraps back to 6.
				switch( pos % 5 )
				{
					case 0:
						key = 6;
						break;
					case 1:
						key = 98;
						break;
					case 2:
						key = 95;
						break;
					case 3:
						key = 96;
						break;
					default:
						key = 58;
						break;
				}
				chars[pos] = (char) ( chars[pos] ^ key );
			}
			strings[index] = new String( chars ).intern();
		}
		STRINGS = strings;
		// This must stay after the STRINGS assignment, because building the instance runs field
		// initializers that index STRINGS and would throw NullPointerException while it is unset.
		INSTANCE = new MachineInformation();
	}
}
