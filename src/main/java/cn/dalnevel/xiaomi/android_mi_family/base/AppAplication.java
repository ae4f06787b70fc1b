/*
 * Sets up the app's third-party SDKs when the process starts and acts as a shared access point for
 * settings, location, user data, notifications and one custom toast. attachBaseContext installs
 * MultiDex before onCreate runs. onCreate then stores the static context and instance, and
 * initConfig initialises the SDKs in sequence and loads the saved username and lock words. Most
 * getters create their helper lazily on first call and keep it in a field. Account methods read
 * and write through SettingManager and the ActiveAndroid User table. The toastMgr enum holds a
 * single Toast that initConfig sets up, so display calls only work after onCreate.
 */
package cn.dalnevel.xiaomi.android_mi_family.base;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.multidex.MultiDex;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.entity.User;
import cn.dalnevel.xiaomi.android_mi_family.inteface.MainStopListener;
import cn.dalnevel.xiaomi.android_mi_family.location.MLocationManager;
import cn.dalnevel.xiaomi.android_mi_family.login.SettingManager;
import cn.dalnevel.xiaomi.android_mi_family.net.HttpClientUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Update;
import com.baidu.mapapi.SDKInitializer;
import com.google.android.apps.authenticator.DependencyInjector;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.smtt.sdk.QbSdk;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class AppAplication extends Application {

    private SettingManager mSettingManager; //设置管理
    /**
     * Set in onCreate. getSelf returns it, and the lazily built managers take it as their context,
     * so it must be set before any of them is used.
     */
    private static AppAplication mApp; // 上下文
    private MLocationManager mMLocationManager; // 定位..
    private User mUserInfo; // 用户信息
    public NotificationManager notifiManager;//通知类
    /**
     * A value of 0 or less means not loaded yet, so getEmployeeType reads the saved value from
     * settings.
     */
    private int employeeType;
    public static ImageLoader imageLoader;
    public String username = "";
    public String lockwords = "";
    public MainStopListener mainStopListener;
    private static Context context;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here so that classes in secondary dex files can be loaded
        // before onCreate and SDK setup touch them.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // getApplicationContext returns this Application object, so the cast holds. It is assigned
        // before initConfig because getSettingManager builds its manager from getSelf().
        mApp = (AppAplication) getApplicationContext();
        initConfig();
    }

    private void initConfig() {
        initAuthenticSetting();
        // The toast is set up first among the SDK steps, so the shared toast exists before any
        // later code shows a message.
        toastMgr.builder.init(this);
        initMiPush();
        ActiveAndroid.initialize(this);
        SDKInitializer.initialize(this);
        initGalleryFinal();
        QbSdk.initX5Environment(getApplicationContext(), null);
        initImageLoader(getApplicationContext());
        // Reads the saved login id and then the lock words stored under it. getLockWords later
        // reads them again instead of using this cached copy.
        username = getSettingManager().getLoginUId();
        lockwords = getSettingManager().getLockWords(username);
    }

    /**
     * Configures the photo picker with an orange title bar, camera, rotation that keeps the source
     * file, and preview. Images load through the app's own UIL-based loader.
     */
    private void initGalleryFinal() {
        ThemeConfig themeConfig = new ThemeConfig.Builder()
                .setTitleBarBgColor(getResources().getColor(R.color.common_color_ff7b29))
                .build();

        FunctionConfig functionConfig = new FunctionConfig.Builder()
                .setEnableCamera(true)
                .setEnableRotate(true)
                .setRotateReplaceSource(false)
                .setEnablePreview(true)
                .build();

        CoreConfig coreConfig = new CoreConfig.Builder(getApplicationContext(),
                new cn.dalnevel.xiaomi.android_mi_family.loader.ImageLoader.UILImageLoader(), themeConfig)
                .setFunctionConfig(functionConfig)
                .build();
        GalleryFinal.init(coreConfig);
    }

    /**
     * 验证器设置
     */
    private void initAuthenticSetting() {
        DependencyInjector.configureForProductionIfNotConfigured(getApplicationContext());
    }

    private void initMiPush() {
        // Application.onCreate runs in every process of the app, so push registration is limited
        // to the main process.
        if (shouldInit()) {
            MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
            MiPushClient.resumePush(context, null);
        }
    }

    /**
     * All three placeholder states use the same default image, and images are cached in memory and
     * on disk. RGB_565 uses 2 bytes per pixel. LIFO loads the most recently requested image first,
     * and the thread priority works out to 5 - 2 = 3.
     */
    public static void initImageLoader(Context context) {
        DisplayImageOptions imageBuilder = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_mifamily_default_retangle)
                .showImageForEmptyUri(R.mipmap.icon_mifamily_default_retangle)
                .showImageOnFail(R.mipmap.icon_mifamily_default_retangle)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoaderConfiguration config =
                new ImageLoaderConfiguration.Builder(context)
                        .threadPriority(Thread.NORM_PRIORITY - 2)
                        .denyCacheImageMultipleSizesInMemory()
                        .tasksProcessingOrder(QueueProcessingType.LIFO)
                        .defaultDisplayImageOptions(imageBuilder).build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Only caches the library singleton in a static field; configuration comes from
     * initImageLoader.
     */
    public static ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
        }
        return imageLoader;
    }

    /**
     * @return 定位管理
     **/
    public MLocationManager getLocationManager() {
        if (mMLocationManager == null) {
            mMLocationManager = new MLocationManager(getSelf());
        }
        return mMLocationManager;
    }

    public boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            // The main process has the package name as its process name, so a match on both pid
            // and name means this is the main process. Any other process falls through to false.
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onTerminate() {
        // Shuts down the authenticator, the database and push in the reverse order of their setup.
        DependencyInjector.close();
        ActiveAndroid.dispose();
        MiPushClient.pausePush(context,null);
        super.onTerminate();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * @return 返回当前上下文
     */
    public static AppAplication getSelf() {
        return mApp;
    }

    /**
     * 获取Notification类
     */
    public NotificationManager getNotificationManager() {
        if (notifiManager == null) {
            notifiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        return notifiManager;
    }

    /**
     * 获取解锁密码
     */
    public String getLockWords() {
        return getSettingManager().getLockWords(username);
    }

    //保存最后一次登录的用户名
    public void saveLastLoginUsername(String username) {
        getSelf().getSettingManager().setLastUserInfo(username);
    }

    //获取最后一次登录的用户名
    public String getLastLoginUserName() {
        return getSelf().getSettingManager().getLastUserName();
    }

    public boolean isLogin() {
        return getSelf().getSettingManager().isLoginState();
    }

    public void setLogin(boolean isLogin) {
        getSelf().getSettingManager().setLoginState(isLogin);
    }

    public void setEmployeeType(int employeeType) {
        this.employeeType = employeeType;
        getSelf().getSettingManager().saveEmployeeType(employeeType);
    }

    public int getEmployeeType() {
        // For example, a field of 0 triggers a read from settings. A positive value is returned as
        // it is, while a stored value of 0 is reread on every call.
        if (employeeType <= 0) {
            this.employeeType = getSelf().getSettingManager().getEmployeeType();
        }
        return employeeType;
    }

    /**
     * @return 设置管理
     */
    public SettingManager getSettingManager() {
        if (mSettingManager == null) {
            mSettingManager = new SettingManager(getSelf());
        }
        return mSettingManager;
    }

    /**
     * @return 用户信息
     */
    public User getUserInfo() {
        // The cached user comes first, then the copy in settings, then the database row. If all of
        // them are null, null is returned.
        if (mUserInfo == null) {
            mUserInfo = getSettingManager().getUser();
        }
        if (mUserInfo == null)
            mUserInfo = User.getDBUser();
        return mUserInfo;
    }

    /**
     * 保存用户信息
     */
    public void saveUserInfo(User user) {
        // The user is stored in three places: the field, settings and the ActiveAndroid table.
        // user must be non-null because save() is called on it.
        mUserInfo = user;
        getSettingManager().saveUser(user);
        user.save();
    }

    public void deleteUserInfo() {
        // Deletes every row in the User table but leaves the cached mUserInfo and the settings
        // copy untouched.
        new Delete().from(User.class).execute();
    }

    public void updateUserInfo(User user, String delSql) {
        try {
            getSettingManager().updateUser(user);
            if (!StringUtils.isNullOrEmpty(delSql)) {
                // delSql is used as the SET clause of an UPDATE on every User row, and only when
                // it is non-empty. Any exception from either step ends the method quietly.
                new Update(User.class).set(delSql).execute();
            }
        } catch (Exception e) {
        }
    }

    public void clearAccountInfo() {
        // The lock words are cleared under the current username before that username is emptied a
        // few steps later. Reversing the order would clear the key for an empty username instead.
        getSelf().getSettingManager().putLockWords(getSelf().username, "");
        getSelf().getSettingManager().setLoginUId("");
        // regid is read from getUserInfo before updateUser(null) clears the settings copy.
        MiPushClient.unsetAlias(getContext(), getSelf().getUserInfo().regid, null);
        getSettingManager().updateUser(null);
        getSelf().username = "";
        setLogin(false);
        HttpClientUtils.removeCookies();
        getSelf().getSettingManager().saveOTPKey("");
    }

    /**
     * A single-value enum, so builder is the one shared toast for the whole process. Each display
     * call reuses the same Toast and view, replacing the previous text.
     */
    public enum toastMgr {
        builder;
        private Toast toast;
        private TextView tv;
        private View v;

        /**
         * Private but reachable from the enclosing class; initConfig calls it with the application
         * object.
         */
        private void init(Context c) {
            v = LayoutInflater.from(c).inflate(R.layout.toast, null);
            tv = (TextView) v.findViewById(R.id.tv_toast);
            toast = new Toast(c);
            toast.setView(v);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }

        public void display(CharSequence text, int duration) {
            // Empty text is ignored, and null text throws when length() is called.
            if (text.length() != 0) {
                tv.setText(text);
                toast.setDuration(duration);
                toast.show();
            }
        }

        public void display(int Resid, int duration) {
            // 0 is never a valid resource id, so it is treated as no message.
            if (Resid != 0) {
                tv.setText(Resid);
                toast.setDuration(duration);
                toast.show();
            }
        }

        public void display() {
            // The no-argument overload hides the shared toast instead of showing it.
            toast.cancel();
        }

        public Toast getToast() {
            return toast;
        }
    }
}
