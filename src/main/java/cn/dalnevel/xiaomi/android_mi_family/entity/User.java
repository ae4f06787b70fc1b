/*
 * Maps the ActiveAndroid table User, storing the profile, company, device registration id, cookie
 * and access strings of a user. getDBUser queries this table and returns one row, so code reading
 * the signed-in profile goes through it. The class is also Serializable, so an instance can be
 * passed between screens as well as saved.
 */
package cn.dalnevel.xiaomi.android_mi_family.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.io.Serializable;

/**
 * Each public field annotated with Column is read from and written to the column of the same name
 * by ActiveAndroid.
 */
@Table(name = "User")
public class User extends Model implements Serializable {

    @Column(name = "userid")
    public String userid;
    @Column(name = "employeeNumber")
    public String employeeNumber;
    @Column(name = "employeeType")
    public String employeeType;
    @Column(name = "name")
    public String name;
    @Column(name = "username")
    public String username;
    @Column(name = "mobileNumber")
    public String mobileNumber;
    @Column(name = "department")
    public String department;
    @Column(name = "departmentId")
    public String departmentId;
    @Column(name = "miTalk")
    public String miTalk;
    @Column(name = "email")
    public String email;
    @Column(name = "cookie")
    public String cookie;
    @Column(name = "officeLocation")
    public String officeLocation;
    @Column(name = "stationNumber")
    public String stationNumber;
    @Column(name = "companyName")
    public String companyName;
    /**
     * companyId is the only int column; every other column except status is text.
     */
    @Column(name = "companyId")
    public int companyId;
    @Column(name = "photoUrl")
    public String photoUrl;
    /**
     * status is stored as a boolean column.
     */
    @Column(name = "status")
    public boolean status;
    @Column(name = "regid")
    public String regid;
    @Column(name = "accessPass")
    public String accessPass;
    @Column(name = "accessKey")
    public String accessKey;

    /**
     * Builds a Select over the User table with no where clause or ordering and executes it for a
     * single row; with no rows it returns null, and with several rows whichever the database
     * returns first is used, so callers must handle null.
     */
    public static User getDBUser() {
        return new Select().from(User.class).executeSingle();
    }

    @Override
    public String toString() {
        // Every column is printed, including cookie, accessPass and accessKey.
        return "User{" +
                "userid='" + userid + '\'' +
                ", employeeNumber='" + employeeNumber + '\'' +
                ", employeeType='" + employeeType + '\'' +
                ", name='" + name + '\'' +
                ", username='" + username + '\'' +
                ", mobileNumber='" + mobileNumber + '\'' +
                ", department='" + department + '\'' +
                ", departmentId='" + departmentId + '\'' +
                ", miTalk='" + miTalk + '\'' +
                ", email='" + email + '\'' +
                ", cookie='" + cookie + '\'' +
                ", officeLocation='" + officeLocation + '\'' +
                ", stationNumber='" + stationNumber + '\'' +
                ", companyName='" + companyName + '\'' +
                ", companyId=" + companyId +
                ", photoUrl='" + photoUrl + '\'' +
                ", status=" + status +
                ", regid='" + regid + '\'' +
                ", accessPass='" + accessPass + '\'' +
                ", accessKey='" + accessKey + '\'' +
                '}';
    }
}
