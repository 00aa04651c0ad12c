/*
 * Lets the user pick a city and hands it back to the caller as the "CITY" extra with RESULT_OK.
 * initData shows the located city from AppContext and loads the comma-joined "Recent" preference
 * into the upper grid, hiding that section when nothing is stored. It then asks the server for the
 * full city list for the lower grid. Picking from the full grid or tapping the location label adds
 * the city to "Recent" unless it is already there. Picking from the recent grid returns without
 * touching the stored list. The `recent` field is read once in initData and shared by both adding
 * paths.
 */
package com.welnevio.yangchetang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.google.gson.Gson;
import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.adapter.SelAddressAdapter;
import com.welnevio.yangchetang.global.AppContext;
import com.welnevio.yangchetang.model.SelAddressModel;
import com.welnevio.yangchetang.view.MyGridView;
import com.welnevio.yangchetang.global.UrlConstant;

/**
 * Title: SelectAddressActivity.java<br>
 * Description: 选择城市<br>
 */
public class SelectAddressActivity extends BasicAbActivity
{

    /** 标题 */
    private TextView title;

    /** 返回 */
    private RelativeLayout left_action;

    /**
     * Both grids use the same adapter type. RecentAdapter is fed the stored string and AllAdapter
     * the server list, and each click handler reads its item back through its own adapter by
     * position.
     */
    private SelAddressAdapter RecentAdapter;
    private SelAddressAdapter AllAdapter;

    private MyGridView gridview_recent;
    private MyGridView gridview_all;

    // 当前定位
    private TextView tv_location;

    // 最近
    private String recent;

    private TextView title_aa;

    private LinearLayout layout_aa;

    @Override
    protected int getContentViewId()
    {
        return R.layout.activity_sel_address;
    }

    @Override
    protected void initView()
    {
        left_action = (RelativeLayout) findViewById(R.id.left_action);
        title = (TextView) findViewById(R.id.title);
        tv_location = (TextView) findViewById(R.id.tv_location);
        gridview_recent = (MyGridView) findViewById(R.id.gridview_recent);
        gridview_all = (MyGridView) findViewById(R.id.gridview_all);

        title_aa = (TextView) findViewById(R.id.title_aa);

        layout_aa = (LinearLayout) findViewById(R.id.layout_aa);

    }

    @Override
    protected void initData(Bundle savedInstance)
    {
        title.setText(getString(R.string.sel_addr));
        left_action.setOnClickListener(this);
        
        // With no city in AppContext the label keeps its layout text; onClick treats the
        // localization string as the not-yet-located state.
        if (AppContext.getInstance().getCity()!=null) {
        	tv_location.setText(AppContext.getInstance().getCity());
		}

        RecentAdapter = new SelAddressAdapter(this);
        AllAdapter = new SelAddressAdapter(this);

        gridview_recent.setAdapter(RecentAdapter);
        gridview_all.setAdapter(AllAdapter);

        // "Recent" holds city names joined by commas, e.g. "A,B". A null value means no city has
        // been picked yet, so the recent title and grid are hidden instead of shown empty.
        recent = AppContext.getInstance().getPreUtils().getString("Recent", null);

        if (recent != null)
        {
            RecentAdapter.setAddrstr(recent);
            RecentAdapter.notifyDataSetChanged();
        } else
        {
            title_aa.setVisibility(View.GONE);
            layout_aa.setVisibility(View.GONE);
        }

        // The full list arrives asynchronously; AllAdapter gets its data only in onSuccess.
        getDateServer();

        gridview_recent.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The launching intent is reused as the result, so its extras travel back with
                // "CITY" added. A pick from the recent grid never rewrites the stored list.
                Intent intent = getIntent();
                intent.putExtra("CITY", (String) RecentAdapter.getItem(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        gridview_all.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Example: with recent "A,AB", picking "A" finds ",A," in ",A,AB," and stores
                // nothing. Picking "B" finds no ",B," and stores "A,AB,B".
                String city = (String) AllAdapter.getItem(position);

                // 最近
                if (recent != null)
                {
                    // Whole names are compared, so a city whose name sits inside a stored one is
                    // still appended.
                    if (!("," + recent + ",").contains("," + city + ","))
                        AppContext.getInstance()
                                .getPreUtils()
                                .put("Recent", recent + "," + city);
                } else
                {
                    AppContext.getInstance().getPreUtils().put("Recent", city);
                }

                // Only the preference is updated; the `recent` field stays stale, but the activity
                // finishes at once.
                Intent intent = getIntent();
                intent.putExtra("CITY", city);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        tv_location.setOnClickListener(this);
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
            case R.id.tv_location:
            {
            	// The label's trimmed text itself is the city that is returned and recorded.
            	String city = tv_location.getText().toString().trim();
            	
            	// While the label still shows the localization prompt, a tap only toasts. If
            	// AppContext now has a city, the label is replaced by the text before the first
            	// "市", e.g. "杭州市" becomes "杭州". The screen stays open, so the next tap returns
            	// that name.
            	if (city.equals(getString(R.string.localization))) {
            		showToast(getString(R.string.localization));
            		
            		if (AppContext.getInstance().getCity()!=null) {
            			tv_location.setText(AppContext.getInstance().getCity().split("市")[0]);
            		}
            	}else {
	            	// 最近
	                if (recent != null)
	                {
	                    // This is the same whole-name check as the full-grid handler, so either
	                    // path yields the same stored list.
	                    if (!("," + recent + ",").contains("," + city + ","))
	                    {
	                        AppContext.getInstance()
	                                .getPreUtils()
	                                .put("Recent", recent + "," + city);
	                    }
	                } else
	                {
	                    AppContext.getInstance().getPreUtils().put("Recent", city);
	                }
	
	                Intent intent = getIntent();
	                intent.putExtra("CITY", city);
	                setResult(RESULT_OK, intent);
	                finish();
            	}
            	
            }
            break;

            default:
                break;
        }
    }

    /**
     * 方法描述：获取服务器端数据
     */
    private void getDateServer()
    {
        AbRequestParams params = new AbRequestParams();
        // The request sends no parameters; a failure only shows a toast and leaves the full grid
        // as it was.
        mAbHttpUtil.get(UrlConstant.URL_SELECTCITY, params, new AbStringHttpResponseListener()
        {

            @Override
            public void onStart()
            {
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error)
            {
                showToast("获取失败");
            }

            @Override
            public void onSuccess(int statusCode, String content)
            {
                // Gson returns null for an empty body, and that case is ignored silently. A parsed
                // reply with a false status shows the server's message instead.
                SelAddressModel currmodel = new Gson().fromJson(content, SelAddressModel.class);

                if (currmodel != null && currmodel.isStatus())
                {
                    // The server payload goes through the same setAddrstr as the stored recent
                    // string, so both grids are built alike.
                    AllAdapter.setAddrstr(currmodel.getJson());
                    AllAdapter.notifyDataSetChanged();
                } else if (currmodel != null)
                {
                    showToast(currmodel.getMsg());
                }

            }

            @Override
            public void onFinish()
            {
            }

        });
    }
}
