/*
 * A time-limited evaluation key stored as XML, holding the product name, start date, major
 * version, release version and expiration date. createNewEvaluationKey builds one that spans the
 * product's evaluation period from today's midnight. getRestEvaluationDays counts the whole days
 * left, and isExpirationDateReached builds on that count. unmarshalXml returns the placeholder
 * instead of null.
 */
package com.velbelix.licenseclient;

import java.util.Calendar;
import java.util.Date;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.apache.commons.lang3.time.DateUtils;
import org.joda.time.DateTime;
import org.joda.time.Days;

@XmlRootElement
@XmlType(propOrder = {"productName", "startDate", "majorVersionNumber", "releaseVersion", "expirationDate"})
public class EvaluationKey {

    @XmlElement
    private final String productName;

    @XmlJavaTypeAdapter(ISODateAdapter.class)
    @XmlElement
    private final Date startDate;

    @XmlElement
    private final int majorVersionNumber;

    @XmlElement
    private final String releaseVersion;

    @XmlJavaTypeAdapter(ISODateAdapter.class)
    @XmlElement
    private final Date expirationDate;

    // Placeholder for JAXB and for the fallback in unmarshalXml. Its majorVersionNumber of -1 is
    // below any non-negative product major version, so ApplicationLicenseCheck replaces such a
    // key.
    private EvaluationKey() {
        productName = "";
        startDate = new Date(0L);
        majorVersionNumber = -1;
        releaseVersion = "";
        expirationDate = new Date(0L);
    }

    public EvaluationKey(String productName, Date startDate, int majorVersionNumber, String releaseVersion, Date expirationDate) {
        this.productName = productName;
        this.startDate = startDate;
        this.majorVersionNumber = majorVersionNumber;
        this.releaseVersion = releaseVersion;
        this.expirationDate = expirationDate;
    }

    // The start is truncated to local midnight. A 30-day period created at any time of day
    // therefore runs from today's midnight to midnight 30 days later.
    public static EvaluationKey createNewEvaluationKey(ProductInformation productInfo) {

        Date today = DateUtils.truncate(new Date(), Calendar.DAY_OF_MONTH);

        // create license until from current date
        Date endDate = DateUtils.addDays(today, productInfo.getEvaluationPeriodInDays());

        return new EvaluationKey(productInfo.getProductName(), today, productInfo.getMajorVersionNumber(), productInfo.getReleaseVersion(), endDate);
    }

    public String getProductName() {
        return productName;
    }

    public Date getStartDate() {
        return startDate;
    }

    public int getMajorVersionNumber() {
        return majorVersionNumber;
    }

    public String getReleaseVersion() {
        return releaseVersion;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    // Truncates the reference to midnight and counts whole days to the expiration with Joda's
    // Days.daysBetween. For a 30-day key it returns 30 on the start day, 0 on the expiration day
    // and -1 the day after; a negative value means overdue.
    public int getRestEvaluationDays(Date referenceDate) {

        // only consider full days
        referenceDate = DateUtils.truncate(referenceDate, Calendar.DAY_OF_MONTH);

        DateTime refDateJoda = new DateTime(referenceDate);
        DateTime expirationDateJoda = new DateTime(expirationDate);

        org.joda.time.Days d = Days.daysBetween(refDateJoda, expirationDateJoda);
        int days = d.getDays();

        return days;
    }

    // Expiry is reached only once the remaining days drop below zero, so the expiration day itself
    // still counts as an evaluation day.
    public boolean isExpirationDateReached(Date referenceDate) {

        // only consider full days
        referenceDate = DateUtils.truncate(referenceDate, Calendar.DAY_OF_MONTH);

        return (getRestEvaluationDays(referenceDate) < 0);
    }

    public static EvaluationKey unmarshalXml(String xmlString) {

        EvaluationKey evalKey = Utils.unmarshalXml(EvaluationKey.class, xmlString);
        return (evalKey != null) ? evalKey : new EvaluationKey();
    }
}
