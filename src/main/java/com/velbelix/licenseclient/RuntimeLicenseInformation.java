package com.velbelix.licenseclient;

/**
 * Keeps one shared record of the current license state: whether the program runs in evaluation
 * mode, the activation key and the registration key UUID. Anyone can read it, but only code in
 * this package or subclasses can change it.
 */
public class RuntimeLicenseInformation {
    /**
     * Starts in evaluation mode with no key until a setter changes this.
     */
    private boolean inEvaluationMode = true;
    private ActivationKey activationKey = null;
    private String registrationKeyUuid = "";
    
    private RuntimeLicenseInformation(){
    }
    
    private static final RuntimeLicenseInformation INSTANCE = new RuntimeLicenseInformation();
    
    public static RuntimeLicenseInformation getInstance () {
    	return INSTANCE;
    }

    public boolean isInEvaluationMode() {
        return inEvaluationMode;
    }

    protected void setInEvaluationMode (boolean inEvaluationMode) {
        this.inEvaluationMode = inEvaluationMode;
    }

    public String getRegistrationKeyUuid() {
        return registrationKeyUuid;
    }

    protected void setRegistrationKeyUuid(String registrationKeyUuid) {
        // Null is stored as "", so getRegistrationKeyUuid never returns null.
        if (registrationKeyUuid == null) registrationKeyUuid= "";
        this.registrationKeyUuid = registrationKeyUuid;
    }

    public ActivationKey getActivationKey() {
        return activationKey;
    }

    /**
     * Null is accepted and leaves no key, as at start.
     */
    protected void setActivationKey (ActivationKey key) {
        this.activationKey = key;
    }
}
