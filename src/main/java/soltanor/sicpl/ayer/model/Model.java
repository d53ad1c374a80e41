/*
 * A plain bean of eleven text fields, each set and read on its own, with no checks or conversion,
 * so amounts and dates stay strings. appName, method and packageName have setters but no getters.
 */
package soltanor.sicpl.ayer.model;

public class Model {
    /**
     * Kept as text, for example "30"; any arithmetic on it belongs to the caller.
     */
    private String amount;
    private String appLink;
    private String appLogo;
    private String appName;
    private String contact;
    private String date;
    private String method;
    private String name;
    private String notify;
    private String packageName;
    private String status;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }

    /**
     * Write-only: Model has no getter for this field, so the value cannot be read back through
     * this class.
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNotify() {
        return notify;
    }

    public void setNotify(String notify) {
        this.notify = notify;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
