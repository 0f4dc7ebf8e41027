/*
 * Holds an app-update notice parsed from JSON, with each field bound to its JSON key by
 * @SerializedName. The getters and setters only read and write the fields, and toString prints all
 * of them under their JSON key names.
 */
package com.evvezo.smartschool.elseschools.modal;

import com.google.gson.annotations.SerializedName;

public class AppUpdaterAndroid {

    /**
     * The text fields are stored exactly as received; nothing in this class trims or checks them.
     */
    @SerializedName("update_button")
    private String updateButton;

    @SerializedName("skip_button")
    private String skipButton;

    /**
     * Both version codes are Strings, so comparing them with an integer version code needs parsing
     * first; compared as text, "9" would sort after "10".
     */
    @SerializedName("version_code_min")
    private String versionCodeMin;

    @SerializedName("message")
    private String message;

    @SerializedName("title")
    private String title;

    @SerializedName("update_date")
    private String updateDate;

    @SerializedName("version_code_current")
    private String versionCodeCurrent;

    /**
     * A missing key leaves a primitive boolean false, so an absent is_force_update reads as not
     * forced, and the same holds for is_update and status.
     */
    @SerializedName("is_force_update")
    private boolean isForceUpdate;

    @SerializedName("next_button")
    private String nextButton;

    @SerializedName("is_update")
    private boolean isUpdate;

    /**
     * This key is camelCase, unlike the snake_case keys around it, and must match the JSON
     * exactly.
     */
    @SerializedName("storeURL")
    private String storeURL;

    @SerializedName("current_version_name")
    private String currentVersionName;

    /**
     * An absent display_count leaves the int at 0.
     */
    @SerializedName("display_count")
    private int displayCount;

    @SerializedName("status")
    private boolean status;

    /**
     * The setters assign without checks, so null strings are accepted and stored.
     */
    public void setUpdateButton(String updateButton) {
        this.updateButton = updateButton;
    }

    public String getUpdateButton() {
        return updateButton;
    }

    public void setSkipButton(String skipButton) {
        this.skipButton = skipButton;
    }

    public String getSkipButton() {
        return skipButton;
    }

    public void setVersionCodeMin(String versionCodeMin) {
        this.versionCodeMin = versionCodeMin;
    }

    public String getVersionCodeMin() {
        return versionCodeMin;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setVersionCodeCurrent(String versionCodeCurrent) {
        this.versionCodeCurrent = versionCodeCurrent;
    }

    public String getVersionCodeCurrent() {
        return versionCodeCurrent;
    }

    public void setIsForceUpdate(boolean isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }

    public boolean isIsForceUpdate() {
        return isForceUpdate;
    }

    public void setNextButton(String nextButton) {
        this.nextButton = nextButton;
    }

    public String getNextButton() {
        return nextButton;
    }

    public void setIsUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public boolean isIsUpdate() {
        return isUpdate;
    }

    public void setStoreURL(String storeURL) {
        this.storeURL = storeURL;
    }

    public String getStoreURL() {
        return storeURL;
    }

    public void setCurrentVersionName(String currentVersionName) {
        this.currentVersionName = currentVersionName;
    }

    public String getCurrentVersionName() {
        return currentVersionName;
    }

    public void setDisplayCount(int displayCount) {
        this.displayCount = displayCount;
    }

    public int getDisplayCount() {
        return displayCount;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public boolean isStatus() {
        return status;
    }

    /**
     * Every value, the booleans and the int included, is wrapped in single quotes, for example
     * display_count = '3' and status = 'true'; null strings print as 'null'.
     */
    @Override
    public String toString() {
        return
                "AppUpdaterAndroid{" +
                        "update_button = '" + updateButton + '\'' +
                        ",skip_button = '" + skipButton + '\'' +
                        ",version_code_min = '" + versionCodeMin + '\'' +
                        ",message = '" + message + '\'' +
                        ",title = '" + title + '\'' +
                        ",update_date = '" + updateDate + '\'' +
                        ",version_code_current = '" + versionCodeCurrent + '\'' +
                        ",is_force_update = '" + isForceUpdate + '\'' +
                        ",next_button = '" + nextButton + '\'' +
                        ",is_update = '" + isUpdate + '\'' +
                        ",storeURL = '" + storeURL + '\'' +
                        ",current_version_name = '" + currentVersionName + '\'' +
                        ",display_count = '" + displayCount + '\'' +
                        ",status = '" + status + '\'' +
                        "}";
    }
}
