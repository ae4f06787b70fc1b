/*
 * Shows stored messages in a list, with an empty-state view when there are none. Each start hides
 * the list and shows the empty view. lazyLoad then reloads from the database once the view is
 * prepared and the fragment is visible, and shows the list again if any rows came back. Tapping a
 * row opens its details, passing the entry's fields as extras. A long press asks for confirmation,
 * then deletes the database row keyed by its time and removes the entry from the list. The list is
 * static, so every instance shares it and it survives view rebuilds.
 */
package cn.dalnevel.xiaomi.android_mi_family.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.activity.common.MessageDetailActivity;
import cn.dalnevel.xiaomi.android_mi_family.adapter.MessageListAdapter;
import cn.dalnevel.xiaomi.android_mi_family.controller.DBMessageController;
import cn.dalnevel.xiaomi.android_mi_family.entity.MessageListEntity;
import cn.dalnevel.xiaomi.android_mi_family.fragment.common.BaseListFragment;
import cn.dalnevel.xiaomi.android_mi_family.inteface.DialogCallback;
import cn.dalnevel.xiaomi.android_mi_family.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表fragment
 */
public class MessageListFragment extends BaseListFragment implements AdapterView.OnItemClickListener {
    ListView listView;
    MessageListAdapter adapter;
    /**
     * Static and shared by every instance; queryMessageListDB replaces it with the returned list
     * rather than filling it.
     */
    private static List<MessageListEntity> dataList = new ArrayList<MessageListEntity>();

    private LinearLayout ll_no_data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once; a later call returns the same root, so the adapter and
        // listeners are not set up twice.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_message_list_layout, container, false);
        ll_no_data = (LinearLayout) rootView.findViewById(R.id.ll_no_data);
        listView = (ListView) rootView.findViewById(R.id.lv_message_list);
        adapter = new MessageListAdapter(getActivity(), dataList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        isPrepared = true;
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                DialogUtils.showDialog(getActivity(), getString(R.string.are_you_sure_to_delete), new DialogCallback() {
                    @Override
                    public void onSure() {
                        //  删除数据
                        MessageListEntity entity = dataList.get(position);
                        // position was captured at the long press. The database row is found by
                        // the entry's time, then the same index is removed from memory before the
                        // adapter refreshes.
                        DBMessageController.deleteMessage(entity.time);
                        dataList.remove(position);
                        adapter.update(dataList);
                    }
                });
                return true;
            }
        });
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts from the empty state; queryMessageListDB shows the list again only when rows come
        // back.
        listView.setVisibility(View.GONE);
        ll_no_data.setVisibility(View.VISIBLE);
        lazyLoad();

    }

    @Override
    protected void lazyLoad() {
        if (isVisible && isPrepared) {
            queryMessageListDB();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null entry opens nothing; otherwise its fields are passed as extras under these keys.
        MessageListEntity entity = dataList.get(position);
        if (entity != null) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), MessageDetailActivity.class);
            intent.putExtra("title", entity.title);
            intent.putExtra("introduce", entity.introduce);

            intent.putExtra("name", entity.displayName);
            intent.putExtra("username", entity.username);
            intent.putExtra("pic", entity.photoUrl);

            intent.putExtra("time", entity.time);
            startActivity(intent);
        }
    }


    private void queryMessageListDB() {
        if (dataList != null) {
            dataList.clear();
        }
        // Calls the controller with an argument of 10 and uses the returned list as the new shared
        // list. A null or empty result leaves the adapter as it was and only shows the empty view.
        dataList = DBMessageController.queryMessageListDB(10);
        if (dataList != null && dataList.size() > 0) {
            adapter.update(dataList);
            listView.setVisibility(View.VISIBLE);
            ll_no_data.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            ll_no_data.setVisibility(View.VISIBLE);
        }
    }


}
