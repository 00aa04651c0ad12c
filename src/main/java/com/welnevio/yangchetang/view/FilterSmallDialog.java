/*
 * Shows second-level entries through a MapFilterSmallAdapter that is created once and kept for the
 * dialog's lifetime. setModel and setBack hand state to that adapter. A tap posts the tapped
 * position to the Handler and then dismisses, so setHandler has to be called before the first tap.
 */
package com.welnevio.yangchetang.view;

import java.util.List;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.adapter.MapFilterSmallAdapter;
import com.welnevio.yangchetang.model.SelectProjectModel;

/**
 * 筛选小项对话框：点第 i 项向 handler 发送 what=53, arg1=i 并关闭；
 * setBack(true) 时最后一项显示为“返回”
 */
public class FilterSmallDialog extends Dialog {

	private Handler handler;
	private MapFilterSmallAdapter adapter;

	public FilterSmallDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_filter);
		adapter = new MapFilterSmallAdapter(context);
		ListView listView = (ListView) findViewById(R.id.filter_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// arg1 is the raw list position. With setBack(true), the receiver gets the back
				// row's position in the same way as any entry's and must tell them apart itself.
				Message msg = handler.obtainMessage(53);
				msg.arg1 = position;
				handler.sendMessage(msg);
				dismiss();
			}
		});
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setBack(boolean isBack) {
		// Only setModel triggers notifyDataSetChanged here, so setBack takes visible effect once
		// the list is next refreshed, for example by a later setModel call.
		adapter.setBack(isBack);
	}

	public void setModel(List<SelectProjectModel.SelectProjectSmallModel> model) {
		adapter.setModel(model);
		adapter.notifyDataSetChanged();
	}
}
