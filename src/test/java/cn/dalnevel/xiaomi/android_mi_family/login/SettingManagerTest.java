/*
 * Checks how SettingManager stores login data in SharedPreferences through the application
 * singleton. A saved user's fields are written as AES ciphertext keyed by NdkTest.getString(), and
 * getUser turns them back into plain values. updateUser must work after a null update leaves no
 * user stored, and must pick up a changed access key. The OTP test edits the "imei" entry of the
 * AUTH_OTP_CODE file, after which getOTPKey no longer returns the saved key.
 */
package cn.dalnevel.xiaomi.android_mi_family.login;

import android.content.Context;
import android.content.SharedPreferences;

import cn.dalnevel.xiaomi.android_mi_family.NdkTest;
import cn.dalnevel.xiaomi.android_mi_family.base.AppAplication;
import cn.dalnevel.xiaomi.android_mi_family.entity.User;

import com.scottyab.aescrypt.AESCrypt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class SettingManagerTest {

    /**
     * Opens the named preference file in private mode on the application singleton, so the tests
     * read the same file SettingManager writes.
     */
    private SharedPreferences prefs(String name) {
        return AppAplication.getSelf().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void loginInfoIsStoredEncryptedWithTheNativeKeyAndReadBack() throws Exception {
        SettingManager sm = AppAplication.getSelf().getSettingManager();
        User user = new User();
        user.username = "zhangsan";
        user.accessPass = "pass-1";
        user.name = "张三";
        sm.saveUser(user);

        // Reads the raw stored value: it must differ from the plain name, yet decrypting it with
        // the native key must give the name back.
        String stored = prefs(SettingManager.USER_LOGIN_INFO).getString("username", "");
        assertNotEquals("zhangsan", stored);
        assertEquals("zhangsan", AESCrypt.decrypt(NdkTest.getString(), stored));
        User back = sm.getUser();
        assertEquals("zhangsan", back.username);
        assertEquals("pass-1", back.accessPass);
        assertEquals("张三", back.name);
    }

    @Test
    public void updatingTheUserStoresItsFieldsWithNoUserStoredYetAndANewAccessKey() {
        SettingManager sm = AppAplication.getSelf().getSettingManager();
        // A null update first puts the manager in the logged-out state, so the next updateUser has
        // no stored user to merge into.
        sm.updateUser(null); // 退出登录后没有存着的用户
        User user = new User();
        user.username = "zhangsan";
        user.accessKey = "key-1";
        sm.updateUser(user);
        assertEquals("zhangsan", sm.getUser().username);
        user.accessKey = "key-2";
        sm.updateUser(user);
        assertEquals("key-2", sm.getUser().accessKey);
        // 本地库里的用户行按给的 SQL 片段更新
        AppAplication.getSelf().saveUserInfo(user);
        // The row is saved first so the SQL fragment has a row to change; the fragment empties the
        // access key, and getDBUser must return the empty string.
        AppAplication.getSelf().updateUserInfo(user, "accessKey = ''");
        assertEquals("", User.getDBUser().accessKey);
    }

    @Test
    public void otpKeyIsReadBackOnlyOnTheDeviceThatSavedIt() {
        SettingManager sm = AppAplication.getSelf().getSettingManager();
        sm.saveOTPKey("JBSWY3DPEHPK3PXP");
        assertEquals("JBSWY3DPEHPK3PXP", sm.getOTPKey());
        // Only the "imei" entry is overwritten and the stored key is left in place, yet getOTPKey
        // must now return an empty string.
        prefs(SettingManager.AUTH_OTP_CODE).edit().putString("imei", "another-device").commit();
        assertEquals("", sm.getOTPKey());
    }
}
