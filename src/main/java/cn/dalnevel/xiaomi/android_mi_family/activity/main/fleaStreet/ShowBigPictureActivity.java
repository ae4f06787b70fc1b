/*
 * Shows a list of pictures full screen in a swipeable pager and, in edit mode, lets the user
 * delete them. The list comes from the "ShowPic" extra. A non-empty "showPic" extra selects a
 * header-less, view-only layout; otherwise a header with a delete icon is shown and the start page
 * is the position of the "picUrl" extra. initDatas copies the list into the array the adapter
 * pages over. After the last picture is deleted, or on the back key, the remaining list is
 * returned as the "dataList" result.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.main.fleaStreet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.finalteam.galleryfinal.widget.zoonview.PhotoView;
import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseActivity;
import cn.dalnevel.xiaomi.android_mi_family.inteface.DialogCallback;
import cn.dalnevel.xiaomi.android_mi_family.loader.ImageLoader;
import cn.dalnevel.xiaomi.android_mi_family.net.UrlCenter;
import cn.dalnevel.xiaomi.android_mi_family.utils.DialogUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class ShowBigPictureActivity extends BaseActivity{

    private ArrayList<String> picCollection = new ArrayList<String>();
    private SamplePagerAdapter adapter;
    private String[] allpic;
    private String picUrl = "";
    /**
     * Static, so the value is shared by every instance of this activity and carries over between
     * launches.
     */
    public static int currentIndex = 0;//当前位置
    private int count;
    /**
     * Also static; reallocated to one false flag per picture each time initDatas runs.
     */
    public static boolean[] original;
    private ViewPager vp_pager;
    private TextView pic_load_page;
    private boolean isInitDataSuccess = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picCollection = getIntent().getStringArrayListExtra("ShowPic");
        currentIndex = getIntent().getIntExtra("currentIndex", 0);

        // This key differs in case from the "ShowPic" list key; any non-empty value selects
        // view-only mode with no delete header.
        if (!StringUtils.isNullOrEmpty(getIntent().getStringExtra("showPic")))
            setContentView(R.layout.activity_show_big_pic_browse);
        else {
            setView(R.layout.activity_show_big_pic_browse, LAYOUT_TYPE_HEADER);

            setHeaderBarIcon(getString(R.string.page_of_big_picture), R.mipmap.delect_pic_icon);
            picUrl = getIntent().getStringExtra("picUrl");
            getCurrentIndex(picCollection, picUrl);
        }

        initDatas(picCollection);
        initViews();
    }

    private void getCurrentIndex(ArrayList<String> picCollection, String picUrl) {
        for (int i = 0; i < picCollection.size(); i++) {
            // The first match wins; if picUrl is not in the list, the index keeps the value read
            // from the intent.
            if (picUrl.equals(picCollection.get(i))) {
                currentIndex = i;
                break;
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initDatas(ArrayList<String> pic) {
        if (pic != null && pic.size() > 0) {
            // Snapshots the list into the array the adapter reads; it must be rebuilt after every
            // removal from picCollection.
            allpic = pic.toArray(new String[pic.size()]);
            count = pic.size();
            original = new boolean[count];
            isInitDataSuccess = true;
        }
        else {
            isInitDataSuccess = false;
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        pic_load_page = (TextView) findViewById(R.id.pic_load_page);
        vp_pager = (ViewPager) findViewById(R.id.vp_pager);

        if (isInitDataSuccess) 
            adapter = new SamplePagerAdapter();
        vp_pager.setAdapter(adapter);
        vp_pager.setCurrentItem(currentIndex);
    }

    class SamplePagerAdapter extends PagerAdapter {

        /**
         * 返回有多少张相片
         */
        @Override
        public int getCount() {
            return allpic.length;
        }

        /**
         * 实例化方法
         */
        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            String url =allpic[position];
            // Paths under the device's emulated storage are treated as local files; anything else
            // is treated as a server path and expanded by UrlCenter.buildImageUrl.
            if (url.contains("/storage/emulated/")){
                ImageLoader.displayImage(ShowBigPictureActivity.this, url, photoView, null, 40, 40);
            }
            else{
                ImageLoader.displayImage(UrlCenter.buildImageUrl(url), photoView);
            }

            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        /**
         * 销毁方法
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the first back press, returns the current list, including any deletions, to the
        // caller as "dataList".
        if ((event.getRepeatCount() == 0) && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("dataList", picCollection);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            ShowBigPictureActivity.this.finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 删除图片
     */
    private void deletePicDialog() {
        DialogUtils.showDialog(mContext, getString(R.string.is_sure_to_delete_pic), new DialogCallback() {
            @Override
            public void onSure() {
                // Deletes the page currently on screen, not necessarily the one the viewer opened
                // on.
                currentIndex = vp_pager.getCurrentItem();
                if (picCollection != null && picCollection.size() > 1) {
                    picCollection.remove(currentIndex);
                    initDatas(picCollection);
                    // Setting the adapter again makes the pager drop its cached pages and read the
                    // shrunken array.
                    vp_pager.setAdapter(adapter);
                    // Clamps the index when the last page was removed: deleting index 2 of three
                    // pictures leaves two, so the pager moves to index 1.
                    if (currentIndex >= picCollection.size()) {
                        currentIndex--;
                    }
                    vp_pager.setCurrentItem(currentIndex);
                    adapter.notifyDataSetChanged();
                }
                else if (picCollection.size() == 1) {
                    picCollection.remove(currentIndex);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("dataList", picCollection);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    ShowBigPictureActivity.this.finish();
                }
            }
        });
    }

    @Override
    protected void handleHeaderEvent() {
        super.handleHeaderEvent();
        // The header event deletes the current picture after the user confirms.
        deletePicDialog();
    }
}
