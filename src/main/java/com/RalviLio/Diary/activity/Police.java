/*
 * A plain data holder with one getter and setter per field and no checks. Any field not yet set
 * reads back as null.
 */
package com.RalviLio.Diary.activity;

/**
 * One directory entry: an officer's name and numbers, with the district and police station that
 * a search reports.
 */
public class Police {
    /**
     * Every field is a String, including the phone numbers, so values are kept exactly as written,
     * with any leading zeros or dashes.
     */
    private String name, mobile, contact_number, districtname, policestationname;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getContact_number() {
        return contact_number;
    }

    public void setContact_number(String contact_number) {
        this.contact_number = contact_number;
    }

    public String getDistrictname() {
        return districtname;
    }

    public void setDistrictname(String districtname) {
        this.districtname = districtname;
    }

    public String getPolicestationname() {
        return policestationname;
    }

    public void setPolicestationname(String policestationname) {
        this.policestationname = policestationname;
    }
}
