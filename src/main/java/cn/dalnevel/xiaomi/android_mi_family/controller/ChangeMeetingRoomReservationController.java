/*
 * Sends a meeting-room reservation status change through the RequestAPI singleton.
 * changeRoomStatus stores the state, id and callback in fields and then calls getNetData, which
 * reads them back to build the request. The reply string goes to
 * HandleResponseUtils.handleRequestForString together with the stored callback.
 */
package cn.dalnevel.xiaomi.android_mi_family.controller;

import android.content.Context;

import cn.dalnevel.xiaomi.android_mi_family.inteface.MCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.net.MResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.net.RequestAPI;
import cn.dalnevel.xiaomi.android_mi_family.utils.HandleResponseUtils;

public class ChangeMeetingRoomReservationController {
    private Context mContext;
    private MCallback callback;
    private int id;
    private String state;

    public ChangeMeetingRoomReservationController(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The fields are overwritten on each call, and the reply handler reads the callback field when
     * the reply arrives. A second call made before the first reply lands therefore replaces the
     * callback that the first reply will use.
     */
    public void changeRoomStatus(String state,int id,final MCallback callback){
        this.state = state;
        this.id = id;
        this.callback=callback;
        getNetData();
    }

    private void getNetData(){
        RequestAPI
                .getInstance(mContext)
                .changeMyMeetingRoomStatus(state,id,
                        new MResponseHandler(mContext, new RequestCallback<String>() {
                            @Override
                            public void callBackSuccess(String object) {
                                // Whether the callback fires is left to handleRequestForString;
                                // this handler only forwards the string and the stored callback.
                                HandleResponseUtils.handleRequestForString(mContext, object, callback);
                            }

                            @Override
                            public void callBackFailure(String object) {

                            }
                        }));
    }
}
