/*
 * Shows one announcement in a WebView. The arguments supply an id and a type, and
 * onActivityCreated fetches the detail with them. The success callback parses the JSON into a
 * NewsAnnounceEntity and renders it as HTML. The layout is inflated once and kept in rootView, and
 * initView must have set webView before a response arrives, because fillData writes to it.
 */
package cn.dalnevel.xiaomi.android_mi_family.fragment.main.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseFragment;
import cn.dalnevel.xiaomi.android_mi_family.entity.NewsAnnounceEntity;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.net.MJsonResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.utils.HandleResponseUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.MTimeUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;

import org.json.JSONObject;

/**
 * 公告详情展示
 *
 */
public class AnnounceDetailFragment extends BaseFragment {
    private long id;
    private String type;
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached rootView is returned as is, so initView is skipped and the existing webView
        // keeps what it already shows.
        if (rootView != null){
            return rootView;
        }
        rootView = inflater.inflate(R.layout.activity_announce_detail_layout,container,false);
        initView();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments no request is made and the page stays empty; a missing "id" reads as 0
        // from getLong.
        if (bundle != null){
            id = bundle.getLong("id");
            type = bundle.getString("type");
            getNetData();
        }
    }

    private void getNetData() {
        showDialog(getString(R.string.being_loading));
        request.getNewsAnnounceDetail(id,type,new MJsonResponseHandler(getActivity(), new RequestCallback<JSONObject>() {
            @Override
            public void callBackSuccess(JSONObject object) {
                // The dialog is closed before parsing, so it goes away even when the parsed entity
                // turns out null.
                finishDialog();
               NewsAnnounceEntity entity = HandleResponseUtils
                        .handleRequestForEntity(getActivity(), object, NewsAnnounceEntity.class);
                fillData(entity);
            }

            @Override
            public void callBackFailure(JSONObject object) {
                finishDialog();
            }
        }));
    }

    private void fillData(NewsAnnounceEntity entity) {
        if (entity != null){
            // Title and publish time get their own paragraphs with word-break:break-all so long
            // unbroken strings wrap inside the WebView width; the body HTML follows them, and
            // applyHtml runs over the whole combined string.
            String publishTime = "发布时间："+ MTimeUtils.formatTime(entity.createTime,"yyyy-MM-dd");
            String content = "<p style='word-break:break-all'>" + entity.title
                    + "</p><p style='word-break:break-all'>" + publishTime
                    +"</p>"+ entity.content;
            webView.loadDataWithBaseURL("about:blank",
                    StringUtils.applyHtml(content), "text/html", "utf-8",
                    null);
            // The id is saved only after a non-null entity was displayed; AnnounceListFragment
            // reads the announce read list from the same setting manager in onStart.
            getAppContext().getSettingManager().saveAnnounceId(id);
        }
    }

    private void initView() {
       webView = (WebView) rootView.findViewById(R.id.wv_content);
    }
}
