/*
 * Holds app-wide constants plus a few mutable static fields: date format patterns, server status
 * codes kept as strings, request codes, visit states, broadcast action names, and runtime state
 * such as screen size, background timing, cookie and location. The non-final fields are public, so
 * any class can reassign them, and every reader sees the last value written.
 */
package cn.dalnevel.xiaomi.android_mi_family.global;

import cn.dalnevel.xiaomi.android_mi_family.entity.LocationInfo;

public class Constant {

	/**
	 * PATTERN_OF_DATE_TIME holds only dot-separated date fields; PATTERN_OF_ALL_TIME is the one
	 * that includes 24-hour time.
	 */
	public static final String PATTERN_OF_DATE_TIME = "yyyy.MM.dd";
	public static final String PATTERN_OF_DATE = "yyyy-MM-dd";
	public static final String PATTERN_OF_ALL_TIME = "yyyy-MM-dd HH:mm:ss";

	public static final String APP_ID = "YOUR_APP_ID";
	public static final String APP_KEY = "YOUR_APP_KEY";
	public static final String APP_ID_TEST = "YOUR_TEST_APP_ID";
	public static final String APP_KEY_TEST = "YOUR_TEST_APP_KEY";
	
	public static final String KEYSTORE_PASSWORD = "YOUR_KEYSTORE_PASSWORD";
	public static final String PRIVATE_KEY_FILE = "cas-app-pub.dat";

	public static final String APP_NAME = "android_mi_family";

	public static final String ROOT_DIR_PATH = "/dalnevel/res";
	public static final String CACHE_DIR_PATH = "/dalnevel/res/cache";
	
	/**
	 * 分享相关
	 */
	// 米聊标识
	public static final String PACKAGE_OF_MILIAO = "com.xiaomi.channel";// 小米群聊的包名
	// 邮箱相关
	public static final String PACKAGE_OF_EMAIL = "com.android.email";

	public static final int PAGE_SIZE = 10;

	public static final int SEARCH_OK = 0;

	public static final String CONNECTION_FAIL = "CONNECTION_FAIL";

	/**
	 * 接口返回
	 */
	public static final String STATE_CODE_SUCCESS = "200";

	public static final String STATE_CODE_FAILURE = "400";

	public static final String STATE_CODE_NOT_OAUTH = "401";

	public static final String SERVICE_FAILURE = "500";

	public static final String STATE_CODE_LOGIN_LIMIT = "403";

	public static final String STATE_UPGRADE_APP_CODE = "300";

	public static final String FAVOUR_OK = "FAVOUR_OK";

	public static final String PRE_NUMBER = "010-5550-";

	public static final String ARTICLE_COMMUNITY = "ARTICLE_COMMUNITY";

	public static final int SEE_BIG_PIC = 102;

	/**
	 * Visit states run from -1 (deleted) to 2 (arrived), each value distinct.
	 */
	public static final int VISIT_ARRIVED = 2;

	public static final int VISIT_EXPIRED = 1;

	public static final int VISIT_NOT_ARRIVAL = 0;

	public static final int VISIT_DELETED = -1;
	
	/**
	 * Request codes 103 and 104 differ from SEE_BIG_PIC (102), so returned results can be told
	 * apart.
	 */
	public static final int EMPLOYEE_SEARCH_REQUEST_CODE = 103; 
	
	public static final int EMPLOYEE_SEARCH_REQUEST_ADAPTER_CODE = 104; 

	public static final String TOPIC_APP_FEEDBACK = "#小米Family App#";

	/**
	 * 屏幕高度
	 */
	public static int HEIGHTS = 0;

	public static int WIDTHS = 0;

	/**
	 * 是否是跳到后台
	 */
	public static  boolean isClickedHome = false;

	/**
	 * 点击home的时间
	 */
	public static long isClickedHomeTime = 0l;
	
	/**
	 * 点击后程序回到前台
	 */
	public static long isClickedHomeTimeAfter = 0l;
	
	/**
	 * 程序允许在后台等待的时间
	 */
	public static  long WAITTIMEBACKGROUND = 5* 60* 1000;
	
	/**
	 * 广播相关
	 */

	public static final String COMMIT_RESERVATION_MEETING_ROOM_SUCCESS = "commit_reservation_meeting_room_success";

	public static final String PUBLISH_INTERACTIVE_SUCCESS = "publish_interactive_success";

	/**
	 * cookie
	 */
	public static String COOKIE = "";

	/**
	 * Location starts at (0, 0) with matching "0.0" string coordinates; CITY defaults to 北京 while
	 * LOCATION_CITY and LOCATION stay empty until assigned.
	 */
	public static LocationInfo locationInfo = new LocationInfo(0, 0);

	public static String LOCATION_X = "0.0";

	public static String LOCATION_Y = "0.0";

	public static String CITY = "北京";

	public static String LOCATION_CITY = "";

	public static String LOCATION = "";

}
