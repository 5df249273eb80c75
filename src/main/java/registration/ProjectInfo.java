/*
 * Plain holder of a project's name and its owner's mobile number, with matching setters and
 * getters. Both stay null until set, and the setters store whatever they get, including null.
 */
package registration;

/**
 * The project a device is registered under: its name and the owner's mobile number.
 */
public final class ProjectInfo {
    private String name;
    private String mobileNumber;

    public final void setName(final String name) {
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    public final void setMobileNumber(final String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public final String getMobileNumber() {
        return this.mobileNumber;
    }
}
