/*
 * Persists login state, per-user lock passwords, OAuth flags, cookies, read-announcement ids, the
 * OTP key and the logged-in user's profile in Android SharedPreferences. Most settings get their
 * own preferences file, so each put/get pair shares one file name and one key. The OTP key and
 * every User profile field are AES-encrypted with ATP_AES_SECRET through AESCrypt and decrypted on
 * read, so getOTPKey and getUser can only read back what saveOTPKey, saveUser or updateUser wrote
 * under the same secret. updateUser reads the stored user through getUser before deciding which
 * fields to rewrite. A reflection pair, setShareForEntry and getEntryForShare, maps an object's
 * public fields onto a named file and back.
 */
package cn.dalnevel.xiaomi.android_mi_family.login;

import android.content.Context;
import android.content.SharedPreferences;

import cn.dalnevel.xiaomi.android_mi_family.NdkTest;
import cn.dalnevel.xiaomi.android_mi_family.base.AppAplication;
import cn.dalnevel.xiaomi.android_mi_family.entity.User;
import cn.dalnevel.xiaomi.android_mi_family.utils.DeviceUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;

import com.scottyab.aescrypt.AESCrypt;

import java.lang.reflect.Field;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Instances hold only a Context, so several instances built over the same Context read and write
 * the same files.
 */
public class SettingManager {

    /**
     * Context from which most preferences files are opened. saveUser, updateUser and getUser use
     * the application object from AppAplication.getSelf() instead, so they do not depend on which
     * Context was passed here.
     */
    private Context mContext;
    /**
     * Name of the preferences file that holds both the LOGIN_STATE and LAST_LOGIN_USER keys.
     */
    public static final String LOGIN_STATE_INFO = "user_login_state_info";//存储用户登录的状态信息
    public static final String LOGIN_STATE = "user_login_state";
    public static final String LAST_LOGIN_USER = "last_login_user";//上次登陆用户名
    /**
     * Used both as the file name and as the key inside it by setLoginUId and getLoginUId.
     */
    public static final String UID = "uId";
    /**
     * In this file each key is a user id and each value is that user's lock words, so one file
     * holds entries for several users.
     */
    public static final String LOCK_WORDS = "lock_words";//主要存贮锁屏密码，不同用户对应不同密码
    public static final String OAUTH_LOGIN = "oauth_login";//是否是授权登陆
    public static final String OAUTH_APP_PACKAGE_NAME = "oauth_app_package_name";//授权登陆的包
    public static final String IS_NEED_UPDATE_APK = "is_need_update_apk";//更新的apk是否需要安装
    public static final String IS_FIRST_VERIFY_LOCK_WORDS = "is_first_verify_lock_words";//是否是首次验证锁屏
    public static final String RANDOM_GENERATE_AES_SECRET_KEY = "random_generate_aes_secret_key";//随机生成aes密钥
    public static final String ASYNC_HTTP_CLIENT_COOKIE = "async_http_client_cookie";
    public static final String ANNOUNCE_READ_LIST = "announce_read_list";//本地公告已读列表
    public static final String EMPLOYEE_TYPE = "employee_type";//员工类型
    public static final String AUTH_OTP_CODE = "auth_otp_code";//OTP密钥
    public static final String CHANGE_USER_INFO = "change_user_info";//个人信息记录是否需要更新刷新

    /**
     * Name of the file for the encrypted User fields; each field is stored under its own Java
     * field name.
     */
    public static final String USER_LOGIN_INFO = "user_login_info";

    /**
     * Secret passed to every AESCrypt call in this class, set once when the class is loaded;
     * stored ciphertext can only be read back by decrypting with the same value.
     */
    public static final String ATP_AES_SECRET = NdkTest.getString();

    /**
     * The Context is stored without a check; a null Context fails only later, when a method that
     * uses mContext is called.
     */
    public SettingManager(Context context){
        this.mContext = context;
    }

    /**
     * 设置或者更改用户登录状态
     *
     * @param isLogin
     */
    public void setLoginState(boolean isLogin) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(LOGIN_STATE_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(LOGIN_STATE, isLogin);
        // commit writes to storage before returning. Its boolean result is not checked here or in
        // the other setters.
        editor.commit();
    }

    /**
     * 返回当前登陆状态
     *
     * @return
     */
    public boolean isLoginState(){
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(LOGIN_STATE_INFO, Context.MODE_PRIVATE);
        // Returns false when the flag was never written, so a fresh install reads as logged out.
        return sharedPreferences.getBoolean(LOGIN_STATE, false);
    }

    /**
     * 记录最后一个登陆用户的信息
     *
     * @param username
     */
    public void setLastUserInfo(String username) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(LOGIN_STATE_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(LAST_LOGIN_USER, username);
        editor.commit();
    }

    /**
     * 读取用户登陆信息
     * @return
     */
    public String getLastUserName(){
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(LOGIN_STATE_INFO, Context.MODE_PRIVATE);
        // Returns an empty string rather than null when no user name was saved.
        return sharedPreferences.getString(LAST_LOGIN_USER, "");

    }

    public void setLoginUId(String uId) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(UID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(UID, uId);
        editor.commit();
    }

    public String getLoginUId() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(UID, Context.MODE_PRIVATE);
        // Returns an empty string when no uid has been stored yet.
        return sharedPreferences.getString(UID, "");
    }

    public void putLockWords(String userid, String lockwords) {
        SharedPreferences share = mContext.getSharedPreferences(LOCK_WORDS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        // The user id is the key. Putting again for the same id replaces that user's previous lock
        // words and leaves other users' entries untouched.
        editor.putString(userid, lockwords);
        editor.commit();
    }

    public String getLockWords(String userid) {
        SharedPreferences share = mContext.getSharedPreferences(LOCK_WORDS, Context.MODE_PRIVATE);
        // Returns an empty string when this user has no lock words stored.
        return share.getString(userid, "");
    }

    public void putOauthLogin(boolean isOauthLogin) {
        SharedPreferences share = mContext.getSharedPreferences(OAUTH_LOGIN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        // This key literal also appears in isOauthLogin; both must stay identical for the read to
        // see this write.
        editor.putBoolean("is_oauth_login", isOauthLogin);
        editor.commit();
    }

    public boolean isOauthLogin() {
        SharedPreferences share = mContext.getSharedPreferences(OAUTH_LOGIN, Context.MODE_PRIVATE);
        // Returns false when nothing was stored.
        return share.getBoolean("is_oauth_login", false);
    }


    public void putOauthPackageName(String oauthPackageName) {
        SharedPreferences share = mContext.getSharedPreferences(OAUTH_APP_PACKAGE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        // Same literal key as in getOauthPackageName; the getter returns an empty string when
        // nothing was stored.
        editor.putString("oauthed_package_name", oauthPackageName);
        editor.commit();
    }

    public String getOauthPackageName() {
        SharedPreferences share = mContext.getSharedPreferences(OAUTH_APP_PACKAGE_NAME, Context.MODE_PRIVATE);
        return share.getString("oauthed_package_name", "");
    }


    public void putNeedUpdate(boolean isNeedUpdate) {
        SharedPreferences share = mContext.getSharedPreferences(IS_NEED_UPDATE_APK, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        // The key "isNeedUpdate" is shared with isNeedUpdate(), which reads false by default.
        editor.putBoolean("isNeedUpdate", isNeedUpdate);
        editor.commit();
    }

    public boolean isNeedUpdate() {
        SharedPreferences share = mContext.getSharedPreferences(IS_NEED_UPDATE_APK, Context.MODE_PRIVATE);
        return share.getBoolean("isNeedUpdate", false);
    }


    public void putFirstVerifyLock(boolean isFirstVerifyLock) {
        SharedPreferences share = mContext.getSharedPreferences(IS_FIRST_VERIFY_LOCK_WORDS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        // isVerifyLock reads this same key, so the value put here is what it returns, with false
        // before any write.
        editor.putBoolean("isFirstVerifyLock", isFirstVerifyLock);
        editor.commit();
    }

    /**
     * 获取登陆时是否验证过用户上传的锁屏密码
     *
     * @return
     */
    public boolean isVerifyLock() {
        SharedPreferences share = mContext.getSharedPreferences(IS_FIRST_VERIFY_LOCK_WORDS, Context.MODE_PRIVATE);
        return share.getBoolean("isFirstVerifyLock", false);
    }

    /**
     * 存储随机密钥
     *
     * @param aesSecretKey
     */
    public void putAESSecretKey(String aesSecretKey) {
        SharedPreferences share = mContext.getSharedPreferences(RANDOM_GENERATE_AES_SECRET_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        // The key is stored as given, without encryption.
        editor.putString("aes_secret_key", aesSecretKey);
        editor.commit();
    }

    /**
     * 获取存储的秘钥
     *
     * @return
     */
    public String getAESSecretKey() {
        SharedPreferences share = mContext.getSharedPreferences(RANDOM_GENERATE_AES_SECRET_KEY, Context.MODE_PRIVATE);
        // Returns an empty string when no key was stored.
        return share.getString("aes_secret_key", "");
    }

    /**
     * 记录cookie
     *
     * @param cookie
     */
    public void saveCookie(String cookie) {
        SharedPreferences share = mContext.getSharedPreferences(ASYNC_HTTP_CLIENT_COOKIE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        // Only one cookie string is kept; each call replaces the previous one.
        editor.putString("cookie", cookie);
        editor.commit();
    }

    /**
     * 获取cookie
     *
     * @return
     */
    public String getCookie() {
        SharedPreferences share = mContext.getSharedPreferences(ASYNC_HTTP_CLIENT_COOKIE, Context.MODE_PRIVATE);
        // Returns an empty string when no cookie was saved.
        return share.getString("cookie", "");
    }

    /**
     * 保存公告listid
     *
     * @param id
     */
    public void saveAnnounceId(long id) {
        // Negative ids are dropped; 0 and above are recorded.
        if (id > -1) {
            // The read list is a single string of ids separated by semicolons.
            String ids = getAnnounceReadList();
            if (!StringUtils.isNullOrEmpty(ids)) {
                // Duplicate check. With stored ids "3;7" and id 7, the loop returns before
                // anything is written, so each id appears only once in the list.
                for (String readId : ids.split(";")) {
                    if (readId.equals(String.valueOf(id))) {
                        return;
                    }
                }
                // With stored ids "3;7" and id 9, the new value becomes "3;7;9".
                ids = ids + ";" + id;
            } else {
                // The first id is stored without a separator, e.g. "5".
                ids = String.valueOf(id);
            }
            // The file name and mode match getAnnounceReadList, so both methods reach the same
            // file.
            SharedPreferences share = mContext.getSharedPreferences(ANNOUNCE_READ_LIST, Context.MODE_APPEND);
            SharedPreferences.Editor editor = share.edit();
            editor.putString("ids", ids);
            editor.commit();
        }
    }

    public String getAnnounceReadList() {
        SharedPreferences share = mContext.getSharedPreferences(ANNOUNCE_READ_LIST, Context.MODE_APPEND);
        // Returns an empty string when no announcement has been recorded as read.
        return share.getString("ids", "");
    }

    public void saveEmployeeType(int type){
        SharedPreferences share = mContext.getSharedPreferences(EMPLOYEE_TYPE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putInt("type", type);
        editor.commit();
    }

    public int getEmployeeType(){
        SharedPreferences share = mContext.getSharedPreferences(EMPLOYEE_TYPE, Context.MODE_PRIVATE);
        // Returns -1 when no type was saved.
        return share.getInt("type", -1);
    }

    public void saveOTPKey(String otpKey){

        SharedPreferences share = mContext.getSharedPreferences(AUTH_OTP_CODE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();

        // A null or empty key skips AESCrypt and is stored as given. The current IMEI is still
        // recorded alongside it.
        if(StringUtils.isNullOrEmpty(otpKey)){
            editor.putString("otpKey", otpKey);
            editor.putString("imei", DeviceUtils.getImei());
            editor.commit();
        }else{
            try {
                // A non-empty key is encrypted before storage. If encryption throws, nothing is
                // committed and any previously stored key and IMEI stay in place.
                String encryptKey = AESCrypt.encrypt(ATP_AES_SECRET, otpKey);
                editor.putString("otpKey", encryptKey);
                // getOTPKey compares this IMEI with the device's current one before it decrypts.
                editor.putString("imei", DeviceUtils.getImei());
                editor.commit();
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
        }

    }

    public String getOTPKey(){
        String otpKey = "";
        // Both values come from the file written by saveOTPKey.
        String encryptKey = mContext.getSharedPreferences(AUTH_OTP_CODE, Context.MODE_PRIVATE).getString("otpKey", "");
        String imei = mContext.getSharedPreferences(AUTH_OTP_CODE, Context.MODE_PRIVATE).getString("imei", "");
        // the stored key is only valid on the device it was saved on
        if(StringUtils.isNullOrEmpty(imei) || !imei.equals(DeviceUtils.getImei())){
            // Clearing the ciphertext makes the method return the empty string without attempting
            // to decrypt, e.g. when no IMEI was stored or when it differs from the current one.
            encryptKey = "";
        }
        if(!StringUtils.isNullOrEmpty(encryptKey)){
            try {
                // If decryption throws, otpKey keeps its initial empty value.
                otpKey = AESCrypt.decrypt(ATP_AES_SECRET, encryptKey);

            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
        }
        return otpKey;
    }

    public void saveUser(User logininfo){
        // The file is opened through the application object rather than mContext, matching
        // updateUser and getUser.
        SharedPreferences sharedPreferences = AppAplication.getSelf().getSharedPreferences(USER_LOGIN_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // A null user writes nothing here; updateUser(null) is the call that clears the file.
        if(logininfo != null){
            try {
                // Only non-empty fields are written. A field that is empty in logininfo keeps
                // whatever value the file already held, because the editor is never cleared.
                if(!StringUtils.isNullOrEmpty(logininfo.userid)){
                    String userid = AESCrypt.encrypt(ATP_AES_SECRET, logininfo.userid);
                    editor.putString("userid", userid);
                }
                if(!StringUtils.isNullOrEmpty(logininfo.username)){
                    String username = AESCrypt.encrypt(ATP_AES_SECRET, logininfo.username);
                    editor.putString("username", username);
                }
                if(!StringUtils.isNullOrEmpty(logininfo.mobileNumber)){
                    String mobileNumber = AESCrypt.encrypt(ATP_AES_SECRET, logininfo.mobileNumber);
                    editor.putString("mobileNumber", mobileNumber);
                }
                if(!StringUtils.isNullOrEmpty(logininfo.companyName)){
                    String companyName = AESCrypt.encrypt(ATP_AES_SECRET, logininfo.companyName);
                    editor.putString("companyName", companyName);
                }
                if(!StringUtils.isNullOrEmpty(logininfo.department)){
                    String department = AESCrypt.encrypt(ATP_AES_SECRET, logininfo.department);
                    editor.putString("department", department);
                }
                if(!StringUtils.isNullOrEmpty(logininfo.departmentId)){
                    String departmentId = AESCrypt.encrypt(ATP_AES_SECRET, logininfo.departmentId);
                    editor.putString("departmentId", departmentId);
                }
                if(!StringUtils.isNullOrEmpty(logininfo.email)){
                    String email = AESCrypt.encrypt(ATP_AES_SECRET, logininfo.email);
                    editor.putString("email", email);
                }
                if(!StringUtils.isNullOrEmpty(logininfo.employeeType)){
                    String employeeType = AESCrypt.encrypt(ATP_AES_SECRET, logininfo.employeeType);
                    editor.putString("employeeType", employeeType);
                }
                if(!StringUtils.isNullOrEmpty(logininfo.miTalk)){
                    String miTalk = AESCrypt.encrypt(ATP_AES_SECRET, logininfo.miTalk);
                    editor.putString("miTalk", miTalk);
                }
                if(!StringUtils.isNullOrEmpty(logininfo.regid)){
                    String regid = AESCrypt.encrypt(ATP_AES_SECRET, logininfo.regid);
                    editor.putString("regid", regid);
                }
                if(!StringUtils.isNullOrEmpty(logininfo.photoUrl)){
                    String photoUrl = AESCrypt.encrypt(ATP_AES_SECRET, logininfo.photoUrl);
                    editor.putString("photoUrl", photoUrl);
                }
                if(!StringUtils.isNullOrEmpty(logininfo.stationNumber)){
                    String stationNumber = AESCrypt.encrypt(ATP_AES_SECRET, logininfo.stationNumber);
                    editor.putString("stationNumber", stationNumber);
                }
                if(!StringUtils.isNullOrEmpty(logininfo.officeLocation)){
                    String officeLocation = AESCrypt.encrypt(ATP_AES_SECRET, logininfo.officeLocation);
                    editor.putString("officeLocation", officeLocation);
                }
                if(!StringUtils.isNullOrEmpty(logininfo.employeeNumber)){
                    String employeeNumber = AESCrypt.encrypt(ATP_AES_SECRET, logininfo.employeeNumber);
                    editor.putString("employeeNumber", employeeNumber);
                }
                if(!StringUtils.isNullOrEmpty(logininfo.name)){
                    String name = AESCrypt.encrypt(ATP_AES_SECRET, logininfo.name);
                    editor.putString("name", name);
                }
                if(!StringUtils.isNullOrEmpty(logininfo.accessPass)){
                    String accessPass = AESCrypt.encrypt(ATP_AES_SECRET, logininfo.accessPass);
                    editor.putString("accessPass", accessPass);
                }
                if(!StringUtils.isNullOrEmpty(logininfo.accessKey)){
                    String accessKey = AESCrypt.encrypt(ATP_AES_SECRET, logininfo.accessKey);
                    editor.putString("accessKey", accessKey);
                }

                // There is a single commit after all fields. If any encrypt call throws, control
                // jumps to the catch and none of this call's fields are stored.
                editor.commit();

            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }

        }
    }

    public void updateUser(User logininfo){
        SharedPreferences sharedPreferences = AppAplication.getSelf().getSharedPreferences(USER_LOGIN_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // The stored user is read before any change, and each field below is compared with its
        // decrypted stored value. getUser always returns a User object, even when nothing is
        // stored.
        User preUser = getUser();

        if(logininfo == null){
            // A null argument removes every stored user field.
            editor.clear();
            editor.commit();
        }else{
            try {
                // A field is rewritten only when the new value is non-empty and either nothing was
                // stored or the stored plain text differs. For example, stored department "A" with
                // new "A" writes nothing, while new "B" re-encrypts. Empty new values never erase
                // stored ones.
                if(!StringUtils.isNullOrEmpty(logininfo.userid) && (StringUtils.isNullOrEmpty(preUser.userid) || !preUser.userid.equals(logininfo.userid))){
                    String userid = AESCrypt.encrypt(ATP_AES_SECRET, logininfo.userid);
                    editor.putString("userid", userid);
                }
                if(!StringUtils.isNullOrEmpty(logininfo.username) && (StringUtils.isNullOrEmpty(preUser.username) || !preUser.username.equals(logininfo.username))){
                    String username = AESCrypt.encrypt(ATP_AES_SECRET, logininfo.username);
                    editor.putString("username", username);
                }
                if(!StringUtils.isNullOrEmpty(logininfo.mobileNumber) && (StringUtils.isNullOrEmpty(preUser.mobileNumber) || !preUser.mobileNumber.equals(logininfo.mobileNumber))){
                    String mobileNumber = AESCrypt.encrypt(ATP_AES_SECRET, logininfo.mobileNumber);
                    editor.putString("mobileNumber", mobileNumber);
                }
                if(!StringUtils.isNullOrEmpty(logininfo.companyName) && (StringUtils.isNullOrEmpty(preUser.companyName) || !preUser.companyName.equals(logininfo.companyName))){
                    String companyName = AESCrypt.encrypt(ATP_AES_SECRET, logininfo.companyName);
                    editor.putString("companyName", companyName);
                }
                if(!StringUtils.isNullOrEmpty(logininfo.department) && (StringUtils.isNullOrEmpty(preUser.department) || !preUser.department.equals(logininfo.department))){
                    String department = AESCrypt.encrypt(ATP_AES_SECRET, logininfo.department);
                    editor.putString("department", department);
                }
                if(!StringUtils.isNullOrEmpty(logininfo.departmentId) && (StringUtils.isNullOrEmpty(preUser.departmentId) || !preUser.departmentId.equals(logininfo.departmentId))){
                    String departmentId = AESCrypt.encrypt(ATP_AES_SECRET, logininfo.departmentId);
                    editor.putString("departmentId", departmentId);
                }
                if(!StringUtils.isNullOrEmpty(logininfo.email) && (StringUtils.isNullOrEmpty(preUser.email) || !preUser.email.equals(logininfo.email))){
                    String email = AESCrypt.encrypt(ATP_AES_SECRET, logininfo.email);
                    editor.putString("email", email);
                }
                if(!StringUtils.isNullOrEmpty(logininfo.employeeType) && (StringUtils.isNullOrEmpty(preUser.employeeType) || !preUser.employeeType.equals(logininfo.employeeType))){
                    String employeeType = AESCrypt.encrypt(ATP_AES_SECRET, logininfo.employeeType);
                    editor.putString("employeeType", employeeType);
                }
                if(!StringUtils.isNullOrEmpty(logininfo.miTalk) && (StringUtils.isNullOrEmpty(preUser.miTalk) || !preUser.miTalk.equals(logininfo.miTalk))){
                    String miTalk = AESCrypt.encrypt(ATP_AES_SECRET, logininfo.miTalk);
                    editor.putString("miTalk", miTalk);
                }
                if(!StringUtils.isNullOrEmpty(logininfo.regid) && (StringUtils.isNullOrEmpty(preUser.regid) || !preUser.regid.equals(logininfo.regid))){
                    String regid = AESCrypt.encrypt(ATP_AES_SECRET, logininfo.regid);
                    editor.putString("regid", regid);
                }
                if(!StringUtils.isNullOrEmpty(logininfo.photoUrl) && (StringUtils.isNullOrEmpty(preUser.photoUrl) || !preUser.photoUrl.equals(logininfo.photoUrl))){
                    String photoUrl = AESCrypt.encrypt(ATP_AES_SECRET, logininfo.photoUrl);
                    editor.putString("photoUrl", photoUrl);
                }
                if(!StringUtils.isNullOrEmpty(logininfo.stationNumber) && (StringUtils.isNullOrEmpty(preUser.stationNumber) || !preUser.stationNumber.equals(logininfo.stationNumber))){
                    String stationNumber = AESCrypt.encrypt(ATP_AES_SECRET, logininfo.stationNumber);
                    editor.putString("stationNumber", stationNumber);
                }
                if(!StringUtils.isNullOrEmpty(logininfo.officeLocation) && (StringUtils.isNullOrEmpty(preUser.officeLocation) || !preUser.officeLocation.equals(logininfo.officeLocation))){
                    String officeLocation = AESCrypt.encrypt(ATP_AES_SECRET, logininfo.officeLocation);
                    editor.putString("officeLocation", officeLocation);
                }
                if(!StringUtils.isNullOrEmpty(logininfo.employeeNumber) && (StringUtils.isNullOrEmpty(preUser.employeeNumber) || !preUser.employeeNumber.equals(logininfo.employeeNumber))){
                    String employeeNumber = AESCrypt.encrypt(ATP_AES_SECRET, logininfo.employeeNumber);
                    editor.putString("employeeNumber", employeeNumber);
                }
                if(!StringUtils.isNullOrEmpty(logininfo.name) && (StringUtils.isNullOrEmpty(preUser.name) || !preUser.name.equals(logininfo.name))){
                    String name = AESCrypt.encrypt(ATP_AES_SECRET, logininfo.name);
                    editor.putString("name", name);
                }
                if(!StringUtils.isNullOrEmpty(logininfo.accessPass) && (StringUtils.isNullOrEmpty(preUser.accessPass) || !preUser.accessPass.equals(logininfo.accessPass))){
                    String accessPass = AESCrypt.encrypt(ATP_AES_SECRET, logininfo.accessPass);
                    editor.putString("accessPass", accessPass);
                }
                if(!StringUtils.isNullOrEmpty(logininfo.accessKey) && (StringUtils.isNullOrEmpty(preUser.accessKey) || !preUser.accessKey.equals(logininfo.accessKey))){
                    String accessKey = AESCrypt.encrypt(ATP_AES_SECRET, logininfo.accessKey);
                    editor.putString("accessKey", accessKey);
                }
                // When no field differs, this commits an empty edit and the file is unchanged.
                editor.commit();

            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
        }
    }

    public User getUser(){
        SharedPreferences sp = AppAplication.getSelf().getSharedPreferences(USER_LOGIN_INFO, Context.MODE_PRIVATE);
        // Fields start with User's defaults and are filled only for keys that hold non-empty
        // ciphertext, so missing keys leave those defaults.
        User user = new User();
        try {
            String encryUserId = sp.getString("userid", "");
            if(!StringUtils.isNullOrEmpty(encryUserId)) {
                // If a decrypt call throws, the fields read after it keep their defaults and the
                // partly filled user is still returned.
                user.userid = AESCrypt.decrypt(ATP_AES_SECRET, encryUserId);
            }
            String encryUserName = sp.getString("username", "");
            if(!StringUtils.isNullOrEmpty(encryUserName)) {
                user.username = AESCrypt.decrypt(ATP_AES_SECRET, encryUserName);
            }
            String encryMobileNumber = sp.getString("mobileNumber", "");
            if(!StringUtils.isNullOrEmpty(encryMobileNumber)) {
                user.mobileNumber = AESCrypt.decrypt(ATP_AES_SECRET, encryMobileNumber);
            }
            String encryCompanyName = sp.getString("companyName", "");
            if(!StringUtils.isNullOrEmpty(encryCompanyName)) {
                user.companyName = AESCrypt.decrypt(ATP_AES_SECRET, encryCompanyName);
            }
            String encryDepartment = sp.getString("department", "");
            if(!StringUtils.isNullOrEmpty(encryDepartment)) {
                user.department = AESCrypt.decrypt(ATP_AES_SECRET, encryDepartment);
            }
            String encryDepartmentId = sp.getString("departmentId", "");
            if(!StringUtils.isNullOrEmpty(encryDepartmentId)) {
                user.departmentId = AESCrypt.decrypt(ATP_AES_SECRET, encryDepartmentId);
            }
            String encryEmail = sp.getString("email", "");
            if(!StringUtils.isNullOrEmpty(encryEmail)) {
                user.email = AESCrypt.decrypt(ATP_AES_SECRET, encryEmail);
            }
            String encryEmployeeType = sp.getString("employeeType", "");
            if(!StringUtils.isNullOrEmpty(encryEmployeeType)) {
                user.employeeType = AESCrypt.decrypt(ATP_AES_SECRET, encryEmployeeType);
            }
            String encryMiTalk = sp.getString("miTalk", "");
            if(!StringUtils.isNullOrEmpty(encryMiTalk)) {
                user.miTalk = AESCrypt.decrypt(ATP_AES_SECRET, encryMiTalk);
            }
            String encryRegid = sp.getString("regid", "");
            if(!StringUtils.isNullOrEmpty(encryRegid)) {
                user.regid = AESCrypt.decrypt(ATP_AES_SECRET, encryRegid);
            }
            String encryName = sp.getString("name", "");
            if(!StringUtils.isNullOrEmpty(encryName)) {
                user.name = AESCrypt.decrypt(ATP_AES_SECRET, encryName);
            }
            String encryEmployeeNumber = sp.getString("employeeNumber", "");
            if(!StringUtils.isNullOrEmpty(encryEmployeeNumber)) {
                user.employeeNumber = AESCrypt.decrypt(ATP_AES_SECRET, encryEmployeeNumber);
            }
            String encryOfficeLocation = sp.getString("officeLocation", "");
            if(!StringUtils.isNullOrEmpty(encryOfficeLocation)) {
                user.officeLocation = AESCrypt.decrypt(ATP_AES_SECRET, encryOfficeLocation);
            }
            String encryStationNumber = sp.getString("stationNumber", "");
            if(!StringUtils.isNullOrEmpty(encryStationNumber)) {
                user.stationNumber = AESCrypt.decrypt(ATP_AES_SECRET, encryStationNumber);
            }
            String encryPhotoUrl = sp.getString("photoUrl", "");
            if(!StringUtils.isNullOrEmpty(encryPhotoUrl)) {
                user.photoUrl = AESCrypt.decrypt(ATP_AES_SECRET, encryPhotoUrl);
            }
            String encryAccessPass = sp.getString("accessPass", "");
            if(!StringUtils.isNullOrEmpty(encryAccessPass)) {
                user.accessPass = AESCrypt.decrypt(ATP_AES_SECRET, encryAccessPass);
            }
            String encryAccessKey = sp.getString("accessKey", "");
            if(!StringUtils.isNullOrEmpty(encryAccessKey)) {
                user.accessKey = AESCrypt.decrypt(ATP_AES_SECRET, encryAccessKey);
            }

        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Never null, even when the file is empty or a decrypt call failed.
        return user;
    }


    /**
     * Builds an instance of c through its no-argument constructor. Each stored entry is copied
     * into the public field whose name matches the key, ignoring case; for example, key "UserName"
     * fills field userName. Returns null when the file is empty or c has no public fields.
     */
    public <T> T getEntryForShare(String shareName, Class<T> c) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(shareName, Context.MODE_PRIVATE);
        T t = null;
        try {
            Map<String, ?> map = sharedPreferences.getAll();
            List<Field> list = getObjFieldWithExtends(c);
            if (map.size() > 0 && list.size() > 0) {
                // newInstance needs an accessible no-argument constructor; otherwise the exception
                // is caught below and null is returned.
                t = c.newInstance();
                Iterator<? extends Map.Entry<String, ?>> iter = map.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, ?> etr = iter.next();
                    String key = etr.getKey();
                    Object value = etr.getValue();

                    for (Field field : list) {
                        String name = field.getName();
                        // The first field whose name matches wins. Keys that match no field are
                        // ignored.
                        if (name.equalsIgnoreCase(key)) {
                            // The stored value's type must fit the field, e.g. an Integer entry
                            // into an int or Integer field. A mismatch throws, ends the whole loop
                            // in the catch below, and returns the instance with only the fields
                            // set up to that point.
                            field.set(t, value);
                            break;
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }


    /**
     * Replaces the contents of shareName with o's public fields, each keyed by its exact field
     * name, so getEntryForShare on the same file and class reads them back.
     */
    public void setShareForEntry(String shareName, Object o) {
        try {
            SharedPreferences sharedPreferences = mContext.getSharedPreferences(shareName,Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The clear is committed at once, so the file is already empty if a later step throws,
            // including when o is null.
            editor.clear();
            editor.commit();
            List<Field> list = getObjFieldWithExtends(o.getClass());
            for (Field f : list) {
                String name = f.getName();
                try {
                    Object value = f.get(o);
                    // Only String, Boolean, Float, Integer and Long values are stored. Null values
                    // and other types, such as Double, are skipped and leave no key.
                    if (value instanceof String) {
                        editor.putString(name, (String) value);
                    } else if (value instanceof Boolean) {
                        editor.putBoolean(name, (Boolean) value);
                    } else if (value instanceof Float) {
                        editor.putFloat(name, (Float) value);
                    } else if (value instanceof Integer) {
                        editor.putInt(name, (Integer) value);
                    } else if (value instanceof Long) {
                        editor.putLong(name, (Long) value);
                    }
                } catch (Exception e) {
                    // A failure reading one field is logged, and the loop moves on to the next
                    // field.
                    e.printStackTrace();
                }

            }
            // This second commit on the same editor writes the collected fields.
            editor.commit();
        } catch (Exception e) {   }
    }

    /**
     * Returns the fields from getFields, which includes public inherited fields and public static
     * fields, so setShareForEntry also stores public static values. For Object.class the result is
     * null rather than an empty list.
     */
    public static List<Field> getObjFieldWithExtends(Class<?> cls) {
        List<Field> list = null;
        if (cls.equals(Object.class))
            return list;
        list = new ArrayList<Field>();
        Field mds[] = cls.getFields();
        for (int i = 0; i < mds.length; i++) {
            list.add(mds[i]);
        }
        return list;
    }


    public boolean isPageNeedRefresh(String activityname){
        // Returns true by default, so a page whose name was never set is treated as needing a
        // refresh.
        return mContext.getSharedPreferences(CHANGE_USER_INFO, Context.MODE_PRIVATE).getBoolean(activityname, true);
    }


    public void setPageRefresh(String activityname, boolean isneedrefresh){
        SharedPreferences sharedPre = mContext.getSharedPreferences(CHANGE_USER_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        // activityname is the key, so each page keeps its own flag within the one CHANGE_USER_INFO
        // file.
        editor.putBoolean(activityname, isneedrefresh);
        editor.commit();

    }

}
