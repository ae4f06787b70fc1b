/*
 * Holds a user profile as received, with every field User stores plus displayName, phoneNumber,
 * location, photoStatus, searchLimit and pinyin. It is a plain Serializable value, not a database
 * model, so saving it means copying fields into User, where the six extra fields have no matching
 * column.
 */
package cn.dalnevel.xiaomi.android_mi_family.entity;

import java.io.Serializable;

public class UserResultInfo implements Serializable {
    private static final long serialVersionUID = -9007529102392569152L;
    public String userid;
    public String employeeNumber;
    public String employeeType;
    public String name;
    public String username;
    public String displayName;
    public String mobileNumber;
    public String phoneNumber;
    public String department;
    public String departmentId;
    public String miTalk;
    public String email;
    public String location;
    public String officeLocation;
    public String cookie;
    public String stationNumber;
    public String companyName;
    /**
     * companyId is an int as in User, so the two classes agree on its type.
     */
    public int companyId;
    public String photoUrl;
    /**
     * photoStatus and searchLimit are ints with no range check here.
     */
    public int photoStatus;
    public int searchLimit;
    public String pinyin;
    /**
     * status is a boolean, matching the User column of the same name.
     */
    public boolean status;
    public String regid;
    public String accessPass;
    public String accessKey;

    @Override
    public String toString() {
        // Every field is printed, including cookie, accessPass and accessKey.
        return "UserResultInfo{" +
                "userid='" + userid + '\'' +
                ", employeeNumber='" + employeeNumber + '\'' +
                ", employeeType='" + employeeType + '\'' +
                ", name='" + name + '\'' +
                ", username='" + username + '\'' +
                ", displayName='" + displayName + '\'' +
                ", mobileNumber='" + mobileNumber + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", department='" + department + '\'' +
                ", departmentId='" + departmentId + '\'' +
                ", miTalk='" + miTalk + '\'' +
                ", email='" + email + '\'' +
                ", location='" + location + '\'' +
                ", officeLocation='" + officeLocation + '\'' +
                ", cookie='" + cookie + '\'' +
                ", stationNumber='" + stationNumber + '\'' +
                ", companyName='" + companyName + '\'' +
                ", companyId=" + companyId +
                ", photoUrl='" + photoUrl + '\'' +
                ", photoStatus=" + photoStatus +
                ", searchLimit=" + searchLimit +
                ", pinyin='" + pinyin + '\'' +
                ", status=" + status +
                ", regid='" + regid + '\'' +
                ", accessPass='" + accessPass + '\'' +
                ", accessKey='" + accessKey + '\'' +
                '}';
    }
}
