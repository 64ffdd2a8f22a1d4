/*
 * Describes the settings a product supplies to the license client. It also defines constants for
 * the line separator, the user home directory and the file separator, which implementations use to
 * build file paths.
 */
package com.velbelix.licenseclient;

import java.util.Date;

public interface ProductInformation {
    /**
     * Interface constants are read from system properties once, when the interface is initialized.
     */
    String NEWLINE = System.getProperty("line.separator");
    String USER_HOME_DIRECTORY = System.getProperty("user.home");
    String SYSTEM_FILE_SEPARATOR = System.getProperty("file.separator");
    
    String getProductName();
    int getMajorVersionNumber();
    String getReleaseVersion();
    Date getReleaseVersionDate();
    int getEvaluationPeriodInDays();
    
    /**
     * Returned as a count of days; implementations give a fixed number.
     */
    int getLimitOfDaysToShowActivationDialog ();

    String getSupportEmail();
    String getSupportEmailSubject();
    
    String getProductUrl();
    String getProductBuyUrl();
    String getLicenseServerUrl();
    String getUpdateCheckUrl();
    String getErrorReportUrl();
    
    String getActivationKeyFilePath();
    String getEvaluationKeyFilePath();
}
