/*
 * Shows the current user's own goods or house listings, depending on the integer "type" extra,
 * which is passed on to the server request, the adapter and the detail screen. onCreate sets the
 * header, builds the list and its click handler, then requests page 1 with 10 entries per page.
 * The JSON result is converted to FleaStreetItemEntity objects and copied into dataLists, the same
 * list the adapter was built with. Tapping a row opens FleaStreetDetailActivity with that item's
 * id.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.main.fleaStreet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.adapter.main.MyFleaStreetListAdapter;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseActivity;
import cn.dalnevel.xiaomi.android_mi_family.entity.CommonListEntity;
import cn.dalnevel.xiaomi.android_mi_family.entity.FleaStreetItemEntity;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.net.MJsonResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.utils.HandleResponseUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.MConvertDataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyFleaStreetListActivity extends BaseActivity {
    private CommonListEntity entity;
    /**
     * Shared with the adapter: the adapter is created with this list and refreshed with it after
     * each load, so row positions index straight into it.
     */
    private List<FleaStreetItemEntity> dataLists = new ArrayList<FleaStreetItemEntity>();

    private LinearLayout ll_no_data;
    private int type;
    private ListView listView;
    private MyFleaStreetListAdapter adapter;

    /**
     * Paging parameters sent with the request; the code here only ever asks for the first page of
     * ten.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private int status = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_my_flea_street_list_layout, LAYOUT_TYPE_HEADER);

        type = getIntent().getIntExtra("type", -1);
        if (type == 0) {
            setHeaderBar(getString(R.string.page_of__my_second_goods));
        }
        else if (type == 1) {
            setHeaderBar(getString(R.string.page_of__my_house_rent));
        }

        initView();
        registerListener();
        // Runs after initView because the response callback uses the adapter, list view and
        // empty-state layout.
        getNetData();
    }

    /**
     * 获取网络数据
     */
    private void getNetData() {
        showDialog(getString(R.string.being_loading));

        request.getMyGoodsList(type, pageNo, pageSize, new MJsonResponseHandler(mContext, new RequestCallback<JSONObject>() {
            @Override
            public void callBackSuccess(JSONObject object) {
                entity = HandleResponseUtils.handleJsonToCommonList(mContext, object);
                // When the response cannot be turned into a list entity, nothing on screen changes
                // except that the dialog is dismissed.
                if (entity != null && entity.result != null) {
                    List<FleaStreetItemEntity> resultList = new MConvertDataUtils<FleaStreetItemEntity>().convertJsonArrayToEntityList(
                            entity.result, FleaStreetItemEntity.class);
                    if (resultList != null && resultList.size() > 0) {
                        // Clears and refills rather than reassigning, so the adapter and the item
                        // clicks keep seeing the same list instance.
                        dataLists.clear();
                        dataLists.addAll(resultList);
                        adapter.update(dataLists);
                    } 
                    else {
                        // An empty result hides the list and shows the no-data layout instead.
                        listView.setVisibility(View.GONE);
                        ll_no_data.setVisibility(View.VISIBLE);
                    }

                }

                finishDialog();
            }

            @Override
            public void callBackFailure(JSONObject object) {
                finishDialog();
            }
        }));
    }

    private void initView() {
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        listView = (ListView) findViewById(R.id.lv_flea_street_list);
        adapter = new MyFleaStreetListAdapter(mContext, dataLists);
        adapter.setType(type);
        listView.setAdapter(adapter);
    }

    private void registerListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes dataLists directly, which matches the adapter rows since both
                // use the same list.
                FleaStreetItemEntity bean = dataLists.get(position);
                Intent intent = new Intent();
                intent.putExtra("id", bean.id);
                intent.putExtra("type", type);
                intent.setClass(mContext, FleaStreetDetailActivity.class);
                startActivityForAnima(intent);
            }
        });
    }

}
