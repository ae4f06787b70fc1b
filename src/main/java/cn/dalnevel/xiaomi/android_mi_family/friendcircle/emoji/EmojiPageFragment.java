/*
 * Builds the emoji panel once per fragment instance. It slices EmojiRules.getEmojiList() into
 * pages, turns each page into a seven-column GridView that ends with the delete cell, and shows
 * the pages in a ViewPager backed by a plain PagerAdapter. Tapping a cell sends that Emojicon,
 * including the delete cell, to the callback set through newInstance; the receiver tells them
 * apart with isDeleteEmojicon. Tapping the outside area closes the fragment through closeSelf.
 */
package cn.dalnevel.xiaomi.android_mi_family.friendcircle.emoji;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板：分页的表情宫格，每页最后一格为删除键；点选的表情通过callback交给发布页，点上方空白处关闭
 */
public class EmojiPageFragment extends BaseFragment {
    /**
     * 20 emojis plus the delete cell make 21 cells, which is exactly three rows of seven columns.
     */
    private static final int PAGE_SIZE = 20;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view built earlier when the fragment's view is recreated, so the pages are
        // not rebuilt.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_emoji_page, container, false);
        rootView.findViewById(R.id.emoji_clickout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSelf();
            }
        });
        List<Emojicon> all = EmojiRules.getEmojiList();
        final List<View> pages = new ArrayList<>();
        // With the current 20 emojis the loop runs once and yields one page. With 21 emojis there
        // would be two pages, the second holding one emoji plus delete.
        for (int i = 0; i < all.size(); i += PAGE_SIZE) {
            // Copied out of the subList so that adding DELETE does not write into the full list.
            final List<Emojicon> page = new ArrayList<>(all.subList(i, Math.min(i + PAGE_SIZE, all.size())));
            page.add(EmojiRules.DELETE);
            GridView grid = new GridView(getActivity());
            grid.setNumColumns(7);
            grid.setAdapter(new EmojiAdapter(getActivity(), page));
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Uses this page's own list, so the position maps to the cell that the grid
                    // shows.
                    callback.onCallBack(page.get(position));
                }
            });
            pages.add(grid);
        }
        ((ViewPager) rootView.findViewById(R.id.vp_emoji)).setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The page views are created up front and kept in pages; the pager only attaches
                // and detaches them.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The view is removed but not discarded, so instantiateItem can add the same view
                // again later.
                container.removeView((View) object);
            }
        });
        return rootView;
    }
}
