/*
 * Represents a time-limited evaluation key. createNewEvaluationKey builds one that starts at
 * today's midnight and expires jarManifest.e() days later, and unmarshalXml rebuilds one from XML.
 * getRestEvaluationDays and isExpirationDateReached compare a given date with the stored
 * expiration in whole days.
 */
package com.velbelix.a;

import java.util.Calendar;
import java.util.Date;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.apache.commons.lang3.time.DateUtils;
import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * JAXB root element for an evaluation key.
 * 
 */
@XmlRootElement
@XmlType(propOrder = { "productName", "startDate", "majorVersionNumber", "releaseVersion", "expirationDate" })
public class EvaluationKey {

	@XmlElement
	private final String productName;
	@XmlElement
	@XmlJavaTypeAdapter(q.class)
	private final Date startDate;
	@XmlElement
	private final int majorVersionNumber;
	@XmlElement
	private final String releaseVersion;
	@XmlElement
	@XmlJavaTypeAdapter(q.class)
	private final Date expirationDate;

	// JAXB needs this constructor. A majorVersionNumber of -1 and epoch dates mark a key that was
	// not filled from XML.
	@SuppressWarnings("unused")
	private EvaluationKey() {
		this.productName = "";
		this.startDate = new Date(0);
		this.majorVersionNumber = -1;
		this.releaseVersion = "";
		this.expirationDate = new Date(0);
	}

	public EvaluationKey(String productName, Date startDate, int majorVersionNumber, String releaseVersion, Date expirationDate) {
		this.productName = productName;
		this.startDate = startDate;
		this.majorVersionNumber = majorVersionNumber;
		this.releaseVersion = releaseVersion;
		this.expirationDate = expirationDate;
	}

	public static EvaluationKey createNewEvaluationKey(m jarManifest) {
		String productName = jarManifest.a();
		int majorVersionNumber = jarManifest.b();
		String releaseVersion = jarManifest.c();
		// Truncation gives midnight in the default time zone, so the expiration computed below is
		// also a midnight.
		Date evaluationStartDate = DateUtils.truncate(new Date(), Calendar.DAY_OF_MONTH);
		// If e() returns 30, the key expires at midnight 30 days after the start midnight.
		Date evaluationExpiration = DateUtils.addDays(evaluationStartDate, jarManifest.e());
		return new EvaluationKey(productName, evaluationStartDate, majorVersionNumber, releaseVersion, evaluationExpiration);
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

	/**
	 * @param evaluationNow is the date for which the rest evaluation days shall be calculated. The calculated rest evaluation days are inclusive with respect
	 * to evaluationNow. For example, if today is the last evaluation day then {@link EvaluationKey#getRestEvaluationDays getRestEvaluationDays(today)} shall return
	 * zero.
	 * 
	 * @return Number of days of evaluation after evaluationNow.
	 */
	public int getRestEvaluationDays(Date evaluationNow) {
		// Truncation removes the time of day. For example, 23:00 on the day before expiration
		// counts as 1 rest day; without truncation daysBetween would count only one hour and give
		// 0.
		evaluationNow = DateUtils.truncate(evaluationNow, Calendar.DAY_OF_MONTH);
		DateTime now = new DateTime(evaluationNow);
		DateTime expiration = new DateTime(this.expirationDate);
		// The result is zero on the expiration day itself and negative on any later day.
		return Days.daysBetween(now, expiration).getDays();
	}

	public boolean isExpirationDateReached(Date evaluationNow) {
		evaluationNow = DateUtils.truncate(evaluationNow, Calendar.DAY_OF_MONTH);
		// True only strictly after the expiration day; on that day rest days are zero and this
		// returns false.
		return getRestEvaluationDays(evaluationNow) < 0 ? true : false;
	}

	public static EvaluationKey unmarshalXml(String jaxbString) {
		EvaluationKey returnValue = null;
		// A null result from p.a becomes the default key with version -1, so callers never receive
		// null.
		returnValue = p.a(EvaluationKey.class, jaxbString);
		if (returnValue == null) {
			returnValue = new EvaluationKey();
		}
		return returnValue;
	}

}
