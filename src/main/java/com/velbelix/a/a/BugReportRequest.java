/*
 * Holds one bug report for JAXB: the registration key, the release version and its date, the
 * shared machine information, a user message and the collected notification texts.
 * BugReportSendService fills it through the public constructor and serializes it. That service
 * also reads and flips the static flag b.
 */
package com.velbelix.a.a;

import com.velbelix.a.MachineInformation;
import com.velbelix.licenseclient.ISODateAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement
public class BugReportRequest
{
   @XmlElement
   private final String registrationKeyUuid;

   @XmlElement
   private final String releaseVersion;

   /**
    * The date is converted with ISODateAdapter in both marshalling and unmarshalling.
    */
   @XmlElement
   @XmlJavaTypeAdapter( ISODateAdapter.class )
   private final Date releaseVersionDate;

   @XmlElement( name = "machineInformation" )
   private final MachineInformation machineInformation;

   @XmlElement
   private final String userMessage;

   /**
    * The list is written as one bugNotifications wrapper element holding a bugNotification element
    * for each entry.
    */
   @XmlElementWrapper( name = "bugNotifications" )
   @XmlElement( name = "bugNotification" )
   private final List<String> bugNotifications;
   public static boolean b;

   /**
    * JAXB uses this no-argument constructor when unmarshalling. It fills in empty strings, the
    * epoch date and an empty list, and leaves machineInformation null.
    */
   private BugReportRequest()
   {
      this( "", "", new Date( 0 ), null, "", new ArrayList<String>() );
   }

   public BugReportRequest( String registrationKeyUuid, String releaseVersion, Date releaseVersionDate, MachineInformation machineInformation, String userMessage,
         List<String> bugNotifications )
   {
      this.registrationKeyUuid = registrationKeyUuid;
      this.releaseVersion = releaseVersion;
      this.releaseVersionDate = releaseVersionDate;
      this.machineInformation = machineInformation;
      this.userMessage = userMessage;
      // The list is stored as passed, with no copy, so getBugNotifications returns that same list
      // object.
      this.bugNotifications = bugNotifications;
   }

   /**
    * @return the registrationKeyUuid
    */
   public String getRegistrationKeyUuid()
   {
      return registrationKeyUuid;
   }

   /**
    * @return the releaseVersion
    */
   public String getReleaseVersion()
   {
      return releaseVersion;
   }

   /**
    * @return the releaseVersionDate
    */
   public Date getReleaseVersionDate()
   {
      return releaseVersionDate;
   }

   /**
    * @return the machineInformation
    */
   public MachineInformation getMachineInformation()
   {
      return machineInformation;
   }

   /**
    * @return the userMessage
    */
   public String getUserMessage()
   {
      return userMessage;
   }

   /**
    * @return the bugNotifications
    */
   public List<String> getBugNotifications()
   {
      return bugNotifications;
   }
}
