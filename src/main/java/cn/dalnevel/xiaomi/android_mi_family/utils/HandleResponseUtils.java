/*
 * Turns a server reply into an entity, a list or a paging entity, returning null on every path
 * except success. Each method reads a "code" and dispatches on it the same way: the success code
 * yields the data, the failure code logs and toasts the message, the not-authorised code
 * constructs an MVerifyProxyController and calls proxyVerify, and the service-failure code toasts.
 * Because those cases are already reported to the user, a null result means the caller need not
 * show an error. The String methods parse the whole body with GsonUtils; the JSONObject methods
 * read fields with org.json. In the not-authorised case the context is cast to FragmentActivity,
 * so it must be one.
 */
package cn.dalnevel.xiaomi.android_mi_family.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.activity.login.MLoginActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.login.MVerifyPhoneActivity;
import cn.dalnevel.xiaomi.android_mi_family.controller.MVerifyProxyController;
import cn.dalnevel.xiaomi.android_mi_family.entity.AllMeetingLocationEntity;
import cn.dalnevel.xiaomi.android_mi_family.entity.BaseResultEntity;
import cn.dalnevel.xiaomi.android_mi_family.entity.CommonListEntity;
import cn.dalnevel.xiaomi.android_mi_family.global.Constant;
import cn.dalnevel.xiaomi.android_mi_family.inteface.MCallback;

import com.brivazo.tt.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HandleResponseUtils {
    private static final String LOG_TAG = "HandleResponseUtils";

    /**
     * Works like handleForBasicEntity but parses into AllMeetingLocationEntity and toasts the
     * message without checking it for emptiness.
     */
    public  static AllMeetingLocationEntity handleForBasicEntity_(Context context, String result){
        AllMeetingLocationEntity response= null;
        // The literal "CONNECTION_FAIL" marks a reply that never arrived; it is only logged, and
        // null is returned.
        if ("CONNECTION_FAIL".equals(result)) {//fail
            MiLog.log(LOG_TAG, context.getString(R.string.net_work_load_failure));
        } else {
            response = GsonUtils.jsonToObject(result, AllMeetingLocationEntity.class);
            if (response != null) {
                String code = response.getCode();
                if (Constant.STATE_CODE_SUCCESS.equals(code)) {//ok
                    return response;

                } else if (Constant.STATE_CODE_FAILURE.equals(code)) {
                    MiLog.log(LOG_TAG, response.getMessage());
                    ToastUtils.toast(response.getMessage());
                }   else if (Constant.STATE_CODE_NOT_OAUTH.equals(code)) {
                    MiLog.log(LOG_TAG, response.getMessage());
                    // 重新拉取token
                    new MVerifyProxyController((FragmentActivity) context).proxyVerify();
                }else if (Constant.SERVICE_FAILURE.equals(code)) {
                    ToastUtils.toast(response.getMessage());
                }
                // Reached for every code but success, including codes not listed above, which pass
                // silently.
                response = null;
            }
        }
        return response;
    }

    /**
     * The same reply dispatch as handleForBasicEntity_, but an empty message is replaced in the
     * log by the network-failure string and is not toasted on the failure code.
     */
    public  static BaseResultEntity handleForBasicEntity(Context context, String result){
        BaseResultEntity response= null;
        if ("CONNECTION_FAIL".equals(result)) {//fail
            MiLog.log(LOG_TAG, context.getString(R.string.net_work_load_failure));
        } else {
            response = GsonUtils.jsonToObject(result, BaseResultEntity.class);
            if (response != null) {
                String code = response.getCode();
                if (Constant.STATE_CODE_SUCCESS.equals(code)) {//ok
                    return response;

                } else if (Constant.STATE_CODE_FAILURE.equals(code)) {
                    if (!StringUtils.isNullOrEmpty(response.getMessage())) {
                        MiLog.log(LOG_TAG, response.getMessage());
                        ToastUtils.toast(response.getMessage());
                    } else {
                        MiLog.log(LOG_TAG, context.getString(R.string.net_work_load_failure));
                    }
                }   else if (Constant.STATE_CODE_NOT_OAUTH.equals(code)) {
                    if (!StringUtils.isNullOrEmpty(response.getMessage())) {
                        MiLog.log(LOG_TAG, response.getMessage());
                    } else {
                        MiLog.log(LOG_TAG, context.getString(R.string.net_work_load_failure));
                    }
                    // 重新拉取token
                    new MVerifyProxyController((FragmentActivity) context).proxyVerify();
                }else if (Constant.SERVICE_FAILURE.equals(code)) {
                    ToastUtils.toast(response.getMessage());
                }
                response = null;
            }
        }
        return response;
    }

    /**
     * 处理请求响应的字符串
     *
     * @param context
     * @param result 请求响应的结果
     * @param callback 请求处理的回调
     */
    public static void handleRequestForString(Context context, String result, MCallback callback){
        if ("CONNECTION_FAIL".equals(result)) {//fail
            MiLog.log(LOG_TAG, context.getString(R.string.net_work_load_failure));
        } else {
            BaseResultEntity response = GsonUtils.jsonToObject(result, BaseResultEntity.class);
            if (response != null) {
                String code = response.getCode();
                if (Constant.STATE_CODE_SUCCESS.equals(code)) {//ok
                    callback.onCallBack();
                    return;

                } else if (Constant.STATE_CODE_FAILURE.equals(code)) {
                    MiLog.log(LOG_TAG, response.getMessage());
                    ToastUtils.toast(response.getMessage());
                } else if (Constant.STATE_CODE_NOT_OAUTH.equals(code)) {
                    MiLog.log(LOG_TAG, response.getMessage());
                    // 重新拉取token
                    new MVerifyProxyController((FragmentActivity) context).proxyVerify();
                } else if (Constant.SERVICE_FAILURE.equals(code)) {
                    ToastUtils.toast(response.getMessage());
                }
            }
        }
    }

    /**
     * 按照通用接口的常规数据结构{"code":”String“,"message":”String“,data:{}}进行发送请求后的解析，data中的json</br>
     * 数据结构与所传入的泛型实体类数据结构对应，data对应的类（泛型类）必须是实体对象，用GSON解析成该泛型的对象
     *
     * @param context
     * @param result
     * @param type 实体的类型
     * @return
     */
    public static <T> T handleRequestForEntity(Context context, JSONObject result, Class<T> type) {
        T t = null;
        if ("CONNECTION_FAIL".equals(result)) {//fail
            MiLog.log(LOG_TAG, context.getString(R.string.net_work_load_failure));
        } else {
            try {
                // getString throws JSONException when "code" or "message" is missing, even on
                // success; the catch below then returns null.
                String code = result.getString("code");
                String message = result.getString("message");
                if (Constant.STATE_CODE_SUCCESS.equals(code)) {
                    // When "data" holds an object, getString returns its JSON text, which
                    // GsonUtils then parses into type.
                    String data =  result.getString("data");
                    t = GsonUtils.jsonToObject(data, type);

                }  else if (Constant.STATE_UPGRADE_APP_CODE.equals(code))  {
                    // The upgrade code is parsed like success, so the caller gets the data and has
                    // to tell the two apart itself.
                    String data =  result.getString("data");
                    t = GsonUtils.jsonToObject(data, type);

                } else if (Constant.STATE_CODE_FAILURE.equals(code)) {
                    MiLog.log(LOG_TAG, message);
                    ToastUtils.toast(message);
                } else if (Constant.STATE_CODE_NOT_OAUTH.equals(code)) {
                    MiLog.log(LOG_TAG, message);
                    // On the login screen itself the proxyVerify step is skipped.
                    if(!(context instanceof MLoginActivity)) {
                        // 重新拉取token
                        new MVerifyProxyController((FragmentActivity) context).proxyVerify();
                    }
                } else if (Constant.STATE_CODE_LOGIN_LIMIT.equals(code)) {
                    // The login-limit code is acted on only from MLoginActivity: it toasts, opens
                    // MVerifyPhoneActivity and finishes the login screen; from any other context
                    // it is ignored.
                    if (context instanceof MLoginActivity) {
                        ToastUtils.toast(message);
                        context.startActivity(new Intent(context, MVerifyPhoneActivity.class));
                        ((MLoginActivity)context).finish();
                    }
                } else if (Constant.SERVICE_FAILURE.equals(code)) {
                    ToastUtils.toast(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return t;
        }
        return null;
    }

    /**
     * 对未知的json数组进行解析，一个个解析<br/>
     * 解析json数据中对应的实体类，返回对象类型的列表
     *
     * @param context
     * @param result
     * @param type 实体的类型
     * @return
     */
    public static <T> List<T> handleJsonToList(Context context, JSONObject result, Class<T> type) {
        List<T> tList = null;
        if ("CONNECTION_FAIL".equals(result)) {//fail
            MiLog.log(LOG_TAG, context.getString(R.string.net_work_load_failure));
        } else {
            tList = new ArrayList<T>();
            try {
                String code = result.optString("code");
                String message = result.optString("message");
                if (Constant.STATE_CODE_SUCCESS.equals(code)) {//ok
                    JSONArray dataArray = result.optJSONArray("data");
                    if (dataArray != null && dataArray.length() > 0) {
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject itemJsonObject = dataArray.getJSONObject(i);
                            // Each element is converted on its own with GsonUtils.fromJson into
                            // type.
                            T tItem = GsonUtils.fromJson(itemJsonObject, type);
                            tList.add(tItem);
                        }
                        return tList;
                    }
                } else if (Constant.STATE_CODE_FAILURE.equals(code)) {
                    MiLog.log(LOG_TAG, message);
                    ToastUtils.toast(message);
                } else if (Constant.STATE_CODE_NOT_OAUTH.equals(code)) {
                    MiLog.log(LOG_TAG, message);

                    // 重新拉取token
                    new MVerifyProxyController((FragmentActivity) context).proxyVerify();
                } else if (Constant.SERVICE_FAILURE.equals(code)) {
                    ToastUtils.toast(message);
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        return null;
    }

    public static <T> List<T> handleJsonToListWithLabel(Context context, JSONObject result, Class<T> type, String labelStr) {
        List<T> tList = null;
        if ("CONNECTION_FAIL".equals(result)) {//fail
            MiLog.log(LOG_TAG, context.getString(R.string.net_work_load_failure));
        } else {
            tList = new ArrayList<T>();
            try {
                String code = result.optString("code");
                String message = result.optString("message");
                if (Constant.STATE_CODE_SUCCESS.equals(code)) {//ok
                    // "data" is read as text and parsed again, so it must be an object holding an
                    // array under labelStr, e.g. {"data":{"items":[...]}} with labelStr "items". A
                    // missing "data" gives "", which the JSONObject constructor rejects, so null
                    // is returned.
                    JSONArray dataArray = new JSONObject(result.optString("data")).optJSONArray(labelStr);
                    if (dataArray != null && dataArray.length() > 0) {
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject itemJsonObject = dataArray.getJSONObject(i);
                            T tItem = GsonUtils.fromJson(itemJsonObject, type);
                            tList.add(tItem);
                        }
                        return tList;
                    }
                } else if (Constant.STATE_CODE_FAILURE.equals(code)) {
                    MiLog.log(LOG_TAG, message);
                    ToastUtils.toast(message);
                } else if (Constant.STATE_CODE_NOT_OAUTH.equals(code)) {
                    MiLog.log(LOG_TAG, message);
                    // 重新拉取token
                    new MVerifyProxyController((FragmentActivity) context).proxyVerify();
                } else if (Constant.SERVICE_FAILURE.equals(code)) {
                    ToastUtils.toast(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        return null;
    }

    /**
     * Success requires an object under "data" with all seven paging fields; getInt and getString
     * throw for any missing one and the method returns null. The "result" array is kept as a raw
     * JSONArray and is not converted to entities.
     */
    public static CommonListEntity handleJsonToCommonList(Context context, JSONObject result) {
        CommonListEntity commonListEntity = null;
        if ("CONNECTION_FAIL".equals(result)) {//fail
            MiLog.log(LOG_TAG, context.getString(R.string.net_work_load_failure));
        } else {
            commonListEntity = new CommonListEntity();
            try {
                String code = result.optString("code");
                String message = result.optString("message");
                if (Constant.STATE_CODE_SUCCESS.equals(code)) {//ok
                    JSONObject jsonObject = result.optJSONObject("data");
                    if (jsonObject != null) {
                        commonListEntity.pageNo = jsonObject.getInt("pageNo");
                        commonListEntity.pageSize = jsonObject.getInt("pageSize");
                        commonListEntity.totalCount = jsonObject.getInt("totalCount");
                        commonListEntity.totalPages = jsonObject.getInt("totalPages");
                        commonListEntity.descOrder = jsonObject.getString("descOrder");
                        commonListEntity.ascOrder = jsonObject.getString("ascOrder");
                        commonListEntity.result = jsonObject.getJSONArray("result");

                        return commonListEntity;
                    }

                } else if (Constant.STATE_CODE_FAILURE.equals(code)) {
                    MiLog.log(LOG_TAG, message);
                    ToastUtils.toast(message);
                } else if (Constant.STATE_CODE_NOT_OAUTH.equals(code)) {
                    MiLog.log(LOG_TAG, message);
                    // 重新拉取token
                    new MVerifyProxyController((FragmentActivity) context).proxyVerify();
                } else if (Constant.SERVICE_FAILURE.equals(code)) {
                    ToastUtils.toast(message);
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        return null;
    }
}
