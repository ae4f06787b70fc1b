/*
 * Builds and sends the app's HTTP requests to its backend, one method per server operation. Each
 * method fills a RequestParams and passes it, with an AsyncHttpResponseHandler, to
 * HttpClientUtils, so results arrive only through that handler's callbacks. Callers get the single
 * shared instance from getInstance. Its stored Context is used only by login and appProxyVerify,
 * which wrap their fields in a JSON object, RSA-encrypt it and send it as one "data" field. Most
 * other methods read username and accessPass from AppAplication.getSelf().getUserInfo() and send
 * them as "sam" and "accessPass", so they need a logged-in user. Paths are resolved through
 * UrlCenter, and every call is a POST except miPush and scanLoginForWeb.
 */
package cn.dalnevel.xiaomi.android_mi_family.net;

import android.content.Context;

import cn.dalnevel.xiaomi.android_mi_family.base.AppAplication;
import cn.dalnevel.xiaomi.android_mi_family.entity.User;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.alogrithm.RSAHelper;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.FileNameMap;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-request state: each method builds its own RequestParams locally, so the only fields
 * are the singleton reference and the Context.
 */
public class RequestAPI {

    /**
     * The one shared instance, created lazily by getInstance and never replaced afterwards.
     */
    private static RequestAPI sApi = null;
    /**
     * Context captured from the first getInstance caller; it is handed to RSAHelper.encrypt in
     * login and appProxyVerify and used for nothing else here.
     */
    private Context mContext;

    /**
     * Private so instances come only from getInstance, which means this body runs at most once.
     * Apn.init is called only when Apn.imei is still null or empty, so device values are prepared
     * before the first request is built.
     */
    private RequestAPI(Context ctx) {
        mContext = ctx;
        if(StringUtils.isNullOrEmpty(Apn.imei))
            Apn.init();
    }

    /**
     * Synchronized so two threads calling it together cannot both see null and create two
     * instances. Only the first call's ctx is kept; a Context passed on later calls is ignored,
     * and the first one stays referenced for the life of the instance.
     */
    public static synchronized RequestAPI getInstance(Context ctx) {
        if(sApi == null) {
            sApi = new RequestAPI(ctx);
        }
        return sApi;
    }
    /**
     * 绑定手机号
     *
     * @param phoneNum
     * @param handler
     */
    public void sendForBind(String phoneNum, AsyncHttpResponseHandler handler) {
        // Sends only the phone number with no session fields, so it can run before a user has
        // logged in.
        RequestParams params = new RequestParams();
        params.put("phone", phoneNum);
        HttpClientUtils.post(UrlCenter.buildUrl("/login/testPhone"), params, handler);
    }
    /**
     * 验证邮箱发来的验证码
     *
     * @param random
     * @param handler
     */
    public void verifyCode(String random, AsyncHttpResponseHandler handler) {
        // Only the random code is sent; like sendForBind it needs no logged-in session.
        RequestParams params = new RequestParams();
        params.put("random", random);
        HttpClientUtils.post(UrlCenter.buildUrl("/login/checkRandom"), params, handler);
    }
    /**
     * 发送登陆请求
     *
     * @param username 用户域账号
     * @param password 用户密码
     * @param LT       时间
     * @param handler
     */
    public void login(String username, String password, String LT, AsyncHttpResponseHandler handler) {
        // The credentials are gathered into one JSON object so they can be encrypted together into
        // a single field instead of travelling as separate form parameters.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", username);
            jsonObject.put("passwd", password);
            jsonObject.put("LT", LT);
        } catch (JSONException e) {
            // A JSONException is only printed; the method carries on with whatever keys were
            // already added, so a partial object may still be encrypted and sent.
            e.printStackTrace();
        }
        // toString gives compact JSON text such as {"username":"a","passwd":"b","LT":"c"}, though
        // JSONObject does not fix the key order; this text is what gets encrypted.
        String jsonStr = jsonObject.toString();
        RequestParams params = new RequestParams();
        try {
            // Encryption uses the Context kept at construction, and the resulting ciphertext
            // string becomes the only request parameter.
            String data = RSAHelper.encrypt(mContext, jsonStr);
            params.put("data", data);
            HttpClientUtils.post(UrlCenter.buildUrl("/login/doLdap"), params, handler);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from encryption or from starting the post is turned into a failure
            // callback with status 0 and no headers or body, so the caller's handler still hears
            // back.
            handler.sendFailureMessage(0, null, null, e);
        }

    }
    /**
     * 退出登陆
     *
     * @param handler
     */
    public void logout(AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Needs a logged-in user, since getUserInfo() is dereferenced without a null check; its
        // username and accessPass identify the session to end.
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        HttpClientUtils.post(UrlCenter.buildUrl("/login/toLogout"), params, handler);
    }
    /**
     * 获取低动态口令
     *
     * @param username
     * @param handler
     */
    public void getDynamicEntryKey(String username, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // The session owner goes in "sam" while the username argument has its own field, so the
        // two values may differ.
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("username", username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        HttpClientUtils.post(UrlCenter.buildUrl("/rs/otp/createToken"), params, handler);
    }
    /**
     * 获取OTP的当前时间
     * @param handler
     */
    public void getOtpTime(AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Only the session fields are sent; the OTP time is delivered through the handler.
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        HttpClientUtils.post(UrlCenter.buildUrl("/rs/otp/time"), params, handler);
    }
    /**
     * 用于检测密钥Key是否已经被重置
     *
     * @param handler
     */
    public void findOTPKeyIsReset(AsyncHttpResponseHandler handler) {
        // The user is read once into a local, so the null check and all three fields refer to the
        // same object.
        User user = AppAplication.getSelf().getUserInfo();
        // With no user, nothing is sent and the handler is never called, so callers cannot count
        // on a callback from this method.
        if (user != null) {
            RequestParams params = new RequestParams();
            // The session username is sent twice, as both "sam" and "username".
            params.put("sam", user.username);
            params.put("username", user.username);
            params.put("accessPass", user.accessPass);
            HttpClientUtils.post(UrlCenter.buildUrl("/rs/otp/findSecretKey"), params, handler);
        }
    }
    /*
    *
    * 发送小米推送消息
    */
    public void miPush(String messagePayload, String title, String description, String aliasId, AsyncHttpResponseHandler handler){
        // Sends only the four message fields, with no session fields.
        RequestParams params = new RequestParams();
        params.put("messagePayload", messagePayload);
        params.put("title", title);
        params.put("description", description);
        params.put("aliasId", aliasId);
        // Unlike most methods here, this goes through HttpClientUtils.get rather than post.
        HttpClientUtils.get(UrlCenter.buildUrl("/push/test?"), params, handler);
    }
    /**
     * 验证小米推送的消息
     *
     * @param username
     * @param otpCode
     * @param mTicketId
     * @param handler
     */
    public void verifyPush(String username, String otpCode, String mTicketId, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // The current session supplies "sam" and "accessPass", while the username argument travels
        // separately with the OTP code and ticket id to be verified.
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("username", username);
        params.put("otpCode", otpCode);
        params.put("mTicketId", mTicketId);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        HttpClientUtils.post(UrlCenter.buildUrl("/push/verifyMessage"), params, handler);
    }
    /**
     * 检测App更新
     *
     * @param version  App当前版本
     * @param handler
     */
    public void checkUpdate(String version, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Only the version string is sent, so the update check works without a session.
        params.put("version", version);
        HttpClientUtils.post(UrlCenter.buildUrl("/update/appVersion"), params, handler);
    }
    /**
     * 通过扫描MI-EIP的二维码登陆连接
     * @param url
     * @param handler
     */
    public void scanLoginForWeb(String url, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // The scanned url is passed through UrlCenter.server instead of buildUrl, and the request
        // is a GET carrying only the session fields.
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        HttpClientUtils.get(UrlCenter.server(url), params, handler);
    }
    /**
     * 应用动态令牌验证
     *
     * @param username 用户名
     * @param accessPass 用户的登陆通行证
     * @param accessKey  密钥
     * @param otpCode 动态令牌
     * @param handler
     */
    public void appProxyVerify(String username, String accessPass, String accessKey, String otpCode, AsyncHttpResponseHandler handler) {
        // Unlike the session-based calls, username and accessPass come from the arguments rather
        // than getUserInfo(), and all four values are encrypted together as in login.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", username);
            jsonObject.put("accessPass", accessPass);
            // org.json drops a key when put is given null, so a null or empty accessKey is stored
            // as "" instead; "accessKey" is therefore present in every payload, e.g. null gives
            // "accessKey":"".
            if (StringUtils.isNullOrEmpty(accessKey)) {
                jsonObject.put("accessKey", "");
            } else {
                jsonObject.put("accessKey", accessKey);
            }
            jsonObject.put("otpCode", otpCode);
        } catch (JSONException e) {
            // As in login, a JSONException is only printed and the partial object is still used.
            e.printStackTrace();
        }
        String jsonStr = jsonObject.toString();
        RequestParams params = new RequestParams();
        try {
            // Same encryption step as login, posted to a different path; a failure here reaches
            // the handler as a failure callback with status 0.
            String data = RSAHelper.encrypt(mContext, jsonStr);
            params.put("data", data);
            HttpClientUtils.post(UrlCenter.buildUrl("/login/authApp"), params, handler);
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendFailureMessage(0, null, null, e);
        }
    }
    /*********************************************通讯录******************************************/
    /**
     * 通讯录搜索
     *
     * @param keyword  关键字
     * @param username
     * @param handler
     */
    public void addressBookSearch(String keyword, String username, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Here "sam" is the username argument rather than the session username, while accessPass
        // still comes from the logged-in user.
        params.put("sam", username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        params.put("key", keyword);
        HttpClientUtils.post(UrlCenter.buildUrl("/APP/family/address/search"), params, handler);
    }
    /**
     * 查询用户信息
     *
     * @param username
     * @param handler
     */
    public void queryUserInfo(String username, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Same pattern: the caller chooses the user through "sam", and the session's accessPass
        // goes with it.
        params.put("sam", username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        HttpClientUtils.post(UrlCenter.buildUrl("/APP/family/user/info"), params, handler);
    }
    /**
     * 修改工位号和办公位置
     *
     * @param username
     * @param office_location 办公位置
     * @param station_number  工位号
     * @param handler
     */
    public void modifyOfficeLocationAndStation(String username, String office_location, String station_number, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // The username argument is sent as "sam"; location and station number are added without
        // any emptiness check.
        params.put("sam", username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        params.put("office_location", office_location);
        params.put("station_number", station_number);
        HttpClientUtils.post(UrlCenter.buildUrl("/APP/family/user/saveLocationAndStation"), params, handler);
    }
    /*
     * 查看联系信息
	 */
    /**
     * 搜索了解联系信息(包括电话号码,eplus)
     *
     * @param username
     * @param key
     * @param handler
     */
    public void searchShowPhone(String username, String key, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // The caller's username fills "sam" and key holds the search term, as in
        // addressBookSearch.
        params.put("sam", username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        params.put("key", key);
        HttpClientUtils.post(UrlCenter.buildUrl("/APP/family/address/search/showPhone"), params, handler);
    }
	/*
	 * 访客
	 */
    /**
     * 保存访客
     *
     * @param vType         访客类型[personal,company]
     * @param vNumbers      访客人数
     * @param vName         访客名称
     * @param vPhone        访客电话
     * @param vDate         访问日期[格式:yyyy-MM-dd]
     * @param vInviterName  受邀人姓名
     * @param vReason       访问事由
     * @param building      大楼[A-H]
     * @param floor         楼层[1-部门]
     * @param location      地点
     * @param isSms         是否给来访者发短信[0-否,1-是]
     * @param isOldSms      是否给员工发短信[0-否,1-是]（当修改接口这个属性需要数字）
     * @param id            提前邀请接口里有这个属性，需要传（在修改的时候必须传）
     * @param handler
     */
    public void inviteVisitors(String vType, int vNumbers, String vName, String vPhone, String vDate, String vInviterName, String vReason, String building, String floor, String location, int isSms, int isOldSms, int id, AsyncHttpResponseHandler handler) {

        // Session fields come from the current user; ints are sent as their decimal strings, e.g.
        // vNumbers 3 becomes "3".
        RequestParams params = new RequestParams();
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        params.put("vType", vType);
        params.put("vNumbers", String.valueOf(vNumbers));
        params.put("vName", vName);
        // vPhone is optional: when null or empty, no "vPhone" field is sent at all.
        if (!StringUtils.isNullOrEmpty(vPhone)) {
            // All spaces are removed before sending, e.g. "12 34 56" becomes "123456"; a number
            // without spaces is sent unchanged.
            if (vPhone.contains(" ")) {
                //去除所有空格
                vPhone = vPhone.replace(" ", "");
                params.put("vPhone", vPhone);
            } else {
                params.put("vPhone", vPhone);
            }
        }
        params.put("vDate", vDate);
        params.put("vInviterName", vInviterName);
        params.put("vReason", vReason);
        params.put("building", building);
        params.put("floor", floor);
        params.put("location", location);
        // isSms is always sent, even when 0, unlike isOldSms and id below.
        params.put("isSms", String.valueOf(isSms));
        // Zero means not given here: isOldSms is left out when 0 and otherwise sent as a string,
        // e.g. 1 becomes "1".
        if (isOldSms != 0) {
            params.put("isOldSms", String.valueOf(isOldSms));
        }
        // An id of 0 leaves the field out; any other value is sent as its decimal string, e.g. 42
        // as "42".
        if (id != 0) {
            params.put("id", String.valueOf(id));
        }
        HttpClientUtils.post(UrlCenter.buildUrl("/APP/family/visitor/save"), params, handler);
    }

    /**
     * 获取访客列表
     * @param pageNo
     * @param pageSize
     * @param isValid [true:查询的是历史访客,false:查询的是临时访客]
     * @param handler
     */
    public void getVisitListPage(int pageNo, int pageSize, boolean isValid, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        // Paging values and the flag go out as strings, e.g. isValid true becomes "true".
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("isValid", String.valueOf(isValid));
        HttpClientUtils.post(UrlCenter.buildUrl("/APP/family/visitor/list"), params, handler);
    }

    /**
     * 删除访客
     * @param id
     * @param handler
     */
    public void cancelVisitor(long id, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        // Only the visitor id, as a decimal string, is added to the session fields.
        params.put("id", String.valueOf(id));
        HttpClientUtils.post(UrlCenter.buildUrl("/APP/family/visitor/cancle"), params, handler);
    }

    /**
     * 获取访客详情
     * @param id
     * @param handler
     */
    public void visitorInfo(long id, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        // Same fields as cancelVisitor, posted to the detail path instead.
        params.put("id", String.valueOf(id));
        HttpClientUtils.post(UrlCenter.buildUrl("/APP/family/visitor/detail"), params, handler);
    }

	/*
     * 获得头像地址和头像的路径
	 */

    /**
     * 获取头像
     * @param username
     * @param handler
     */
    public void getAvatarUrl(String username, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // The session user goes in "sam" and the username argument selects whose avatar is
        // requested.
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        params.put("username", username);
        HttpClientUtils.post(UrlCenter.buildUrl("/APP/family/user/avatar"), params, handler);
    }

    /**
     * 获得头像地址
     * @param username
     * @return
     */
    public static String buildAvatarUrl(String username) {
        // Builds a URL for the same avatar path getAvatarUrl posts to, without sending anything,
        // e.g. "alice" gives buildUrl's result followed by "?username=alice". The name is appended
        // as given, with no encoding and no session fields. Being static, it needs no getInstance
        // call.
        StringBuilder sb = new StringBuilder(UrlCenter.buildUrl("/APP/family/user/avatar"));
        sb.append("?username=").append(username);
        return sb.toString();
    }

	/*
	 * 预约会议室
	 */

    /**
     * 获取所有会议室状态信息
     * @param location [会议室所在地]
     * @param floor [会议室所在楼层]
     * @param date [查询日期]
     * @param start [开始时间]
     * @param end [结束时间]
     * @param handler
     */
    public void getCanReservationMeetingRoomInfos(String location, String floor, String date, String start, String end, AsyncHttpResponseHandler handler){
        RequestParams params = new RequestParams();
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        params.put("location",location);
        // floor is optional and left out when null or empty.
        if(!StringUtils.isNullOrEmpty(floor)){
            params.put("floor",floor);
        }
        params.put("date",date);
        // An empty start is replaced by "9:00:00", so a start time is always sent.
        if(!StringUtils.isNullOrEmpty(start)){
            params.put("start",start);
        }else{
            params.put("start","9:00:00");
        }
        // end is optional; with no end the field is omitted.
        if(!StringUtils.isNullOrEmpty(end)){
            params.put("end",end);
        }
        HttpClientUtils.post(UrlCenter.buildUrl("/APP/mrbs/room/getAllRoomStatus"),params,handler);
    }

    /**
     * 快速约会议室
     * @param location [会议室所在地]
     * @param handler
     */
    public void shakeMeMeetingRoomInfos(String location,AsyncHttpResponseHandler handler){
        RequestParams params = new RequestParams();
        // Only the location is added to the session fields.
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        params.put("location",location);
        HttpClientUtils.post(UrlCenter.buildUrl("/APP/mrbs/room/shakeMe"),params,handler);
    }

    /**
     * 预约会议室
     * @param roomId [会议室id]
     * @param date [预约日期]
     * @param beginHour  [起始时间小时]
     * @param endHour [结束时间小时]
     * @param beginMin [起始时间分钟]
     * @param endMin [结束时间分钟]
     * @param content [预约目的]
     * @param admin [非管理员为true]
     * @param handler
     */
    public void reservateMeetingRoom(String roomId,String date,String beginHour, String endHour,String beginMin,String endMin,String content,boolean admin,AsyncHttpResponseHandler handler){
        RequestParams params = new RequestParams();
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        // All time parts are passed through as given, with no check that the start comes before
        // the end.
        params.put("roomId",roomId);
        params.put("date",date);
        params.put("beginHour",beginHour);
        params.put("endHour",endHour);
        params.put("beginMin",beginMin);
        params.put("endMin",endMin);
        // content is optional and left out when null or empty.
        if(!StringUtils.isNullOrEmpty(content)){
            params.put("content",content);
        }
        // The boolean is sent as the string "true" or "false".
        params.put("admin",String.valueOf(admin));
        HttpClientUtils.post(UrlCenter.buildUrl("/APP/mrbs/room/quickSaveSchedule"),params,handler);
    }

    /**
     * 显示我预约过的会议室信息
     * @param canSignin 是否要签到[true:可以签到,false:不能签到]
     * @param handler
     */
    public void getMyReservationMeetingRooms(boolean canSignin,AsyncHttpResponseHandler handler){
        RequestParams params = new RequestParams();
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        // canSignin is sent as "true" or "false".
        params.put("canSignin",String.valueOf(canSignin));
        HttpClientUtils.post(UrlCenter.buildUrl("/APP/mrbs/user/getMyBookings"),params,handler);
    }

    /**
     * 签到或取消预定
     * @param state 行动
     * @param id
     * @param handler
     */
    public void changeMyMeetingRoomStatus(String state,int id,AsyncHttpResponseHandler handler){
        RequestParams params = new RequestParams();
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        // state is passed through unchanged, and the int id is sent as a decimal string.
        params.put("state",state);
        params.put("id",String.valueOf(id));
        HttpClientUtils.post(UrlCenter.buildUrl("/APP/mrbs/user/optBooking"),params,handler);
    }

    /**
     * 查看会议室某一天被预约的情况
     * @param date 日期[格式: yyyyMMdd]
     * @param id 会议室的id
     * @param handler
     */
    public void queryMeetingRoomDetail(String date,long id,AsyncHttpResponseHandler handler){
        RequestParams params = new RequestParams();
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        // date is passed through as given; the parameter comment expects yyyyMMdd.
        params.put("date",date);
        params.put("id",String.valueOf(id));
        HttpClientUtils.post(UrlCenter.buildUrl("/APP/mrbs/room/getAllStatus"),params,handler);
    }

    /**
     * 获取所有的会议室放置点
     * @param handler
     */
    public void getAllMeetingLocations(AsyncHttpResponseHandler handler){
        RequestParams params = new RequestParams();
        // Only the session fields are sent.
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        HttpClientUtils.post(UrlCenter.buildUrl("/APP/mrbs/room/getAllLocations"),params,handler);
    }


    /*
   * 跳蚤街
   */

    /**
     * 获取二手商品列表
     * @param fleaStreetType [0:二手市场,1:租房市场]
     * @param pageNo
     * @param pageSize
     * @param type [商品类别] --租房:forRent, --二手:boy(男),girl(女)computer(电脑),digital(数码),number(手机号码),other(其他),all(所有)
     * @param filter [排序] --租房[hits(查看最多),created(最新),price(最低价)] --二手:[hits(查看最多),created(最新)]
     * @param price [价格] --租房:[1(0-1500)/2(1501-2500)/3(2500以上)/0(表示全部)]
     *                     --二手:[1[0-500]/2[501-1000]/3[1001-2000]/4[2001以上]/"all"]
     * @param status [是否有效性]
     * @param handler
     */
    public void getGoodsList(int fleaStreetType, int pageNo,int pageSize,String type,String filter,int price,int status,AsyncHttpResponseHandler handler){
        RequestParams params = new RequestParams();
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        // pageNo and pageSize are sent as decimal strings; type and filter are passed through
        // unchecked.
        params.put("pageNo",String.valueOf(pageNo));
        params.put("pageSize",String.valueOf(pageSize));
        params.put("type",type);
        params.put("filter",filter);
        // Any price of 0 or below becomes "all", e.g. 0 gives "all" and -1 gives "all", while 2
        // gives "2".
        if(price<=0){
            params.put("price","all");
        }else {
            params.put("price",String.valueOf(price));
        }
        params.put("status",String.valueOf(status));
        String url ;
        // Only 0 selects the sale list; every other value, e.g. 1 or 5, selects the house list.
        if(fleaStreetType == 0){
            url = "/APP/family/trade/sale/list";
        }else{
            url = "/APP/family/trade/house/list";
        }
        HttpClientUtils.post(UrlCenter.buildUrl(url),params,handler);
    }

    /**
     * 获取我的二手商品列表
     * @param type [0:二手市场,1:租房市场]
     * @param pageNo
     * @param pageSize
     * @param handler
     */
    public void getMyGoodsList(int type, int pageNo,int pageSize,AsyncHttpResponseHandler handler){
        // Paging values are sent as strings; the type argument only chooses the path and is not
        // sent itself.
        RequestParams params = new RequestParams();
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        params.put("pageNo",String.valueOf(pageNo));
        params.put("pageSize",String.valueOf(pageSize));
        String url ;
        // As in getGoodsList, 0 picks the sale path and any other value picks the house path.
        if(type == 0){
            url = "/APP/family/trade/sale/my";
        }else{
            url = "/APP/family/trade/house/my";
        }
        HttpClientUtils.post(UrlCenter.buildUrl(url),params,handler);
    }

    /**
     * 更改二手商品状态（移除或删除）
     * @param id
     * @param status [1:删除,2:移除]
     * @param handler
     */
    public void changeFleaStreetGoodsStatus(long id,int status,AsyncHttpResponseHandler handler){
        RequestParams params = new RequestParams();
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        // Both id and status are sent as decimal strings.
        params.put("id",String.valueOf(id));
        params.put("status",String.valueOf(status));
        HttpClientUtils.post(UrlCenter.buildUrl("/APP/family/trade/changeStatus"),params,handler);
    }

    /**
     * 获取二手商品的详情
     * @param id
     * @param handler
     */
    public void getGoodsDetail(long id,AsyncHttpResponseHandler handler){
        RequestParams params = new RequestParams();
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        // Only the item id is added to the session fields.
        params.put("id",String.valueOf(id));
        HttpClientUtils.post(UrlCenter.buildUrl("/APP/family/trade/detail"),params,handler);
    }

    /**
     * 上传图片
     * @param picUrl [图片路径]
     * @param bis
     * @param handler
     */
    public void uploadPicture(String picUrl,ByteArrayInputStream bis,AsyncHttpResponseHandler handler){
        RequestParams params = new RequestParams();
        // The session fields are added first and the file part afterwards.
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        try {
            // The stream is attached under "file" with a content type taken from picUrl's name;
            // getMimeType returns null for an unrecognised extension. An IOException is only
            // printed, and the post below still runs.
            params.put("file",bis,getMimeType(picUrl));
        } catch (IOException e) {
            e.printStackTrace();
        }
        HttpClientUtils.post(UrlCenter.buildUrl("/Mall/saveImg"),params,handler);
    }

    /**
     * 发布二手商品
     * @param fType [0:二手市场,1:租房市场]
     * @param title [标题]
     * @param sType [商品类别(0:表示租房,1:boy(男),2:girl(女),3:computer(电脑),4:digital(数码),5:number(手机号码),6:other(其他))]
     * @param tType [租房类型0:整租,1:合租]
     * @param price [价格]
     * @param phoneNumber [联系方式]
     * @param content [描述]
     * @param photos [多个图片以/分隔]
     * @param handler
     */
    public void publishGoodsOrHouse(String fType,String title,String sType,String tType,String price,String phoneNumber,String content,String photos,AsyncHttpResponseHandler handler){
        RequestParams params = new RequestParams();
        // The keys use underscores (f_type, s_type, t_type) and "phonenumber" while the arguments
        // use camel case; the values are sent as passed.
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        params.put("f_type",fType);
        params.put("title",title);
        params.put("s_type",sType);
        params.put("t_type",tType);
        params.put("price",price);
        params.put("phonenumber",phoneNumber);
        // content and photos are optional and left out when null or empty; photos holds several
        // paths joined by "/".
        if(!StringUtils.isNullOrEmpty(content)){
            params.put("content",content);
        }
        if(!StringUtils.isNullOrEmpty(photos)){
            params.put("photos",photos);
        }
        HttpClientUtils.post(UrlCenter.buildUrl("/APP/family/trade/save"),params,handler);
    }

    /**
     * 显示服务器对应图片
     * @param url [图片路径]
     * @param handler
     */
    public void showAllImage(String url,AsyncHttpResponseHandler handler){
        RequestParams params = new RequestParams();
        // The URL is built with UrlCenter.buildUrl_, not the buildUrl used by every other
        // path-based call in this class.
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        params.put("url",url);
        HttpClientUtils.post(UrlCenter.buildUrl_("/APP/family/image"),params,handler);
    }

    /**
     * 获取跳蚤街评论列表
     * @param pageNo
     * @param pageSize
     * @param articleId [项目id]
     * @param articleType [二手market,租房house,心得订单order]
     * @param handler
     */
    public void getFleaStreetCommentList(int pageNo,int pageSize,long articleId,String articleType,AsyncHttpResponseHandler handler){
        RequestParams params = new RequestParams();
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        // All numbers go out as decimal strings, and articleType is passed through unchecked.
        params.put("pageNo",String.valueOf(pageNo));
        params.put("pageSize",String.valueOf(pageSize));
        params.put("articleId",String.valueOf(articleId));
        params.put("articleType",articleType);
        HttpClientUtils.post(UrlCenter.buildUrl("/APP/family/comment/list"),params,handler);
    }

    /**
     * 评论跳蚤街商品
     * @param articleId [项目id]
     * @param articleType [二手market,租房house,心得订单order]
     * @param comment [内容]
     * @param parentId [父评论id（评论为0,回复其他评论为父评论id）]
     * @param handler
     */
    public void addFleaStreetComment(long articleId,String articleType,String comment,long parentId,AsyncHttpResponseHandler handler){
        RequestParams params = new RequestParams();
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        params.put("articleId",String.valueOf(articleId));
        params.put("articleType",articleType);
        params.put("comment",comment);
        // A parentId of 0 leaves the field out for a top-level comment; a nonzero id, e.g. 15, is
        // sent as "15" so the comment is a reply.
        if(parentId!=0){
            params.put("parentId",String.valueOf(parentId));
        }
        HttpClientUtils.post(UrlCenter.buildUrl("/APP/family/comment/add"),params,handler);
    }

    /**
     * 删除跳蚤街评论
     * @param id [评论id]
     * @param handler
     */
    public void deleteFleaStreetComment(long id,AsyncHttpResponseHandler handler){
        RequestParams params = new RequestParams();
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        // Only the comment id is added to the session fields.
        params.put("id",String.valueOf(id));
        HttpClientUtils.post(UrlCenter.buildUrl("/APP/family/comment/delete"),params,handler);
    }

    /*
   * 申请系统
   */

    /**
     * 申请系统列表
     * @param pageNo
     * @param pageSize
     * @param handler
     */
    public void applySystemList(int pageNo,int pageSize,AsyncHttpResponseHandler handler){
        RequestParams params = new RequestParams();
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        // Only the paging values are added, with no filter fields.
        params.put("pageNo",String.valueOf(pageNo));
        params.put("pageSize",String.valueOf(pageSize));
        HttpClientUtils.post(UrlCenter.buildUrl("/APP/family/activity/list"),params,handler);
    }

    /**
     * 申请系统具体显示内容
     * @param id
     * @param handler
     */
    public void applySystemDetail(long id,AsyncHttpResponseHandler handler){
        RequestParams params = new RequestParams();
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        // The id is sent under "id" here but under "activityId" in applySystemJoin and
        // applySystemQuit.
        params.put("id",String.valueOf(id));
        HttpClientUtils.post(UrlCenter.buildUrl("/APP/family/activity/detail"),params,handler);
    }

    /**
     * 申请系统加入
     * @param id [系统id]
     * @param num [份额:(保持为0)]
     * @param handler
     */
    public void applySystemJoin(long id,int num,AsyncHttpResponseHandler handler){
        RequestParams params = new RequestParams();
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        // The id argument goes out as "activityId", and num is always sent.
        params.put("activityId",String.valueOf(id));
        params.put("num",String.valueOf(num));
        HttpClientUtils.post(UrlCenter.buildUrl("/APP/family/activity/join"),params,handler);
    }

    /**
     * 申请系统退出
     * @param id [系统id]
     * @param handler
     */
    public void applySystemQuit(long id,AsyncHttpResponseHandler handler){
        RequestParams params = new RequestParams();
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        // Uses the same "activityId" field as applySystemJoin, without num.
        params.put("activityId",String.valueOf(id));
        HttpClientUtils.post(UrlCenter.buildUrl("/APP/family/activity/quit"),params,handler);
    }

    /*
   * 优惠店
   */

    /**
     * 具体餐厅列表
     * @param pageNo
     * @param pageSize
     * @param type [团购或当面展示优惠团购[0:团购,1:当面优惠]]
     * @param handler
     */
    public void preferentialRestuarantList(int pageNo,int pageSize,String type,AsyncHttpResponseHandler handler){
        RequestParams params = new RequestParams();
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        params.put("pageNo",String.valueOf(pageNo));
        params.put("pageSize",String.valueOf(pageSize));
        // type is optional and left out when null or empty.
        if(!StringUtils.isNullOrEmpty(type)){
            params.put("type",type);
        }
        HttpClientUtils.post(UrlCenter.buildUrl("/APP/family/sale/list"),params,handler);
    }

    /**
     * 餐厅具体优惠
     * @param id
     * @param handler
     */
    public void preferentialRestuarantDetail(long id,AsyncHttpResponseHandler handler){
        RequestParams params = new RequestParams();
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        // Only the id is added to the session fields.
        params.put("id",String.valueOf(id));
        HttpClientUtils.post(UrlCenter.buildUrl("/APP/family/sale/detail"),params,handler);
    }

    /*
   * mi币
   */

    /**
     * mi币是否能收取
     * @param pageNo
     * @param pageSize
     * @param handler
     */
    public void miMoneyList(int pageNo,int pageSize,AsyncHttpResponseHandler handler){
        RequestParams params = new RequestParams();
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        // Only the paging values are added.
        params.put("pageNo",String.valueOf(pageNo));
        params.put("pageSize",String.valueOf(pageSize));
        HttpClientUtils.post(UrlCenter.buildUrl("/APP/family/fare/mibi/list"),params,handler);
    }

    /**
     * mi币收取
     * @param id
     * @param handler
     */
    public void receiveMiMoney(long id,AsyncHttpResponseHandler handler){
        RequestParams params = new RequestParams();
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        // Only the id is added to the session fields.
        params.put("id",String.valueOf(id));
        HttpClientUtils.post(UrlCenter.buildUrl("/APP/family/fare/mibi/receive"),params,handler);
    }

    /*
    * 互动
    */

    /**
     * 互动的获取列表
     * @param pageNo
     * @param pageSize
     * @param topic [主题前缀]
     * @param handler
     */
    public void getInteractiveList(int pageNo,int pageSize,String topic,AsyncHttpResponseHandler handler){
        RequestParams params = new RequestParams();
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        params.put("pageNo",String.valueOf(pageNo));
        params.put("pageSize",String.valueOf(pageSize));
        // topic is left out only when it is null or empty before any stripping.
        if(!StringUtils.isNullOrEmpty(topic)){
            // Every "#" is removed, e.g. "#lunch#" becomes "lunch"; replaceAll treats "#"
            // literally. A topic of just "#" passes the check above and is then sent as an empty
            // string.
            if(topic.contains("#")){
                //去除所有#
                topic = topic.replaceAll("#", "");
                params.put("topic",topic);
            }else{
                params.put("topic",topic);
            }
        }
        HttpClientUtils.post(UrlCenter.buildUrl("/APP/family/community/list"),params,handler);
    }

    /**
     * 互动信息的发布
     * @param content [内容]
     * @param picUrl [图片地址]
     * @param handler
     */
    public void sendOneInteractive(String content,String picUrl,AsyncHttpResponseHandler handler){
        RequestParams params = new RequestParams();
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        // content is always sent; picUrl is added only when non-empty.
        params.put("content",content);
        if(!StringUtils.isNullOrEmpty(picUrl)){
            params.put("picUrl",picUrl);
        }
        HttpClientUtils.post(UrlCenter.buildUrl("/APP/family/community/save"),params,handler);
    }

    /**
     * 删除互动信息
     * @param id
     * @param handler
     */
    public void deleteOneInteractive(long id,AsyncHttpResponseHandler handler){
        RequestParams params = new RequestParams();
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        // Only the id is added to the session fields.
        params.put("id",String.valueOf(id));
        HttpClientUtils.post(UrlCenter.buildUrl("/APP/family/community/delete"),params,handler);
    }

    /**
     * 获取某用户发布的互动信息列表
     * @param pageNo
     * @param pageSize
     * @param username
     * @param handler
     */
    public void getInteractiveListOfUser(int pageNo,int pageSize,String username,AsyncHttpResponseHandler handler){
        RequestParams params = new RequestParams();
        // The session user goes in "sam", while the username argument picks whose posts are
        // listed.
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        params.put("pageNo",String.valueOf(pageNo));
        params.put("pageSize",String.valueOf(pageSize));
        params.put("username",username);
        HttpClientUtils.post(UrlCenter.buildUrl("/APP/family/community/user"),params,handler);
    }

    /**
     * 对互动信息的赞和取消赞
     * @param articleId
     * @param articleType
     * @param up [是赞[true]还是取消赞[false]]
     * @param handler
     */
    public void addFavourOrUnfavour(long articleId,String articleType,boolean up,AsyncHttpResponseHandler handler){
        RequestParams params = new RequestParams();
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        params.put("articleId",String.valueOf(articleId));
        params.put("articleType",articleType);
        // up is sent as "true" or "false".
        params.put("up",String.valueOf(up));
        HttpClientUtils.post(UrlCenter.buildUrl("/APP/family/favour/add"),params,handler);
    }

    /*
   * 公告
   */

    /**
     * 公告或资讯的列表
     * @param pageNo
     * @param pageSize
     * @param type [据所传的type判断获取公告列表还是资讯列表]
     * @param handler
     */
    public void getNewsAnnounceList(int pageNo,int pageSize,String type,AsyncHttpResponseHandler handler){
        RequestParams params = new RequestParams();
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        params.put("pageNo",String.valueOf(pageNo));
        params.put("pageSize",String.valueOf(pageSize));
        // type is passed through unchecked.
        params.put("type",type);
        HttpClientUtils.post(UrlCenter.buildUrl("/APP/family/article/list"),params,handler);
    }

    /**
     * 资讯或公告的详情
     * @param id
     * @param type [据所传的type判断获取公告详情还是资讯详情]
     * @param handler
     */
    public void getNewsAnnounceDetail(long id,String type,AsyncHttpResponseHandler handler){
        RequestParams params = new RequestParams();
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        // Both id and type are sent, so the same id can be looked up under different types.
        params.put("id",String.valueOf(id));
        params.put("type",type);
        HttpClientUtils.post(UrlCenter.buildUrl("/APP/family/article/detail"),params,handler);
    }

    /*
   * 投诉
   */

    /**
     * 无法打卡处理
     * @param username
     * @param idCard [身份证号码]
     * @param employeeNo [员工号]
     * @param oldPhone [原有的手机号码(可选)]
     * @param newPhone [新号码]
     * @param handler
     */
    public void phoneComplaints(String username,String idCard,String employeeNo,String oldPhone,String newPhone,AsyncHttpResponseHandler handler){
        // No session fields are sent; the request carries only the identity data passed in, so it
        // can be made without a logged-in user.
        RequestParams params = new RequestParams();
        params.put("username",username);
        params.put("idNumber",idCard);
        params.put("employeeNumber",employeeNo);
        params.put("oldPhoneNumber",oldPhone);
        params.put("phoneNumber",newPhone);
        // The target is an absolute address handed to UrlCenter.server rather than a path handed
        // to buildUrl. oldPhone is sent even when null or empty, since it is not checked.
        HttpClientUtils.post(UrlCenter.server("https://account.example/API/appeal"),params,handler);

    }

    /**
     * 打卡功能
     *
     * @param longitude   经度
     * @param latitude    维度
     * @param location    地址
     * @param handler
     */
    public void employeeCheckIn(String longitude, String latitude, String location, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Coordinates and address are sent as the strings given, with no range check on longitude
        // or latitude.
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("location", location);
        HttpClientUtils.post(UrlCenter.buildUrl("/APP/family/check/checkIn"), params, handler);
    }

    /**
     * 获得用户打卡的状态信息
     *
     * @param handler
     */
    public void getCheckInStatus(AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Only the session fields are sent.
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        HttpClientUtils.post(UrlCenter.buildUrl("/APP/family/check/getCheckinStatus"), params, handler);
    }

    /**
     * 打卡信息的具体内容
     *
     * @param start   [开始日期 yyyyMMdd]
     * @param end     [结束日期yyyyMMdd]
     * @param handler
     */
    public void getCheckInStatusList(String start, String end, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        // start and end are passed through unchecked; the parameter comments expect yyyyMMdd.
        params.put("start", start);
        params.put("end", end);
        HttpClientUtils.post(UrlCenter.buildUrl("/APP/family/check/getMyCheckinData"), params, handler);
    }

    /**
     * 用户签到
     * @param longitude  经度
     * @param latitude  纬度
     * @param location  地址
     * @param handler
     */
    public void signIn(String longitude, String latitude, String location, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Same fields as employeeCheckIn, posted to the sign-in path.
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("location", location);
        HttpClientUtils.post(UrlCenter.buildUrl("/APP/family/sign/signIn"), params, handler);
    }

    /**
     * 获得用户签到的状态信息
     *
     * @param handler
     */
    public void getSignInStatus(AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Same request shape as getCheckInStatus, aimed at the sign-in status path.
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        HttpClientUtils.post(UrlCenter.buildUrl("/APP/family/sign/getSigninStatus"), params, handler);
    }

    /**
     * 签到信息的具体内容
     *
     * @param start   [开始日期 yyyyMMdd]
     * @param end     [结束日期yyyyMMdd]
     * @param handler
     */
    public void getSignInStatusList(String start, String end, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("sam", AppAplication.getSelf().getUserInfo().username);
        params.put("accessPass", AppAplication.getSelf().getUserInfo().accessPass);
        // Mirrors getCheckInStatusList, posted to the sign-in data path.
        params.put("start", start);
        params.put("end", end);
        HttpClientUtils.post(UrlCenter.buildUrl("/APP/family/sign/getMySigninData"), params, handler);
    }

    /**
     * Looks up a content type from the file name through the platform's FileNameMap and returns
     * null when nothing matches. uploadPicture uses it to label the uploaded stream. Being static,
     * it needs no instance.
     */
    public static String getMimeType(String fileUrl)
            throws java.io.IOException {
        // The map is fetched on every call, and nothing is cached in this class.
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        return fileNameMap.getContentTypeFor(fileUrl);
    }
}
