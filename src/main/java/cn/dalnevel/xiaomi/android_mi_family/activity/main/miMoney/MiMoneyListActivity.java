/*
 * Shows the user's mi money records as a paged list. onCreate sends the request for page 1 and
 * then hands the list view to XListViewController. The controller's loadForPage callback sets
 * pageNo and requests again. Each successful response is parsed by the controller into
 * MiMoneyEntity items, which replace the adapter's contents.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.main.miMoney;

import android.os.Bundle;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.adapter.main.MiMoneyListAdapter;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseActivity;
import cn.dalnevel.xiaomi.android_mi_family.controller.XListViewController;
import cn.dalnevel.xiaomi.android_mi_family.entity.MiMoneyEntity;
import cn.dalnevel.xiaomi.android_mi_family.inteface.FragmentCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.net.MJsonResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.view.refreshview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/****************************************
 * 功能说明: 米币查询
 *
 ***************************************/
public class MiMoneyListActivity extends BaseActivity {

    private XListView listView;
    private XListViewController<MiMoneyEntity> controller;
    private List<MiMoneyEntity> dataLists = new ArrayList<>();
    private MiMoneyListAdapter adapter;
    /**
     * The page to request. It starts at 1 and changes only through the controller's page callback.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_mi_money_list_layout, LAYOUT_TYPE_HEADER);
        setHeaderBar(getString(R.string.page_of_mi_money_list));
        listView = (XListView) findViewById(R.id.xlist_view);
        adapter = new MiMoneyListAdapter(mContext, dataLists);
        listView.setAdapter(adapter);
        getNetData();
        // The controller is created after the first request has been sent, and the success
        // callback reads it when the response is handled.
        controller = new XListViewController<MiMoneyEntity>(mContext, listView);
        controller.loadForPage(new FragmentCallback<Integer>() {
            @Override
            public void onCallBack(Integer object) {
                pageNo = object;
                getNetData();
            }
        });

    }

    /**
     * Requests page pageNo with a page size of 10. isFirstLoad is cleared on first use, so the
     * loading dialog appears only for the first request. finishDialog runs on both success and
     * failure.
     */
    private void getNetData() {
        if (isFirstLoad) {
            showDialog(getString(R.string.being_loading));
            isFirstLoad = false;
        }
        //全局请求类
        request.miMoneyList(pageNo, 10, new MJsonResponseHandler(mContext, new RequestCallback<JSONObject>() {
            @Override
            public void callBackSuccess(JSONObject object) {
                controller.handleListViewData(object, MiMoneyEntity.class, new FragmentCallback<List<MiMoneyEntity>>() {
                    @Override
                    public void onCallBack(List<MiMoneyEntity> object) {
                        // The list is replaced, not appended to: whatever the controller passes
                        // back becomes its whole content.
                        dataLists.clear();
                        dataLists.addAll(object);
                        adapter.update(dataLists);
                    }
                });
                finishDialog();
            }
            @Override
            public void callBackFailure(JSONObject object) {
                // On failure the list is left as it was.
                finishDialog();
            }
        }));
    }
}
