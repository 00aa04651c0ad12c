/*
 * Lists the names of the top-level entries of a SelectProjectModel. On a tap it posts the tapped
 * position to the Handler and closes. The click listener reads the handler field directly, so
 * setHandler has to be called before the first tap. Each setModel call installs a new adapter.
 */
package com.welnevio.yangchetang.view;

import java.util.ArrayList;
import java.util.List;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.model.SelectProjectModel;

/**
 * 筛选大项对话框：点第 i 项向 handler 发送 what=37, arg1=i 并关闭
 */
public class FilterBigDialog extends Dialog {

	private Handler handler;
	private ListView listView;

	public FilterBigDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_filter);
		listView = (ListView) findViewById(R.id.filter_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// arg1 is the list position. Because names follow getJson() order, the receiver
				// can use it as an index into the same list.
				Message msg = handler.obtainMessage(37);
				msg.arg1 = position;
				handler.sendMessage(msg);
				dismiss();
			}
		});
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setModel(SelectProjectModel model) {
		List<String> names = new ArrayList<String>();
		// Names are copied in order, so adapter position i corresponds to getJson() index i.
		for (int i = 0; i < model.getJson().size(); i++) {
			names.add(model.getJson().get(i).getName());
		}
		listView.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.item_filter_big, names));
	}
}
