/*
 * Searches employees as the user types and returns the chosen name to the caller. Each text change
 * passes through CommonTextWatcher to a key filter. search() then asks EmployeeSearchController
 * for results and refills the shared searchLists, which the adapter displays and the click handler
 * indexes. The result code is rewritten after every response, so unless an item is picked the
 * caller sees the outcome of the latest search.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.adapter.book.AddressBookSearchListAdapter;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseActivity;
import cn.dalnevel.xiaomi.android_mi_family.controller.CommonTextWatcher;
import cn.dalnevel.xiaomi.android_mi_family.controller.EmployeeSearchController;
import cn.dalnevel.xiaomi.android_mi_family.entity.SearchResultEntity;
import cn.dalnevel.xiaomi.android_mi_family.inteface.FragmentCallback;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索并选择员工（@某人、选择邀请人）。
 * 选中：resultCode 0，data带"name"；最近一次搜索无结果：resultCode 1（未返回数据）；直接返回：0且无data
 */
public class MEmployeeSearchActivity extends BaseActivity {
    /**
     * Distinct from RESULT_CANCELED (0), so a caller can tell an empty last search apart from a
     * plain back press.
     */
    public static final int RESULT_NO_DATA = 1;
    /**
     * Filled in place and given to the adapter by reference. Clicks read displayName from this
     * list, so it must match what the list view shows.
     */
    private List<SearchResultEntity> searchLists = new ArrayList<>();
    private AddressBookSearchListAdapter adapter;
    private EmployeeSearchController searchController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_employee_search_layout, LAYOUT_TYPE_HEADER);
        setHeaderBar(getString(R.string.page_of_employee_search));
        searchController = new EmployeeSearchController(mContext);
        EditText etSearch = (EditText) findViewById(R.id.et_search);
        ListView lvResult = (ListView) findViewById(R.id.lv_search_result);
        adapter = new AddressBookSearchListAdapter(mContext, searchLists);
        lvResult.setAdapter(adapter);
        etSearch.addTextChangedListener(new CommonTextWatcher(new FragmentCallback<String>() {
            @Override
            public void onCallBack(String key) {
                // 与通讯录相同：以数字开头的只在输满11位手机号时查询
                if (StringUtils.isNullOrEmpty(key) || (StringUtils.isStartWithNumber(key) && key.length() != 11)) {
                    return;
                }
                // Examples: "abc" is searched, a three-digit key returns early and an eleven-digit
                // key is searched. An empty key also returns early and leaves the previous results
                // on screen.
                search(key);
            }
        }));
        lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes the keyboard before finishing so it does not stay over the calling page.
                hideInputMethod();
                // RESULT_CANCELED is sent together with a data intent, so callers detect a
                // selection by the presence of "name", not by the result code.
                setResult(RESULT_CANCELED, new Intent().putExtra("name", searchLists.get(position).displayName));
                finish();
            }
        });
    }

    private void search(String key) {
        searchController.searchEmployeeTask(key, new FragmentCallback<List<SearchResultEntity>>() {
            @Override
            public void onCallBack(List<SearchResultEntity> list) {
                // Clearing first keeps stale rows from mixing with new ones. A null response
                // counts as no results.
                searchLists.clear();
                if (list != null) {
                    searchLists.addAll(list);
                }
                // The list object is the same one as before, but update still calls
                // notifyDataSetChanged, so the ListView redraws.
                adapter.update(searchLists);
                if (searchLists.isEmpty()) {
                    ToastUtils.toast(getString(R.string.search_data_is_null));
                    // Only the most recent response decides the result code; a later non-empty
                    // search switches it back in the else branch.
                    setResult(RESULT_NO_DATA);
                } else {
                    setResult(RESULT_CANCELED);
                }
            }
        });
    }
}
