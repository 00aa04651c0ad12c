/*
 * Shows service items in grouped lists that are always expanded and lets the user tick several,
 * then turns the ticked small items into a comma-joined id string. The caller passes already
 * chosen ids as the "ids" string and an ISFRIST flag. getDateServer loads the groups using the
 * stored location, and setValue pre-ticks the passed ids. Confirm collects the ticked ids. With
 * ISFRIST true it opens FristStoreActivity with them; otherwise it returns them as "SELID". Both
 * paths then finish this screen.
 */
package com.welnevio.yangchetang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.google.gson.Gson;
import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.adapter.SelectProjectAdapter;
import com.welnevio.yangchetang.global.AppContext;
import com.welnevio.yangchetang.model.SelectProjectModel;
import com.welnevio.yangchetang.util.StringUtil;
import com.welnevio.yangchetang.global.UrlConstant;

public class SelectServeProjectActivity extends BasicAbActivity
{
    /** 标题 */
    private TextView title;

    /** 确认 */
    private RelativeLayout right_action;
    private TextView right_text;

    /** 返回 */
    private RelativeLayout left_action;

    private ExpandableListView exlist;

    private SelectProjectAdapter adapter;
    private SelectProjectModel model;

    // 是否第一次修改保养项目
    private boolean ISFRIST;

    // 已经选择的的ID
    private String ids_selected[];

    @Override
    protected int getContentViewId()
    {
        return R.layout.activity_select_serve_project;
    }

    @Override
    protected void initView()
    {
        left_action = (RelativeLayout) findViewById(R.id.left_action);
        right_action = (RelativeLayout) findViewById(R.id.right_action);
        title = (TextView) findViewById(R.id.title);
        right_text = (TextView) findViewById(R.id.right_text);
        exlist = (ExpandableListView) findViewById(R.id.exlist);

    }

    @Override
    protected void initData(Bundle savedInstance)
    {
        // 已经选择的的ID
        String temp = getIntent().getStringExtra("ids");
        
        // With no ids passed, ids_selected stays null and setValue is skipped.
        if (StringUtil.isNotEmpty(temp)) {
        	ids_selected = temp.split(",");
		}

        title.setText(getString(R.string.select_pro_title));
        right_text.setText(getString(R.string.confirm));

        // A missing flag means false, so the screen returns its result to the caller.
        ISFRIST = getIntent().getBooleanExtra("ISFRIST", false);

        left_action.setOnClickListener(this);
        right_action.setOnClickListener(this);

        adapter = new SelectProjectAdapter(this);
        exlist.setAdapter(adapter);

        // Consuming the group click stops groups from collapsing; onFinish expands them all.
        exlist.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
            {
                // 重写，不自动展开
                return true;
            }
        });

        getDateServer();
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
            case R.id.right_action:
            {
                // 选中的项目ID
                StringBuffer sb = new StringBuffer();
                // model stays null until the server answers, so an early confirm collects nothing
                // and only shows the prompt.
                if (model != null && model.getJson() != null)
                {
                    for (int i = 0; i < model.getJson().size(); i++)
                    {
                        for (int j = 0; j < model.getJson().get(i).getSmall().size(); j++)
                        {
                            if (model.getJson().get(i).getSmall().get(j).isSelect())
                            {
                                // Each id gets a trailing comma, e.g. ids 3 and 7 give "3,7,"; the
                                // last comma is cut before use.
                                sb.append(model.getJson().get(i).getSmall().get(j).getId()).append(",");

                            }
                        }
                    }
                }

                // With nothing ticked, the break leaves the screen open after the toast.
                if (sb.length() <= 0)
                {
                    showToast(getString(R.string.select_pro_tip));
                    break;
                }

                // 去掉最后一个','
                String selID = sb.substring(0, sb.length() - 1).trim();

                // 判断页面ISFRIST==true则表示推荐保养页面过来，点击的确认是提交数据到葆养极致模块就跳到葆养极致
                if (ISFRIST)
                {
                    Intent intent = new Intent();
                    intent.putExtra("VALUE", selID);
                    intent.putExtra("TYPE", 1);
                    // This screen finishes right after starting the next one, so backing out of
                    // FristStoreActivity skips it.
                    intent.setClass(this, FristStoreActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_global_open_enter, R.anim.activity_global_open_exit);

                } else
                // 表示葆养极致 中修改服务项目 点击的确认只把值返回到葆养极致模块
                {
                    // The launching intent is reused as the result, so its own extras return
                    // alongside "SELID".
                    Intent intent = getIntent();
                    intent.putExtra("SELID", selID);
                    setResult(RESULT_OK, intent);

                }

                finish();

            }

                break;
            default:
                break;
        }
    }

    /**
     * Description : 方法描述：获取服务器端数据
     */
    private void getDateServer()
    {
        AbRequestParams params = new AbRequestParams();
        // The location from AppContext is sent as text, together with type "1".
        params.put("longitude", AppContext.getInstance().getLongitude() + "");
        params.put("latitude", AppContext.getInstance().getLatitude() + "");
        params.put("type", "1");

        mAbHttpUtil.get(UrlConstant.URL_SELECTCOMPRE, params, new AbStringHttpResponseListener()
        {
            SelectProjectModel currmode;

            @Override
            public void onStart()
            {
                showLoading();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error)
            {
                dismissLoading();
                showToast("获取失败");
            }

            @Override
            public void onSuccess(int statusCode, String content)
            {
                // The dialog is closed in onSuccess and onFailure, since onFinish does not close
                // it.
                dismissLoading();
                currmode = new Gson().fromJson(content, SelectProjectModel.class);
            }

            @Override
            public void onFinish()
            {

                if (currmode != null && currmode.isStatus())
                {
                    model = currmode;
                    
                    // Pre-ticking happens before the adapter sees the model, so the first draw
                    // already shows the marks.
                    if (ids_selected!=null) {
                    	model=setValue(model);
					}
                    adapter.setModel(model);
                    // Groups are expanded only after setModel, because the group count comes from
                    // the new model.
                    for (int i = 0; i < adapter.getGroupCount(); i++)
                    {
                        exlist.expandGroup(i);
                    }
                    adapter.notifyDataSetChanged();

                } else
                {
                    if (currmode != null)
                    {
                        showToast(currmode.getMsg());
                    }

                }
            }

        });
    }
    
    /**    
     * 描述：判断已选项目须知勾选设置
     * @param currmode
     * @return    
     */
    public SelectProjectModel setValue(SelectProjectModel currmode) {
    	
    	// For each passed id, every small item in every group is scanned and each match is ticked.
    	// Nothing is unticked, and ids with no match are ignored.
    	for (int i = 0; i < ids_selected.length; i++)
        {
            for (int j = 0; j < currmode.getJson().size(); j++)
            {
            	   SelectProjectModel.SelectProjectBigModel mm=currmode.getJson().get(j);
            	   for (int k = 0; k < mm.getSmall().size(); k++) {
            		   SelectProjectModel.SelectProjectSmallModel small =mm.getSmall().get(k); 
            		   // Exact string match, and split does not trim, so "3, 7" yields " 7", which
            		   // matches no id "7".
            		   if (small.getId().equals(ids_selected[i])) {
            			   small.setSelect(true);
            		   }
            	}
            }
        }
    	// Returns the same object it was given, now with ticks set.
    	return currmode;
	}
}
