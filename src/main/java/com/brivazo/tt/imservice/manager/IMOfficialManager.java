/*
 * Keeps an in-memory cache of official accounts, keyed by peer id, filled first from the local
 * database and then refreshed from the server. After login, the database rows are loaded, a list
 * request is sent, and the server's per-account versions are compared with the cached ones so that
 * only changed or unknown accounts are fetched in a detail request. Recent-session updates arrive
 * through EventBus and trigger detail requests for official sessions too. Detail responses update
 * both the map and the database, then post a sticky OfficialEvent that marks the cache ready for
 * the UI getters.
 */
package com.brivazo.tt.imservice.manager;

import com.brivazo.tt.DB.DBInterface;
import com.brivazo.tt.DB.entity.OfficialEntity;
import com.brivazo.tt.DB.entity.SessionEntity;
import com.brivazo.tt.imservice.event.OfficialEvent;
import com.brivazo.tt.imservice.event.SessionEvent;
import com.brivazo.tt.protobuf.IMBaseDefine;
import com.brivazo.tt.protobuf.IMOfficial;
import com.brivazo.tt.protobuf.helper.ProtoBuf2JavaBean;
import com.brivazo.tt.utils.IMUIHelper;
import com.brivazo.tt.utils.Logger;
import com.brivazo.tt.utils.pinyin.PinYin;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IMOfficialManager extends IMManager {


    /**
     * Eagerly created single instance; it is also the object registered with and unregistered from
     * EventBus.
     */
    private static IMOfficialManager inst = new IMOfficialManager();

    public static IMOfficialManager instance() {
        return inst;
    }

    private Logger logger = Logger.getLogger(IMOfficialManager.class);

    private IMSocketManager imSocketManager = IMSocketManager.instance();
    private IMLoginManager imLoginManager = IMLoginManager.instance();
    private DBInterface dbInterface = DBInterface.instance();

    /**
     * Shared by the database load, both server responses and every UI getter; the getter below
     * hands out this same map.
     */
    private Map<Integer, OfficialEntity> officialMap = new ConcurrentHashMap<>();
    /**
     * Becomes true only when triggerEvent receives an info event, and reset sets it back to false.
     */
    private boolean isOfficialReady = false;


    @Override
    public void doOnStart() {
        // Starts each run with an empty cache; isOfficialReady is left as it is.
        officialMap.clear();
    }

    /**
     * The local load must run before the network request, so that onRepNormalOfficialList can
     * compare server versions against the cached database versions instead of fetching every
     * account.
     */
    public void onNormalLoginOk(){
        onLocalLoginOk();
        onLocalNetOk();
    }

    /**
     * 本地加载数据完毕ok
     */
    public void onLocalLoginOk() {
        logger.i("official#loadFromDb");

        // The guard keeps repeated login callbacks from registering the same subscriber twice.
        // Sticky registration also delivers the last posted SessionEvent, so a session list that
        // was ready before this call still triggers onEvent.
        if (!EventBus.getDefault().isRegistered(inst)) {
            EventBus.getDefault().registerSticky(inst);
        }
        List<OfficialEntity> localOfficialInfoList = dbInterface.loadAllOfficial();
        for (OfficialEntity officialInfo : localOfficialInfoList) {
            officialMap.put(officialInfo.getPeerId(), officialInfo);
        }
    }

    /**
     * 网络可用，从服务端拉取官方号列表
     */
    public void onLocalNetOk() {
        reqGetNormalOfficialList();
    }

    @Override
    public void reset() {
        // After this call the manager no longer receives SessionEvents until onLocalLoginOk
        // registers it again.
        isOfficialReady = false;
        officialMap.clear();
        EventBus.getDefault().unregister(inst);
    }

    /**
     * Only the recent-session update is handled; every other SessionEvent value is ignored.
     */
    public void onEvent(SessionEvent event){
        switch (event) {
            case RECENT_SESSION_LIST_UPDATE:
                loadSessionOfficialInfo();
                break;
        }
    }

    /**
     * Both handled event types mark the cache ready. The event is posted sticky, so a screen that
     * subscribes later still receives the latest official state.
     */
    public synchronized void triggerEvent(OfficialEvent event) {
        switch (event.getEvent()) {
            case OFFICIAL_INFO_OK:
                isOfficialReady = true;
                break;
            case OFFICIAL_INFO_UPDATED:
                isOfficialReady = true;
                break;
        }
        EventBus.getDefault().postSticky(event);
    }


    private void loadSessionOfficialInfo(){
        logger.i("official#loadSessionOfficialInfo");
        List<SessionEntity> sessionInfoList = IMSessionManager.instance().getRecentSessionList();
        List<IMBaseDefine.OfficialVersionInfo> needReqList = new ArrayList<>();
        for(SessionEntity sessionInfo:sessionInfoList){

            // Defaults to 0 for an account not yet in the cache, so the server is asked for it in
            // full.
            int version = 0;
            // 只处理官方号会话
            if(sessionInfo.getPeerType() != 4){
                continue;
            }
            OfficialEntity existOfficial = null;
            if(officialMap.containsKey(sessionInfo.getPeerId())){
                existOfficial = officialMap.get(sessionInfo.getPeerId());
                version = existOfficial.getVersion();
            }
            // Unlike the list-response path, this sends the cached version. For example, a cached
            // account at version 3 is requested with 3.
            IMBaseDefine.OfficialVersionInfo versionInfo = IMBaseDefine.OfficialVersionInfo.newBuilder().setVersion(version).setOfficialId(sessionInfo.getPeerId()).build();
            needReqList.add(versionInfo);
        }
        // With no official sessions, no request is sent, which avoids the error log in
        // reqGetOfficialDetailInfo.
        if(needReqList.size() > 0){
            reqGetOfficialDetailInfo(needReqList);
        }
    }

    /**
     * 向服务端请求官方号列表
     */
    private void reqGetNormalOfficialList() {
        logger.i("official#reqGetNormalOfficialList");
        int loginId = imLoginManager.getLoginId();

        IMOfficial.IMNormalOfficialListReq normalOfficialListReq =
                IMOfficial.IMNormalOfficialListReq.newBuilder().setUserId(loginId).build();

        // The request goes out on service 9, command 2305; the reply reaches
        // onRepNormalOfficialList.
        int sid = 9;
        int cid = 2305;

        imSocketManager.sendRequest(normalOfficialListReq, sid, cid);
        logger.i("official#send packet to server");
    }

    public void onRepNormalOfficialList(IMOfficial.IMNormalOfficialListRsp normalOfficialListRsp) {
        logger.i("official#onRepNormalOfficialList");
        int officialSize = normalOfficialListRsp.getOfficialVersionListCount();
        logger.i("official#onRepNormalOfficialList cnt:%d",officialSize);
        List<IMBaseDefine.OfficialVersionInfo> versionInfoList = normalOfficialListRsp.getOfficialVersionListList();
        List<IMBaseDefine.OfficialVersionInfo> needInfoList = new ArrayList<>();
        for (IMBaseDefine.OfficialVersionInfo  officialVersionInfo : versionInfoList) {
            int officialId = officialVersionInfo.getOfficialId();
            int version = officialVersionInfo.getVersion();
            // Example: if id 7 is cached at version 3 and the server reports 3, it is skipped. If
            // the server reports 4, or id 7 is not cached, it is requested.
            if (officialMap.containsKey(officialId)) {
                OfficialEntity existOfficial = officialMap.get(officialId);
                if (existOfficial.getVersion() == version) {
                    continue;
                }
            }
            // Changed accounts are always requested with version 0 rather than the cached version.
            IMBaseDefine.OfficialVersionInfo versionInfo =
                    IMBaseDefine.OfficialVersionInfo.newBuilder().setVersion(0).setOfficialId(officialId).build();
            needInfoList.add(versionInfo);
        }
        if (needInfoList.size() > 0) {
            reqGetOfficialDetailInfo(needInfoList);
        }
    }
    /**
     * Forces a full fetch of one account by sending version 0, whatever is cached.
     */
    public void reqOfficialDetailInfo(int officialId){

        IMBaseDefine.OfficialVersionInfo officialVersionInfo = IMBaseDefine.OfficialVersionInfo.newBuilder()
                .setOfficialId(officialId).setVersion(0).build();
        ArrayList<IMBaseDefine.OfficialVersionInfo> list = new ArrayList<>();
        list.add(officialVersionInfo);
        reqGetOfficialDetailInfo(list);
    }

    public void reqGetOfficialDetailInfo(List<IMBaseDefine.OfficialVersionInfo> versionInfoList) {
        logger.i("official#reqGetOfficialDetailInfo");

        // A null or empty list is logged and dropped without sending anything.
        if (versionInfoList == null || versionInfoList.size() <= 0) {
            logger.e("official#reqGetOfficialDetailInfo# please check your params,cause by empty/null");
            return;
        }

        int loginId = imLoginManager.getLoginId();
        IMOfficial.IMOfficialInfoListReq officialInfoListReq =
                IMOfficial.IMOfficialInfoListReq.newBuilder().setUserId(loginId).addAllOfficialVersionList(versionInfoList).build();

        int sid = 9;
        // Uses the same service as the list request with command 2307; the reply reaches
        // onRepOfficialDetailInfo.
        int cid = 2307;
        imSocketManager.sendRequest(officialInfoListReq, sid, cid);
    }

    public void onRepOfficialDetailInfo(IMOfficial.IMOfficialInfoListRsp officialInfoListRsp) {
        logger.i("official#onRepOfficialDetailInfo");
        int officialSize = officialInfoListRsp.getOfficialInfoListCount();
        int userId = officialInfoListRsp.getUserId();
        int loginId = imLoginManager.getLoginId();
        logger.i("official#onRepOfficialDetailInfo cnt:%d",officialSize);

        // The response is applied only if it has entries and its user id equals the current login
        // id, so a reply addressed to another user id does not change this cache.
        if (officialSize > 0 && userId == loginId) {
            ArrayList<OfficialEntity> needDb = new ArrayList<>();
            List<IMBaseDefine.OfficialInfo> officialInfoList = officialInfoListRsp.getOfficialInfoListList();
            for (IMBaseDefine.OfficialInfo officialInfo : officialInfoList) {
                OfficialEntity officialEntity = ProtoBuf2JavaBean.getOfficialEntity(officialInfo);
                // A new entity replaces any cached one with the same peer id, so the server's data
                // wins over what was loaded from the database.
                officialMap.put(officialEntity.getPeerId(),officialEntity);
                needDb.add(officialEntity);
            }
            dbInterface.batchInsertOrUpdateOfficial(needDb);
            // Fired once per response after the database write, not once for each account.
            triggerEvent(new OfficialEvent(OfficialEvent.Event.OFFICIAL_INFO_UPDATED));
        }else
        {
            logger.i("official#onRepOfficialDetailInfo size empty or userid[%d]\u2260 loginId[%d]",userId,loginId);
        }
    }


    /***********************界面接口*********************************/
    public List<OfficialEntity> getNormalOfficialList() {

        // Builds a new list on every call from the entries whose official type is 0, in the map's
        // iteration order.
        List<OfficialEntity> normalOfficialList = new ArrayList<>();
        for (Map.Entry<Integer, OfficialEntity> entry : officialMap.entrySet()) {
            OfficialEntity official = entry.getValue();
            if (official != null) {
                if (official.getOfficialType() == 0) {
                    normalOfficialList.add(official);
                }
            }
        }
        return normalOfficialList;
    }

    public List<OfficialEntity> getNormalOfficialSortedList(){

        List<OfficialEntity> officialList = getNormalOfficialList();
        Collections.sort(officialList, new Comparator<OfficialEntity>() {
            @Override
            public int compare(OfficialEntity entity1, OfficialEntity entity2) {
                // Pinyin is computed lazily from the main name and stored in the entity's pinyin
                // element, so later sorts reuse it. The comparison then ignores case.
                if (entity1.getPinyinElement().pinyin == null) {
                    PinYin.getPinYin(entity1.getMainName(), entity1.getPinyinElement());
                }
                if (entity2.getPinyinElement().pinyin == null) {
                    PinYin.getPinYin(entity2.getMainName(), entity2.getPinyinElement());
                }
                return entity1.getPinyinElement().pinyin.compareToIgnoreCase(entity2.getPinyinElement().pinyin);
            }
        });
        return officialList;
    }

    /**
     * 查找某个官方号信息
     */
    public OfficialEntity findOfficial(int officialId) {
        logger.d("official#findOfficial officialId:%s",officialId);
        // Returns null for an id that is not cached; a caller can use reqOfficialDetailInfo to
        // fetch it.
        if (officialMap.containsKey(officialId)) {
            return officialMap.get(officialId);
        }
        return null;
    }


    /**
     * Unlike getNormalOfficialList, this searches accounts of every official type and leaves
     * matching to IMUIHelper.handleOfficialSearch.
     */
    public List<OfficialEntity> getSearchAllOfficialList(String key) {
        List<OfficialEntity> searchList = new ArrayList<>();
        for (Map.Entry<Integer, OfficialEntity> entry : officialMap.entrySet()) {
            OfficialEntity officialEntity = entry.getValue();
            if (IMUIHelper.handleOfficialSearch(key, officialEntity)) {
                searchList.add(officialEntity);
            }
        }
        return searchList;
    }

    public Map<Integer, OfficialEntity> getOfficialMap() {
        // Returns the live cache rather than a copy, so changes made through it affect the
        // manager.
        return this.officialMap;
    }

    public boolean isOfficialReady() {
        return isOfficialReady;
    }

}
