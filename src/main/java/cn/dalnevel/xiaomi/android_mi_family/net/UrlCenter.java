/*
 * Holds the server base addresses and request paths, plus helpers that join a path onto one of
 * several bases. Each base address passes through server() once, while the class initialises, so
 * the family.server system property can move them all to another host; relative paths are plain
 * constants. buildUrl picks the main or test base from the mutable isTest flag and, as a side
 * effect, sets MiLog.DEBUG to match. buildUrl_, buildUrl_2 and buildOTPUrl each use one fixed
 * base, and buildImageUrl builds on buildUrl, so it follows isTest too.
 */
package cn.dalnevel.xiaomi.android_mi_family.net;

import cn.dalnevel.xiaomi.android_mi_family.utils.MiLog;

public class UrlCenter {
    /**
     * Read on every buildUrl call, including those made through buildImageUrl; changing it
     * switches later URLs between BASE_URL and TEST_BASE_URL but leaves the fixed-base helpers
     * alone.
     */
    public static boolean isTest = false;
    //系统属性 family.server（如 http://127.0.0.1:8080）可把下列服务器地址都指向本机，未设置时保持原地址
    public static String server(String url) {
        String s = System.getProperty("family.server");
        // The regex matches the scheme and authority up to the first slash, so only host and port
        // are swapped and any path is kept: the push-verify test base keeps its /storm suffix. The
        // property value is a replacement string, so replaceFirst interprets a $ or backslash in
        // it rather than copying it.
        return s == null ? url : url.replaceFirst("^\\w+://[^/]+", s);
    }
    /**
     * These static fields call server() during class initialisation, so family.server must be set
     * before UrlCenter is first touched; setting it later leaves every base as it was.
     */
    public static final String BASE_URL = server("https://app.corp-office.example");
    public static final String TEST_BASE_URL = server("https://appdev.corp-office.example");//测试服务器地址
    public static final String BASE_URL_1 = server("http://familydev.corp-office.example");
    public static final String BASE_URL_2 = server("http://roomdev.corp-office.example");
    public static final String IP_BASE_URL = server("http://10.237.33.230:8280");
    public static final String IP_TEST_BASE_URL = server("http://10.237.33.235:8380");
    //手动验证push消息 URL
    public static final String MI_PUSH_VERIFY_WEB_LOGIN_URL = "/push/verifyMessage";
    public static final String MI_PUSH_VERIFY_WEB_LOGIN_URL_TEST = server("http://10.235.121.9:8080/storm");
    /**
     * Ends in '?', so callers append query parameters directly without adding the separator.
     */
    public static final String MI_PUSH_TEST_URL = "/push/test?";
    //投诉
    public static final String PHONE_COMPLAINTS_URL = server("https://account.corp-office.example/API/appeal");
    // 图片上传访问的URL
    public static final String UPLOAD_FILE_URL = "/Mall/saveImg";
    // login
    public static final String LOGIN_TO_LOGOUT_URL = "/login/toLogout";
    public static final String LOGIN_URL = "/login/doLdap";
    public static final String SECURITY_APP_AUTH_LOGIN_URL = "/login/authApp";
    //检错验证码
    public static final String VERIFY_CODE_URL = "/login/checkRandom";
    public static final String VERIFY_PHONE_URL = "/login/testPhone";
    /**
     * 更新最新app
     */
    public static final String UPDATE_APK_URL = "/update/appVersion";
    /**
     * 用户信息
     */
    public static final String USER_INFO_URL = "/APP/family/user/info";
    //用户定位信息
    public static final String SAVE_LOCATION_AND_STATION_URL = "/APP/family/user/saveLocationAndStation";
    //获取签到信息
    public static final String GET_SIGN_IN_STATUS_URL = "/APP/family/sign/getSigninStatus";
    //签到
    public static final String SIGN_IN_URL = "/APP/family/sign/signIn";
    //获取我的签到信息
    public static final String GET_SIGN_IN_LIST_URL = "/APP/family/sign/getMySigninData";
    //判断当前用户是否可签到考勤
    public static final String GET_EMPLOYEE_CHECK_IN_STATUS_URL = "/APP/family/check/getCheckinStatus";
    //员工考勤
    public static final String EMPLOYEE_CHECK_IN_URL = "/APP/family/check/checkIn";
    //获取我的考勤数据
    public static final String GET_EMPLOYEE_CHECK_IN_LIST_URL = "/APP/family/check/getMyCheckinData";
    // 获取米币相关
    public static final String MI_MONEY_LIST_URL = "/APP/family/fare/mibi/list";
    public static final String MI_MONEY_RECEIVE_URL = "/APP/family/fare/mibi/receive";
    //上传头像
    public static final String USER_AVATAR_URL = "/APP/family/user/avatar";
    /**
     * 互动社区
     */
    public static final String INTERACTIVE_COMMUNITY_LIST_URL = "/APP/family/community/list";
    public static final String SAVE_ONE_COMMUNITY_URL = "/APP/family/community/save";

    //获取某个用户发布的动态信息
    public static final String FETCH_USER_COMMUNITY_LIST_URL = "/APP/family/community/user";
    //删除某一个动态信息
    public static final String DELETE_ONE_COMMUNITY_URL = "/APP/family/community/delete";
    /**
     * 点赞相关
     */
    public static final String FETCH_FAVOUR_LIST_URL = "/APP/family/favour/list";
    public static final String FAVOUR_OR_UNFAVOUR_URL = "/APP/family/favour/add";

    /**
     * 企业文化
     */
    public static final String ARTICLE_NEWS_LIST_URL = "/APP/family/article/list";
    public static final String ARTICLE_NEWS_DETAIL_URL = "/APP/family/article/detail";

    /**
     * 优惠餐馆
     */
    public static final String PREFERENTIAL_RESTUARANT_LIST_URL = "/APP/family/sale/list";
    public static final String PREFERENTIAL_RESTUARANT_DETAIL_URL = "/APP/family/sale/detail";

    /**
     * 活动报名相关
     */
    //获取活动列表
    public static final String APPLY_SYSTEM_ACTIVITY_LIST_URL = "/APP/family/activity/list";
    //查看活动详情
    public static final String APPLY_SYSTEM_ACTIVITY_DETAIL_URL = "/APP/family/activity/detail";
    //加入或退出某一个活动
    public static final String APPLY_SYSTEM_ACTIVITY_JOIN_URL = "/APP/family/activity/join";
    public static final String APPLY_SYSTEM_ACTIVITY_QUIT_URL = "/APP/family/activity/quit";
    /**
     * 访客邀约
     */
    public static final String INVITE_VISITORS_URL = "/APP/family/visitor/save";
    public static final String CANCEL_VISITOR_URL = "/APP/family/visitor/cancle";
    public static final String GET_VISITORS_LIST_URL = "/APP/family/visitor/list";
    public static final String VISITOR_DETAIL_URL = "/APP/family/visitor/detail";
    /**
     * 会议预定
     */
    public static final String GET_ALL_LOCATIONS_URL = "/APP/mrbs/room/getAllLocations";
    //获取可预定的会议室列表
    public static final String GET_CAN_RESERVATION_MEETINGROOMS_URL = "/APP/mrbs/room/getAllRoomStatus";
    //获取我预定的会议室列表
    public static final String GET_MY_RESERVATE_MEETING_ROOMS_URL = "/APP/mrbs/user/getMyBookings";
    //预定会议室
    public static final String RESERVATE_MEETING_ROOM_URL = "/APP/mrbs/room/quickSaveSchedule";
    //修改我的会议室预定状态
    public static final String CHANGE_MY_RESERVATION_MEETING_ROOM_STATUS_URL = "/APP/mrbs/user/optBooking";
    //摇一摇预定会议室
    public static final String SHAKE_ME_RESERVATION_MEETINGROOMS_URL = "/APP/mrbs/room/shakeMe";
    //查看会议室详情
    public static final String QUERY_DETAIL_OF_MEETING_ROOM_URL = "/APP/mrbs/room/getAllStatus";
    /**
     * 查询密码服务器时间
     */
    public static final String RS_OTP_TIME_URL = "/rs/otp/time";
    //密码服务器
    public static final String OTP_BASE_URL = server("https://otp.corp-office.example");
    /**
     * 获取密钥
     */
    public static final String RESET_OTP_TOKEN_URL = "/rs/otp/findSecretKey";
    /**
     * 动态密钥接入
     */
    public static final String DYNAMIC_ENTRY_KEY_URL = "/rs/otp/createToken";
    /**
     * key word 模糊查询
     */
    public static final String KEY_WORD_SEARCH_URL = "/APP/family/address/search";
    public static final String FLEA_STREET_ADD_COMMENT_URL = "/APP/family/comment/add";
    public static final String FLEA_STREET_DELETE_COMMENT_URL = "/APP/family/comment/delete";
    public static final String FLEA_STREET_GET_COMMENT_LIST_URL = "/APP/family/comment/list";
    public static final String GET_FLEA_STREET_GOODS_LIST_URL = "/APP/family/trade/sale/list";
    public static final String GET_FLEA_STREET_MY_GOODS_LIST_URL = "/APP/family/trade/sale/my";
    public static final String GET_FLEA_STREET_HOUSE_LIST_URL = "/APP/family/trade/house/list";
    public static final String GET_FLEA_STREET_MY_HOUSE_LIST_URL = "/APP/family/trade/house/my";
    //显示图片
    public static final String SHOW_FLEA_STREET_IMAGE_URL = "/APP/family/image";
    public static final String GET_FLEA_STREET_GOODS_DETAIL_URL = "/APP/family/trade/detail";
    public static final String CHANGE_FLEA_STREET_TRANSACTION_STATUS_URL = "/APP/family/trade/changeStatus";
    public static final String PUBLISH_GOODS_OR_HOUSE_URL = "/APP/family/trade/save";
    public static final String SEARCH_SHOW_PHONE_URL = "/APP/family/address/search/showPhone";
    public static final String CHECK_IN_BASE_URL = server("http://10.236.71.29:8080");

    //接入地址
    public static String buildUrl(String goalUrl) {
        String url = "";
        // Each call also writes the global MiLog.DEBUG flag, so debug logging follows isTest as of
        // the most recent URL built.
        if (isTest) {
            url = TEST_BASE_URL;
            MiLog.DEBUG = true;
        } else {
            url = BASE_URL;
            MiLog.DEBUG = false;
        }
        StringBuilder sb = new StringBuilder(url);
        try {
            // StringBuilder.append(null) adds the text "null", so a null goalUrl produces a URL
            // ending in null rather than an exception. Example: with isTest false,
            // buildUrl(LOGIN_URL) gives BASE_URL followed by /login/doLdap.
            sb.append(goalUrl);
            url = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    //接入地址
    public static String buildUrl_(String goalUrl) {
        // Always uses BASE_URL_1 whatever isTest is, and leaves MiLog.DEBUG alone; innerUrl starts
        // as the bare base, which is what comes back if appending fails. buildUrl_2 follows the
        // same pattern with BASE_URL_2.
        StringBuilder sb = new StringBuilder(BASE_URL_1);
        String innerUrl = BASE_URL_1;
        try {
            sb.append(goalUrl);
            innerUrl = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return innerUrl;
    }

    public static String buildUrl_2(String goalUrl) {
        StringBuilder sb = new StringBuilder(BASE_URL_2);
        String innerUrl = BASE_URL_2;
        try {
            sb.append(goalUrl);
            innerUrl = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return innerUrl;
    }

    //OTP
    public static String buildOTPUrl(String goalUrl) {
        // isTest has no effect here. Example: buildOTPUrl(RS_OTP_TIME_URL) gives OTP_BASE_URL
        // followed by /rs/otp/time.
        StringBuilder sb = new StringBuilder(OTP_BASE_URL);
        String innerUrl = OTP_BASE_URL;
        try {
            sb.append(goalUrl);
            innerUrl = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return innerUrl;
    }

    /**
     * Goes through buildUrl, so the result follows isTest and MiLog.DEBUG is set as a side effect.
     * imgUrl is appended as given, with no URL encoding, so any & or # in it is read as query or
     * fragment syntax. Example: buildImageUrl("a/b.jpg") gives the base plus
     * /APP/family/image?url=a/b.jpg.
     */
    public static String buildImageUrl(String imgUrl) {
        String baseUrl = buildUrl(SHOW_FLEA_STREET_IMAGE_URL);
        StringBuilder builder = new StringBuilder(baseUrl);
        builder.append("?url=").append(imgUrl);
        return builder.toString();
    }
}
