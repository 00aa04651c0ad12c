/*
 * A store finder that shows either a map fragment or a list fragment in frag_stores. The map is
 * shown first, and currentMap records which one is visible. A search action sends trimmed keywords
 * to the visible fragment and refreshes it. The launch Intent's TYPE and VALUE preset either a
 * keyword or a small-category filter. rel_right switches between the two views, copying the search
 * text into the fragment being shown. Filter screens reply through onActivityResult with code 52
 * for the map or 53 for the list.
 */
package com.welnevio.yangchetang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.fragment.StoresListFragment;
import com.welnevio.yangchetang.fragment.StoresMapFragment;
import com.welnevio.yangchetang.util.StringUtil;

/**
 * 一公里门店
 *
 */
public class FristStoreActivity extends BasicAbActivity
{
	private RelativeLayout rel_left, rel_right;
	private ImageView img_type;
	private EditText et_search; // 搜索关键词

	/**
	 * Both fragments are created once and reused on every switch, so their keys and filters
	 * survive switching back and forth.
	 */
	private StoresListFragment listFragment = new StoresListFragment();
	private StoresMapFragment mapFragment = new StoresMapFragment();
	/**
	 * True while the map fragment is in frag_stores; it decides which fragment a search goes to
	 * and which way the toggle switches.
	 */
	private boolean currentMap = true;

	// 大小类筛选用
	public final static int request_map_filter = 52;
	public final static int request_list_filter = 53;

	@Override
	protected void initView()
	{
		rel_left = (RelativeLayout) findViewById(R.id.rel_left);
		rel_right = (RelativeLayout) findViewById(R.id.rel_right);
		img_type = (ImageView) findViewById(R.id.img_type);
		et_search = (EditText) findViewById(R.id.et_search);
	}

	@Override
	protected void initData(Bundle savedInstance)
	{
		rel_left.setOnClickListener(this);
		rel_right.setOnClickListener(this);
		instantiateFrament(R.id.frag_stores, mapFragment);

		// 搜索
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// 当actionId == XX_SEND 时触发
				// 或者event.getKeyCode == ENTER时也触发
				// 注意，这是一定要判断event != null。因为在某些输入法上会返回null。
				if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN))
				{
					// The text is trimmed, so a box with only spaces shows the input tip instead
					// of searching.
					String keys = et_search.getText().toString().trim();
					if (TextUtils.isEmpty(keys))
					{
						showToast(getString(R.string.search_input_tip));
					}
					else
					{
						if (currentMap)
						{
							mapFragment.setKeys(keys);
							mapFragment.onRefresh();
						}
						else
						{
							listFragment.setKeys(keys);
							listFragment.onRefresh();
						}
					}
				}
				// Returning false leaves the event unconsumed, so the editor still runs its
				// default handling.
				return false;
			}
		});

		// 进入时启用筛选
		Intent intent = getIntent();
		if (intent != null)
		{
			// TYPE defaults to 0. listFragment takes VALUE as its keys in both cases. With TYPE 0,
			// VALUE also fills the search box and the map keys; with any other TYPE both fragments
			// take it as their small filter.
			int type = intent.getIntExtra("TYPE", 0);
			String value = intent.getStringExtra("VALUE");
			listFragment.setKeys(value);
			if (type == 0)
			{
				et_search.setText(value);
				// 设置关键词
				mapFragment.setKeys(value);
			}
			else
			{
				// 设置相应的筛选
				mapFragment.setCurrentSmallFilter(value);
				listFragment.setCurrentSmallFilter(value);
			}
		}
	}

	@Override
	protected int getContentViewId()
	{
		return R.layout.activity_frist_store;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.rel_left:
			finish();
			break;
		case R.id.rel_right:
			if (currentMap)
			{
				currentMap = false;
				// Empty search text sets the keys to "", so the fragment being shown does not keep
				// an earlier keyword. The icon shows the view the next tap will switch to: while
				// the list is shown, the map icon appears.
				if (StringUtil.isNotEmpty(et_search.getText().toString()))
					listFragment.setKeys(et_search.getText().toString());
				else
					listFragment.setKeys("");
				img_type.setImageResource(R.drawable.nav_icon_map);
				instantiateFrament(R.id.frag_stores, listFragment);
			}
			else
			{
				currentMap = true;
				if (StringUtil.isNotEmpty(et_search.getText().toString()))
					mapFragment.setKeys(et_search.getText().toString());
				else
					mapFragment.setKeys("");
				img_type.setImageResource(R.drawable.nav_icon_list);
				instantiateFrament(R.id.frag_stores, mapFragment);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		case request_map_filter:
			if (resultCode == RESULT_OK)
			{
				// The small filter is set and the big filter cleared before the refresh, so only
				// the returned SELID filters the results.
				String selid = data.getStringExtra("SELID");
				mapFragment.setCurrentSmallFilter(selid);
				mapFragment.setCurrentBigFilter(null);
				mapFragment.onRefresh();
			}
			break;
		case request_list_filter:
			if (resultCode == RESULT_OK)
			{
				String selid = data.getStringExtra("SELID");
				listFragment.setCurrentSmallFilter(selid);
				listFragment.setCurrentBigFilter(null);
				listFragment.onRefresh();
			}
			break;
		}
		// Runs after both cases, and also for codes that match neither, so the base class sees
		// every result.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
