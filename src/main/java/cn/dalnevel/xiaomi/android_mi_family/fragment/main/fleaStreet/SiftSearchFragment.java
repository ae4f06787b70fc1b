/*
 * Shows one filter column of a drop-down search panel and reports the chosen value through the
 * base fragment's callback. onCreateView only looks up the views; onActivityCreated then reads the
 * arguments "type", "goods_or_house_type" and "remark", loads the four option lists for that goods
 * or house type and calls showPopupWindow with the tab index. That method fills the left list with
 * the tab's options, shows only that tab's icon, and closes the panel after a pick or a tap on the
 * hide area. Without arguments no options are loaded.
 */
package cn.dalnevel.xiaomi.android_mi_family.fragment.main.fleaStreet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.adapter.main.SearchPopAdapter;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseFragment;
import cn.dalnevel.xiaomi.android_mi_family.entity.GoodPriceEntity;
import cn.dalnevel.xiaomi.android_mi_family.global.BaseData;

import java.util.List;

public class SiftSearchFragment extends BaseFragment {
    private LinearLayout ll_content;
    /**
     * Area outside the options; an ACTION_UP touch on it closes the panel.
     */
    private LinearLayout view_hide_1;
    private ImageView iv_goods_type;
    private ImageView iv_goods_situation;
    private ImageView iv_goods_price;
    private ImageView iv_goods_status;

    private ListView lv_left;
    private ListView lv_middle;
    private ListView lv_right;
    private SearchPopAdapter adapter;
    /**
     * Filled in initData from the lists returned by BaseData, in the order type, situation, price,
     * status.
     */
    private List<String> typeLists, situationLists, statusLists;
    private List<String> priceLists;
    /**
     * Tab index from the arguments: 0 type, 1 situation, 2 price, 3 status.
     */
    private int type;//判断点击了哪一个tab
    /**
     * Passed unchanged to each SearchPopAdapter created in showPopupWindow.
     */
    private String remark;//备注
    private int goods_or_house_type;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached root view is returned as is, so the view lookups in initView run only once.
        if (rootView != null) return rootView;
        rootView = inflater.inflate(R.layout.search_pop_view, container, false);
        initView();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are read here rather than in onCreateView, so the views found by initView
        // already exist when showPopupWindow uses them.
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type");
            goods_or_house_type = bundle.getInt("goods_or_house_type");
            remark = bundle.getString("remark");
            initData(goods_or_house_type);
        }
    }

    /**
     * 初始化数据
     *
     * @param goods_or_house_type
     */
    private void initData(int goods_or_house_type) {
        // The returned list is read by index, so it must hold at least four inner lists; index 0
        // gives the type options and index 3 the status options.
        List<List<String>> dataList = BaseData.initFleaStreetData(goods_or_house_type);
        typeLists = dataList.get(0);
        situationLists = dataList.get(1);
        priceLists = dataList.get(2);
        statusLists = dataList.get(3);
        showPopupWindow(type);
    }


    /**
     * 初始化视图
     */
    private void initView() {
        ll_content = (LinearLayout) rootView.findViewById(R.id.ll_content);
        iv_goods_type = (ImageView) rootView.findViewById(R.id.iv_goods_type);
        iv_goods_situation = (ImageView) rootView.findViewById(R.id.iv_goods_situation);
        iv_goods_price = (ImageView) rootView.findViewById(R.id.iv_goods_price);
        iv_goods_status = (ImageView) rootView.findViewById(R.id.iv_goods_status);
        lv_left = (ListView) rootView.findViewById(R.id.lv_left);
        lv_middle = (ListView) rootView.findViewById(R.id.lv_middle);
        lv_right = (ListView) rootView.findViewById(R.id.lv_right);
        view_hide_1 = (LinearLayout) rootView.findViewById(R.id.view_hide_1);
    }

    /**
     * 弹出popupwindow
     *
     * @param type
     */
    public void showPopupWindow(int type) {
        view_hide_1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        closeSelf();
                        break;
                }
                // Returning true consumes every touch on the hide area so none reach views beneath
                // it, while only ACTION_UP closes the panel.
                return true;
            }
        });
        //图标点击变色
        if (0 == type) {
            // Each branch builds a new adapter over its own option list and replaces the click
            // listener, so a pick reports the value from the list now shown.
            showSelectView(0);
            adapter = new SearchPopAdapter(getActivity(), typeLists, remark);
            lv_left.setAdapter(adapter);
            lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    callback.onCallBack(typeLists.get(position));
                    closeSelf();
                }
            });
        } else if (1 == type) {
            showSelectView(1);
            adapter = new SearchPopAdapter(getActivity(), situationLists, remark);
            lv_left.setAdapter(adapter);
            lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    callback.onCallBack(situationLists.get(position));
                    closeSelf();
                }
            });
        } else if (2 == type) {
            showSelectView(2);
            adapter = new SearchPopAdapter(getActivity(), priceLists, remark);
            lv_left.setAdapter(adapter);
            lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Price picks report a GoodPriceEntity holding the price string and its row,
                    // e.g. the third price row gives position 2; the other tabs report the plain
                    // string.
                    GoodPriceEntity entity = new GoodPriceEntity();
                    entity.price = priceLists.get(position);
                    entity.position = position;
                    callback.onCallBack(entity);
                    closeSelf();
                }
            });
        } else if (3 == type) {
            showSelectView(3);
            adapter = new SearchPopAdapter(getActivity(), statusLists, remark);
            lv_left.setAdapter(adapter);
            lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    callback.onCallBack(statusLists.get(position));
                    closeSelf();
                }
            });
        }
    }

    /**
     * 显示隐藏view，亮灭图标
     */
    private void showSelectView(int index) {
        // Restarts the slide-in animation on the content each time a tab is shown.
        ll_content.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_top_in));
        lv_left.setVisibility(View.VISIBLE);
        // Only the left column is used; the middle and right lists are hidden every time this
        // runs.
        lv_middle.setVisibility(View.GONE);
        lv_right.setVisibility(View.GONE);
        // All four icons are hidden first so that, after the switch, only the icon for index is
        // visible; an index outside 0 to 3 leaves every icon hidden.
        iv_goods_type.setVisibility(View.GONE);
        iv_goods_situation.setVisibility(View.GONE);
        iv_goods_price.setVisibility(View.GONE);
        iv_goods_status.setVisibility(View.GONE);
        switch (index) {
            case 0:
                iv_goods_type.setVisibility(View.VISIBLE);
                break;
            case 1:
                iv_goods_situation.setVisibility(View.VISIBLE);
                break;
            case 2:
                iv_goods_price.setVisibility(View.VISIBLE);
                break;
            case 3:
                iv_goods_status.setVisibility(View.VISIBLE);
                break;
        }
    }
}
