/*
 * Supplies the fixed product settings for OpenSphere through the ProductInformation interface:
 * name, version, evaluation period, support contact, service URLs and key file locations. Every
 * getter returns a constant, and these constants are package-visible.
 */
package com.velbelix.licenseclient;

import java.util.Date;

public class OpenSphereProductInformation implements ProductInformation {

	//Change these values for other products:
	static final String PRODUCT_NAME = "OpenSphere";
	/**
	 * Returned by getMajorVersionNumber; kept separate from the display version string below.
	 */
	static final int MAJOR_VERSION_NUMBER = 1;
	static final String RELEASE_VERSION = "3.2";   //Display version
	/**
	 * Parsed once, when the class loads, by the Utils helper.
	 */
	static final Date RELEASE_VERSION_DATE = Utils.createDateFromISOString("2012-01-31");
	/**
	 * Length of the evaluation period, returned by getEvaluationPeriodInDays.
	 */
	static final int EVALUATION_PERIOD_IN_DAYS = 31;
	static final String SUPPORT_EMAIL = "support@vendor.example";
	static final String SUPPORT_EMAIL_ACTIVATION_REQUEST = "OpenSphere: Create activation";
	static final String RETROSPECTIVE_URL = "http://product.example/";
	static final String RETROSPECTIVE_BUY_URL = "http://product.example/";
	/**
	 * Returned by getLicenseServerUrl; with no port this would fall back to the scheme default.
	 */
	static final String LICENSE_SERVER_URL = "http://localhost:8000/check_activation";
	static final String UPDATE_CHECK_URL = "http://updates.example/update_check/opensphere";
	static final String ERROR_REPORT_URL = "http://updates.example/error_report/opensphere";
	
	/**
	 * Built from the interface's home-directory and separator constants, so a home of /home/u
	 * gives "/home/u/.openshpere_activation.key".
	 */
	static final String ACTIVATION_KEY_FILE_PATH = USER_HOME_DIRECTORY + SYSTEM_FILE_SEPARATOR + ".openshpere_activation.key";
	/**
	 * Kept as a file separate from the activation key, in the same home directory.
	 */
	static final String EVALUATION_KEY_FILE_PATH = USER_HOME_DIRECTORY + SYSTEM_FILE_SEPARATOR + ".opensphere_eval.key";
	
	@Override
	public String getProductName() { return PRODUCT_NAME; }

	@Override
	public int getMajorVersionNumber() {	return MAJOR_VERSION_NUMBER; }

	@Override
	public String getReleaseVersion() { return RELEASE_VERSION; }

	@Override
	public Date getReleaseVersionDate() { return RELEASE_VERSION_DATE; }
	
	@Override
	public int getEvaluationPeriodInDays() { return EVALUATION_PERIOD_IN_DAYS; }
	
	@Override
	public String getSupportEmail() { return SUPPORT_EMAIL; }
	
	@Override
	public String getSupportEmailSubject() { return SUPPORT_EMAIL_ACTIVATION_REQUEST; }
	
	@Override
	public String getProductUrl() { return RETROSPECTIVE_URL; }
	
	@Override
	public String getProductBuyUrl() { return RETROSPECTIVE_BUY_URL; }
	
	@Override
	public String getLicenseServerUrl() { return LICENSE_SERVER_URL; }
	
	@Override
	public String getUpdateCheckUrl() { return UPDATE_CHECK_URL; }
	
	@Override
	public String getErrorReportUrl() { return ERROR_REPORT_URL; }
	
	@Override
	public String getActivationKeyFilePath() { return ACTIVATION_KEY_FILE_PATH; }
	
	@Override
	public String getEvaluationKeyFilePath() { return EVALUATION_KEY_FILE_PATH; }
	
	/**
	 * A literal, unlike the other values, with no matching constant.
	 */
	@Override
	public int getLimitOfDaysToShowActivationDialog () { return 15; }
}
