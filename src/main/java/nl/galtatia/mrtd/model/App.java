/*
 * Identifies the app a session came from by three strings fixed at construction and one counter
 * that can be set later. It is Serializable with a fixed serialVersionUID.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;

/** The app a session was made by. */
public class App implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String appVersion;
    private final String customerName;
    private final String packageName;
    /**
     * The constructor does not set this, so it stays null until setVizStartupCount is called, and
     * null means not recorded, not 0.
     */
    private Integer vizStartupCount;

    public App(String appVersion, String customerName, String packageName) {
        this.appVersion = appVersion;
        this.customerName = customerName;
        this.packageName = packageName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getPackageName() {
        return packageName;
    }

    public Integer getVizStartupCount() {
        return vizStartupCount;
    }

    public void setVizStartupCount(Integer vizStartupCount) {
        this.vizStartupCount = vizStartupCount;
    }
}
