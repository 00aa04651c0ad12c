/*
 * Shows a paged, pull-to-refresh list of service details for the service SID and brand MID passed
 * in the intent, with TITLE in the header. loadDataFromServer sends the page index Currpage and
 * page size Constant.PAGE. onRefresh resets Currpage to 0 and onLoadMore advances it. Every reply
 * is merged into the single model the adapter displays. The listener keeps the parsed reply from
 * onSuccess and applies it in onFinish, so every UI update happens there. operate 0 marks the
 * first load, which shows the loading dialog; pull actions pass 2, which skips it.
 */
package com.welnevio.yangchetang.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.example.afinal4listview.XListView;
import com.google.gson.Gson;
import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.adapter.DetailProjectAdapter;
import com.welnevio.yangchetang.global.AppContext;
import com.welnevio.yangchetang.global.Constant;
import com.welnevio.yangchetang.model.DetailProjectModel;
import com.welnevio.yangchetang.util.DateUtil;
import com.welnevio.yangchetang.global.UrlConstant;

/**
 * Description: 选择葆养极致详细页面<br>
 */
public class SelectDetailProjectActivity extends BasicAbActivity implements XListView.IXListViewListener
{
    /** 标题 */
    private TextView title;

    /** 返回 */
    private RelativeLayout left_action;

    // 服务
    private String SID;

    // 品牌
    private String MID;

    // 部分 车名称
    private String TITLE;

    // 提示
    private TextView tip;

    /**
     * model accumulates rows across pages; the adapter is pointed at it again after each page is
     * added.
     */
    private XListView xlistView;
    private DetailProjectModel model;
    private DetailProjectAdapter adapter;

    // 当前页数
    private int Currpage = 0;

    @Override
    protected int getContentViewId()
    {
        return R.layout.activity_select_detail_project;
    }

    @Override
    protected void initView()
    {
        left_action = (RelativeLayout) findViewById(R.id.left_action);
        title = (TextView) findViewById(R.id.title);
        tip = (TextView) findViewById(R.id.tip);
        xlistView = (XListView) findViewById(R.id.listview);
    }

    @Override
    protected void initData(Bundle savedInstance)
    {

        // Without SID or MID the screen shows an error and closes. The return stops setup, so no
        // request is sent.
        SID = getIntent().getStringExtra("SID");
        MID = getIntent().getStringExtra("MID");
        TITLE = getIntent().getStringExtra("TITLE");

        if (SID == null || MID == null)
        {
            showToast(getString(R.string.error));
            finish();
            return;
        }

        left_action.setOnClickListener(this);

        title.setText(String.format(getString(R.string.sel_project), TITLE));

        model = new DetailProjectModel();
        adapter = new DetailProjectAdapter(this, null);
        xlistView.setAdapter(adapter);

        xlistView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        xlistView.setRefreshTime(DateUtil.getDateFormat("yyyy-MM-dd HH:mm:ss"));
        xlistView.setPullRefreshEnable(true);
        // Load-more stays off until a full page comes back.
        xlistView.setPullLoadEnable(false);
        xlistView.setXListViewListener(this);

        adapter.notifyDataSetChanged();
        xlistView.setCloseInterpolator(new AccelerateInterpolator());

        // 请求数据
        loadDataFromServer(0);
    }

    /**
     * Description :加载数据
     */
    private void loadDataFromServer(final int operate)
    {
        AbRequestParams params = new AbRequestParams();
        // "limit" carries the page index, not a count. For example, the third page sends limit=2
        // with pageSize=Constant.PAGE.
        params.put("limit", Currpage + "");
        params.put("pageSize", Constant.PAGE + "");
        params.put("uid", AppContext.getInstance().getUserId() + "");
        params.put("sid", SID);
        params.put("mid", MID);

        mAbHttpUtil.get(UrlConstant.URL_SELECTSERVICEINFO, params, new AbStringHttpResponseListener()
        {
            // Stays null when the request fails, which sends onFinish into its no-data branch.
            DetailProjectModel currmode;

            @Override
            public void onStart()
            {
                if (operate == 0)
                {
                    showLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error)
            {
                if (operate == 0)
                {
                    dismissLoading();
                }

                // Stops the header and footer animations so a failed pull does not spin forever.
                onload();

                // Undoes the increment from onLoadMore so the next load-more asks for the same
                // page again. For example, if page 3 fails, Currpage drops to 2 and the retry
                // requests 3. It never drops below 0.
                if (Currpage > 0)
                {
                    Currpage--;
                }

                showToast(getString(R.string.loading_failed));
            }

            @Override
            public void onSuccess(int statusCode, String content)
            {
                currmode = new Gson().fromJson(content, DetailProjectModel.class);
            }

            @Override
            public void onFinish()
            {
                if (operate == 0)
                {
                    dismissLoading();
                }

                onload();

                if (currmode != null && currmode.isStatus())
                {
                    // Page 0 means a refresh, so the old rows are dropped before the new page is
                    // added; later pages append.
                    if (Currpage == 0 && model.getJson() != null)
                    {
                        // 先清除数据
                        model.getJson().clear();

                        // 刷新时间
                        xlistView.setRefreshTime(DateUtil.getDateFormat("yyyy-MM-dd HH:mm:ss"));
                    }

                    // 设置供加载更多
                    if (currmode.getJson() != null && currmode.getJson().size() >= Constant.PAGE)
                    {
                        // A page of at least Constant.PAGE rows suggests more may follow. If PAGE
                        // were 10, a reply of 10 rows enables load-more, while 7 rows ends paging
                        // and, past page 0, shows the all-loaded toast.
                        xlistView.setPullLoadEnable(true);
                        model.getJson().addAll(currmode.getJson());
                        adapter.setModel(model);
                        adapter.notifyDataSetChanged();

                    } else
                    {
                        if (currmode.getJson() != null)
                        {
                            model.getJson().addAll(currmode.getJson());
                            adapter.setModel(model);
                            adapter.notifyDataSetChanged();
                        }

                        xlistView.setPullLoadEnable(false);
                        // 提示加载全部
                        if (Currpage != 0)
                        {
                            showToast(getString(R.string.loadding_all));
                        }
                    }

                } else
                {

                    // On a failed or false-status reply with rows already shown, load-more is
                    // switched off so the footer stops offering more.
                    if (model.getJson() != null && model.getJson().size() > 0)
                    {
                        xlistView.setPullLoadEnable(false);
                    }

                    adapter.notifyDataSetChanged();
                }

                // The empty-list tip is shown exactly when no rows remain after the request,
                // whatever its outcome.
                if (model.getJson() != null && model.getJson().size() > 0)
                {
                    // 有数据
                    tip.setVisibility(View.GONE);
                } else
                {
                    // 没有数据
                    tip.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * Description : 方法描述：加载更多数据或者刷新后，需要把显示的条目复原
     */
    protected void onload()
    {
        // Both are stopped because either a refresh or a load-more may be in progress.
        xlistView.stopLoadMore();
        xlistView.stopRefresh();
    }

    @Override
    public void onRefresh()
    {
        // 下拉刷新
        Currpage = 0;
        // The tip and load-more are hidden while refreshing; the reply decides whether load-more
        // comes back.
        tip.setVisibility(View.GONE);
        xlistView.setPullLoadEnable(false);
        loadDataFromServer(2);
    }

    @Override
    public void onLoadMore()
    {
        // 加载更多
        Currpage++;
        // The page is advanced before the request and rolled back in onFailure.
        loadDataFromServer(2);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.left_action:
                finish();
                break;

            default:
                break;
        }
    }
}
