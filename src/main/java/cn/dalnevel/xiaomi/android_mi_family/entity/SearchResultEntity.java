/*
 * Holds one person from a directory search with names, department, contact numbers, office
 * location, photo URL, status, company id and a search limit, as a Serializable value. toString
 * prints every field.
 */
package cn.dalnevel.xiaomi.android_mi_family.entity;

import java.io.Serializable;

public class SearchResultEntity implements Serializable {
    private static final long serialVersionUID = -7840822657127629893L;
    public String name;
    public String displayName;
    public String username;
    public String department;
    public String email;
    public String miTalk;
    public String officeLocation;
    public String phoneNumber;
    /**
     * stationNumber is a String but is printed without quotes, unlike the other string fields.
     */
    public String stationNumber;
    public String photoUrl;
    public String mobileNumber;
    /**
     * status is a boolean here, while sibling entities use int status codes.
     */
    public boolean status;
    public int companyId;
    /**
     * searchLimit is an int with no bounds applied in this class.
     */
    public int searchLimit;

    @Override
    public String toString() {
        return "SearchResultEntity{" +
                "name='" + name + '\'' +
                ", displayName='" + displayName + '\'' +
                ", username='" + username + '\'' +
                ", department='" + department + '\'' +
                ", email='" + email + '\'' +
                ", miTalk='" + miTalk + '\'' +
                ", officeLocation='" + officeLocation + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", stationNumber=" + stationNumber +
                ", photoUrl='" + photoUrl + '\'' +
                ", mobileNumber='" + mobileNumber + '\'' +
                ", status=" + status +
                ", companyId=" + companyId +
                ", searchLimit=" + searchLimit +
                '}';
    }
}
