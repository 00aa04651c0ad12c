/*
 * Single-choice picker of service categories that returns the chosen item's name as "type" and its
 * id as "typeId". getDateServer loads the groups with type "2" into a radio-style adapter, expands
 * them all, and blocks collapsing. Confirm scans every item for the selected one; back simply
 * closes.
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
import com.welnevio.yangchetang.adapter.SelectProject_RadioAdapter;
import com.welnevio.yangchetang.model.SelectProjectModel;
import com.welnevio.yangchetang.util.StringUtil;
import com.welnevio.yangchetang.global.UrlConstant;

/**
 * 选择服务类别
 */
public class ServiceTypeActivity extends BasicAbActivity
{
    private RelativeLayout left_action, right_action;
    private TextView title, right_text;
    private ExpandableListView exlist;

    private SelectProject_RadioAdapter adapter;
    private SelectProjectModel model;

    public static String TEXT_TYPE;

    @Override
    protected int getContentViewId()
    {
        return R.layout.activity_service_type;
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
        title.setText("选择服务类别");
        right_text.setText(getString(R.string.confirm));

        left_action.setOnClickListener(this);
        right_action.setOnClickListener(this);

        adapter = new SelectProject_RadioAdapter(this);
        exlist.setAdapter(adapter);

        // The group click is consumed so groups stay expanded after onFinish opens them.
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

                String temp_id = null, temp_name = null;
                // Before the data arrives model is null, so both values stay null and the prompt
                // toast is shown.
                if (model != null)
                {
                    for (int i = 0; i < model.getJson().size(); i++)
                    {
                        for (int j = 0; j < model.getJson().get(i).getSmall().size(); j++)
                        {
                            // The loop keeps overwriting, so if more than one item were selected,
                            // the last one in group and item order would be returned.
                            if (model.getJson().get(i).getSmall().get(j).isSelect())
                            {
                                temp_id = model.getJson().get(i).getSmall().get(j).getId();
                                temp_name = model.getJson().get(i).getSmall().get(j).getName();
                            }
                        }
                    }
                }

                // Both id and name must be present. The result uses a new intent, so none of the
                // caller's extras come back.
                if (StringUtil.isEmpty(temp_id) || StringUtil.isEmpty(temp_name))
                {
                    showToast(getResources().getString(R.string.please_choose));
                } else
                {
                    Intent intent = new Intent();
                    intent.putExtra("type", temp_name);
                    intent.putExtra("typeId", temp_id);
                    setResult(RESULT_OK, intent);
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
        // Type "2" asks for service categories, where SelectServeProjectActivity sends "1" to its
        // own endpoint.
        params.put("type", "2");

        mAbHttpUtil.get(UrlConstant.URL_ALL_SERVICE_TYPE, params, new AbStringHttpResponseListener()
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
                dismissLoading();
                // Only parsing happens here; onFinish applies the reply so success and status
                // checks sit in one place.
                currmode = new Gson().fromJson(content, SelectProjectModel.class);
            }

            @Override
            public void onFinish()
            {

                if (currmode != null && currmode.isStatus())
                {
                    model = currmode;
                    adapter.setModel(model);
                    // Every group is expanded after setModel, because its count comes from the new
                    // model.
                    for (int i = 0; i < adapter.getGroupCount(); i++)
                    {
                        exlist.expandGroup(i);
                    }
                    adapter.notifyDataSetChanged();

                } else if (currmode != null)
                {
                    showToast(currmode.getMsg());
                }
            }

        });
    }
}
