/*
 * Runs an address-book search screen with four parts: a text box that starts a remote employee
 * search, a grid of past searches loaded from a local database, a grid of four fixed numbers, and
 * a result list. onCreateView inflates the layout once and then calls initView, registerListener,
 * fillData and getData in that order, because listeners and adapters need the views first and the
 * adapters wrap the lists that are filled later. Each search callback switches between the result
 * list and the common-book frame and sets backHandled. interceptBackPressed reads that flag to
 * decide whether Back closes the results. The history grid is reloaded from the database by
 * lazyLoad and after a search is cancelled.
 */
package cn.dalnevel.xiaomi.android_mi_family.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.activity.book.AddressBookSearchDetailActivity;
import cn.dalnevel.xiaomi.android_mi_family.adapter.book.AddressBookSearchListAdapter;
import cn.dalnevel.xiaomi.android_mi_family.adapter.book.BasicBookCallAdapter;
import cn.dalnevel.xiaomi.android_mi_family.controller.CommonTextWatcher;
import cn.dalnevel.xiaomi.android_mi_family.controller.DBAddressBookController;
import cn.dalnevel.xiaomi.android_mi_family.controller.EmployeeSearchController;
import cn.dalnevel.xiaomi.android_mi_family.entity.HistorySearchEntity;
import cn.dalnevel.xiaomi.android_mi_family.entity.SearchResultEntity;
import cn.dalnevel.xiaomi.android_mi_family.inteface.DialogCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.DialogDoubleCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.FragmentCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.fragmentback.BackHandledFragment;
import cn.dalnevel.xiaomi.android_mi_family.utils.DialogUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.IntentUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.ToastUtils;
import cn.dalnevel.xiaomi.android_mi_family.view.ClearEditText;
import cn.dalnevel.xiaomi.android_mi_family.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面
 */
public class AddressBookFragment extends BackHandledFragment {

    private View ll_search_book__root;
    private View view_search_book_hide;
    private TextView tv_search_cancel;
    private ClearEditText et_search;
    private LinearLayout ll_usually_phone_call;
    private LinearLayout ll_search_record;
    private TextView tv_clear;
    private NoScrollGridView gv_search_record;
    private NoScrollGridView gv_usually_record;
    private ListView lvSearchResult;

    //adapter
    private BasicBookCallAdapter historyAdapter;
    private BasicBookCallAdapter usuallyAdapter;
    private AddressBookSearchListAdapter resultAdapter;

    private FrameLayout fl_common_address_book;

    //list
    private List<HistorySearchEntity> historyDataLists = new ArrayList<>();
    /**
     * Filled once by getData with four fixed entries, and indexed by position when an item in the
     * usually grid is clicked.
     */
    private ArrayList<HistorySearchEntity> usuallyDataLists = new ArrayList<>();
    /**
     * Holds the latest non-empty search result; result-list clicks index into it by position. An
     * empty search leaves its old entries in place.
     */
    private ArrayList<SearchResultEntity> searchLists = new ArrayList<>();

    /**
     * Four fixed numbers that getData pairs with string resources for the usually grid.
     */
    private static final String ZC_NUMBER = "010-0000-0001";
    private static final String SQ_NUMBER = "010-0000-0002";
    private static final String WCC_NUMBER = "010-0000-0003";
    private static final String IT_NUMBER = "010-0000-0004";
    private EmployeeSearchController searchController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached. Returning early keeps the listeners from being added twice
        // and keeps getData from appending the four fixed entries again.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.activity_address_book_search_layout, container, false);

        initView();

        registerListener();

        fillData();

        getData();

        // Set only after the adapters exist, so a querySearchRecordDB run from lazyLoad has
        // historyAdapter to update.
        isPrepared = true;
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads history every time the fragment starts; lazyLoad itself skips the query unless
        // the fragment is visible and prepared.
        lazyLoad();
    }

    private void initView() {
        ll_search_book__root = rootView.findViewById(R.id.ll_search_book__root);
        view_search_book_hide = rootView.findViewById(R.id.view_search_book_hide);

        tv_search_cancel = (TextView) rootView.findViewById(R.id.tv_search_cancel);
        et_search = (ClearEditText) rootView.findViewById(R.id.et_search);

        tv_clear = (TextView) rootView.findViewById(R.id.tv_clear);

        fl_common_address_book = (FrameLayout) rootView.findViewById(R.id.fl_common_address_book);

        ll_search_record = (LinearLayout) rootView.findViewById(R.id.ll_search_record);
        ll_usually_phone_call = (LinearLayout) rootView.findViewById(R.id.ll_usually_phone_call);
        gv_search_record = (NoScrollGridView) rootView.findViewById(R.id.gv_search_record);
        gv_usually_record = (NoScrollGridView) rootView.findViewById(R.id.gv_usually_record);
        lvSearchResult = (ListView) rootView.findViewById(R.id.lv_search_result);

        // search controller
        searchController = new EmployeeSearchController(getActivity());
    }

    private void registerListener() {

        // 打开键盘的时候显示蒙版， 关闭键盘的时候隐藏蒙版
        ll_search_book__root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Last computed height difference, starting at 0, so visibility is only touched when
            // the difference changes.
            private int preHeight = 0;

            @Override
            public void onGlobalLayout() {
                String search = et_search.getText().toString();

                // Window root height minus this layout's height, then less 55. For example, root
                // 1920 and layout 1400 give y 520 and rectHeight 465; that is above 342, so the
                // mask is shown. A rectHeight of 0 hides it.
                int y = AddressBookFragment.this.ll_search_book__root.getRootView().getHeight() - ll_search_book__root.getHeight();
                int dip = 55;
                int rectHeight = y - dip;

                if (preHeight != rectHeight) {
                    preHeight = rectHeight;

                    if (rectHeight > 342) {

                        // keyboard on
                        view_search_book_hide.setVisibility(View.VISIBLE);
                    } else {

                        // keyboard off
                        view_search_book_hide.setVisibility(View.GONE);
                    }

                }

            }
        });

        //输入监听
        et_search.addTextChangedListener(new CommonTextWatcher(new FragmentCallback<String>() {
            @Override
            public void onCallBack(String object) {
                // Empty input returns without searching, so any result list already shown stays on
                // screen.
                if (StringUtils.isNullOrEmpty(object)) {
                    return;
                }
                // Input that starts with a digit is searched only at exactly 11 characters. "1380"
                // returns at once, while an 11-character string queries. Input that does not start
                // with a digit queries on every change.
                if (StringUtils.isStartWithNumber(object)) {
                    // 电话号码
                    if (object.length() == 11) {
                        // 网络查询
                        getNetSearchTask(object);
                    }
                    // 一开始不需要查询， 避免无效查询
                    else {
                        return;
                    }
                } else {
                    getNetSearchTask(object);
                }
            }
        }));

        lvSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                hideSoftInput(et_search);
                // Assumes list positions match searchLists, the list handed to resultAdapter. The
                // detail screen gets the whole entity under "searchEntity".
                SearchResultEntity entity = searchLists.get(i);
                Intent intent = new Intent();
                intent.setClass(getActivity(), AddressBookSearchDetailActivity.class);
                intent.putExtra("searchEntity", entity);
                startActivity(intent);
            }
        });

        gv_search_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                getBaseActivity().hideInputMethod();

                // Reads the clicked history entry by position from historyDataLists, which
                // querySearchRecordDB replaced when it last ran.
                String name = historyDataLists.get(i).name;
                String recordPhone = historyDataLists.get(i).phoneNumber;
                String username = historyDataLists.get(i).username;

                DialogUtils.showDialog(getBaseActivity(), name + ":" + recordPhone, getString(R.string.look_for_detail), getString(R.string.dial_call), new DialogDoubleCallback() {
                    @Override
                    public void onSure() {
                        IntentUtils.dialPhone(getActivity(), recordPhone, true);
                    }

                    @Override
                    public void onCancel() {

                        // look for detail
                        Intent intent = new Intent();
                        // Here the detail screen receives only a username, while the result list
                        // passes a full entity under "searchEntity".
                        intent.putExtra("username", username);
                        intent.setClass(getActivity(), AddressBookSearchDetailActivity.class);
                        startActivity(intent);

                    }
                });
            }
        });

        gv_usually_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                hideSoftInput(et_search);
                // The position indexes the four fixed entries in the order getData added them.
                String phone = usuallyDataLists.get(i).phoneNumber;
                String name = usuallyDataLists.get(i).name;
                IntentUtils.dialogPhoneCall(getBaseActivity(), name, phone);
            }
        });

        tv_search_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the default view first, then re-reads history from the database so
                // the grid matches what is stored.
                hideSearchView();
                // update data
                querySearchRecordDB();
            }
        });

        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.showDialog(getActivity(), getString(R.string.are_you_sure_to_clear), new DialogCallback() {
                    @Override
                    public void onSure() {
                        // Deletes stored history and hides the section. historyDataLists and the
                        // adapter are not cleared here, so the section stays hidden until
                        // querySearchRecordDB finds rows again.
                        DBAddressBookController.deleteHistoryDB();
                        ll_search_record.setVisibility(View.GONE);
                    }
                });
            }
        });

    }

    private void fillData() {
        // Both grids use the same adapter type over different lists; the history list is replaced
        // later through updateData.
        historyAdapter = new BasicBookCallAdapter(getActivity(), historyDataLists);
        gv_search_record.setAdapter(historyAdapter);

        usuallyAdapter = new BasicBookCallAdapter(getActivity(), usuallyDataLists);
        gv_usually_record.setAdapter(usuallyAdapter);

        resultAdapter = new AddressBookSearchListAdapter(getActivity(), searchLists);
        lvSearchResult.setAdapter(resultAdapter);
    }

    /**
     * Appends four entries on every call, so it is run only on the first inflation path of
     * onCreateView.
     */
    private void getData() {
        // WCC front desk
        HistorySearchEntity entity1 = new HistorySearchEntity();
        entity1.name = getString(R.string.wu_cai_cheng_front_desk);
        entity1.phoneNumber = WCC_NUMBER;

        // ZC front desk
        HistorySearchEntity entity2 = new HistorySearchEntity();
        entity2.name = getString(R.string.zong_can_front_desk);
        entity2.phoneNumber = ZC_NUMBER;

        // 三期
        HistorySearchEntity entity3 = new HistorySearchEntity();
        entity3.name = getString(R.string.san_qi_front_desk);
        entity3.phoneNumber = SQ_NUMBER;

        // IT
        HistorySearchEntity entity4 = new HistorySearchEntity();
        entity4.name = getString(R.string.it_support_center);
        entity4.phoneNumber = IT_NUMBER;

        // The order of these adds sets the order of the usually grid.
        usuallyDataLists.add(entity1);
        usuallyDataLists.add(entity2);
        usuallyDataLists.add(entity3);
        usuallyDataLists.add(entity4);

    }

    private void getNetSearchTask(String key) {
        searchController.searchEmployeeTask(key, new FragmentCallback<List<SearchResultEntity>>() {
            @Override
            public void onCallBack(List<SearchResultEntity> object) {
                // A non-null, non-empty result hides the common frame, shows the list and the
                // cancel button, and sets backHandled. A null or empty result shows a toast and
                // restores the default view with the flag cleared.
                if (object != null && object.size() > 0) {

                    fl_common_address_book.setVisibility(View.GONE);
                    lvSearchResult.setVisibility(View.VISIBLE);
                    tv_search_cancel.setVisibility(View.VISIBLE);
                    backHandled = true;
                    // fill list
                    searchLists.clear();
                    searchLists.addAll(object);
                    // The result adapter is refreshed from searchLists after its contents are
                    // replaced.
                    resultAdapter.update(searchLists);
                } else {
                    ToastUtils.toast(getString(R.string.search_data_is_null));
                    fl_common_address_book.setVisibility(View.VISIBLE);
                    lvSearchResult.setVisibility(View.GONE);
                    tv_search_cancel.setVisibility(View.GONE);
                    backHandled = false;
                }
            }
        });
    }

    @Override
    protected void lazyLoad() {
        // 当前Fragment可见并且数据准备好了再进行查询
        if (!isVisible || !isPrepared) {
            // Returns unless the fragment is both visible and prepared; the database is queried
            // only after that check passes.
            return;
        }
        // get data from db
        querySearchRecordDB();
    }

    private void querySearchRecordDB() {
        historyDataLists.clear();
        // The field is reassigned to the query's returned list, so the clear on the line above
        // only empties the previous list object. A null return is handled below.
        historyDataLists = DBAddressBookController.queryHistoryListDB();

        if (historyDataLists != null && historyDataLists.size() > 0) {
            ll_search_record.setVisibility(View.VISIBLE);

            // Hands the newly returned list object to the history adapter.
            historyAdapter.updateData(historyDataLists);
        } else {
            ll_search_record.setVisibility(View.GONE);
        }
    }

    private void hideSearchView() {
        hideSoftInput(et_search);
        // reset et
        et_search.setText("");
        lvSearchResult.setVisibility(View.GONE);
        tv_search_cancel.setVisibility(View.GONE);
        fl_common_address_book.setVisibility(View.VISIBLE);
        // Cleared so a later Back is no longer intercepted while the default view is showing.
        backHandled = false;
    }

    @Override
    public boolean interceptBackPressed() {
        boolean intercepted = false;
        // While results are showing, Back closes them and reports the event as consumed. Otherwise
        // it returns false and leaves Back to the caller.
        if (backHandled) {
            hideSearchView();
            intercepted = true;
        } else {
            intercepted = false;
        }
        return intercepted;
    }
}
