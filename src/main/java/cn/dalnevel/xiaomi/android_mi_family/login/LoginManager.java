/*
 * Turns a login result into a User by copying it field by field, reached through one lazily
 * created instance.
 */
package cn.dalnevel.xiaomi.android_mi_family.login;

import cn.dalnevel.xiaomi.android_mi_family.entity.User;
import cn.dalnevel.xiaomi.android_mi_family.entity.UserResultInfo;

public class LoginManager {

    private static LoginManager loginManager = null;

    /**
     * Synchronized, so two threads making the first call together cannot create two instances; the
     * instance then lives for the rest of the process.
     */
    public static synchronized LoginManager getInstance() {
        if (loginManager == null) {
            loginManager = new LoginManager();
        }
        return loginManager;
    }

    private LoginManager() {

    }

    /**
     * displayName is stored in user.name, the only field copied under a different name. Any User
     * fields not listed keep their defaults, and a null logininfo throws NullPointerException at
     * the first read.
     */
    public User buildUser(UserResultInfo logininfo) {
        User user = new User();
        user.userid = logininfo.userid;
        user.employeeNumber = logininfo.employeeNumber;
        user.employeeType = logininfo.employeeType;
        user.username = logininfo.username;
        user.name = logininfo.displayName;
        user.mobileNumber = logininfo.mobileNumber;
        user.department = logininfo.department;
        user.departmentId = logininfo.departmentId;
        user.miTalk = logininfo.miTalk;
        user.email = logininfo.email;
        user.companyName = logininfo.companyName;
        user.officeLocation = logininfo.officeLocation;
        user.stationNumber = logininfo.stationNumber;
        user.photoUrl = logininfo.photoUrl;
        user.status = logininfo.status;
        user.regid = logininfo.regid;
        user.companyId = logininfo.companyId;
        user.accessPass = logininfo.accessPass;
        user.accessKey = logininfo.accessKey;
        return user;
    }

}
