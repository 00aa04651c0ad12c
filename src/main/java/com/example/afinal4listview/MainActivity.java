/*
 * Shows a swipe-menu list of fifteen generated entries and implements the list's refresh and
 * load-more callbacks. Both callbacks post their work to a handler. Refresh rebuilds the list and
 * adapter after two seconds, and load-more appends fifteen entries with no delay. Each then calls
 * onLoad, which ends the list's loading states and stores the current time in shared preferences.
 */
package com.example.afinal4listview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.ab.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.FinalActivity;

public class MainActivity extends FinalActivity implements
		XListView.IXListViewListener {

	/**
	 * The adapter's data; onRefresh swaps in a new list, while onLoadMore appends to whichever
	 * list is current.
	 */
	private List<ListEntity> list = new ArrayList<ListEntity>();
	
	private ListAdapter listAdapter;
	Context ctx = this;
	XListView xList = null;
	private Handler mHandler;
	
	/**
	 * Holds the last refresh time under the key "time"; it is opened in onCreate, so onLoad needs
	 * onCreate to have run first.
	 */
	SharedPreferences userMessage=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		xList = (XListView) findViewById(R.id.list);
		
		for (int i = 0; i < 15; i++) {
			ListEntity l = new ListEntity();
			l.setMessage("\ufffd\ufffd\u03e2\ufffd\ufffd\u013f" + i);
			l.setImg_path("http://g.hiphotos.baidu.com/album/w%3D2048/sign=cfa3338bd043ad4ba62e41c0b63a5baf/4bed2e738bd4b31c91915a9586d6277f9e2ff86b.jpg");
			list.add(l);
		}
		
		listAdapter = new ListAdapter(MainActivity.this, list);
		xList.setAdapter(listAdapter);
		xList.setPullLoadEnable(false);
		xList.setPullRefreshEnable(false);
		
		xList.setXListViewListener(this);
	    mHandler = new Handler();
	    
	    userMessage=ctx.getSharedPreferences("shuaxin",Context.MODE_PRIVATE); 
		// An empty stored string means no time has been recorded yet, so no refresh time is set.
		if(userMessage.getString("time", "").length()>0){
			xList.setRefreshTime(userMessage.getString("time", ""));
		}
		
		// Gives each row's swipe menu a single item.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

	            @Override
	            public void create(SwipeMenu menu) {
	                SwipeMenuItem deleteItem = new SwipeMenuItem(
	                        getBaseContext());
	                
	                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
	                        0x3F, 0x25)));

	                deleteItem.setWidth(180);
	                deleteItem.setTitle("\u027e\ufffd\ufffd");
	                deleteItem.setTitleColor(Color.WHITE);
	                deleteItem.setTitleSize(18);
	             
	                menu.addMenuItem(deleteItem);
	            }
	        };
	        xList.setMenuCreator(creator);

	        xList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
	            @Override
	            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
	                return false;
	            }
	        });
	}
	
	 private void onLoad() {
	        xList.stopRefresh();
	        xList.stopLoadMore();
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	    	String date=sdf.format(new Date());
			// The label is set from the time the previous call stored, before the new time is
			// written, so the list shows when the refresh before this one happened.
			if(userMessage.getString("time", "").length()>0){
				xList.setRefreshTime(userMessage.getString("time", ""));
			}
			SharedPreferences.Editor editor = userMessage.edit();
			editor.putString("time", date);
			editor.commit();
		}
	
	@Override
	public void onRefresh() {
		// Handler was created on the thread that ran onCreate, so the rebuild runs there after two
		// seconds.
		mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	// A new list and adapter replace the old ones, so entries added by onLoadMore are
            	// dropped and the list goes back to fifteen entries.
            	list = new ArrayList<ListEntity>();
            	for (int i = 0; i < 15; i++) {
        			ListEntity l = new ListEntity();
        			l.setMessage("\ufffd\ufffd\u03e2\ufffd\ufffd\u013f" + i);
        			l.setImg_path("http://g.hiphotos.baidu.com/album/w%3D2048/sign=cfa3338bd043ad4ba62e41c0b63a5baf/4bed2e738bd4b31c91915a9586d6277f9e2ff86b.jpg");
        			list.add(l);
        		}
            	listAdapter = new ListAdapter(MainActivity.this, list);
        		xList.setAdapter(listAdapter);
                onLoad();
            }
        }, 2000);

	}
	
	@Override
	public void onLoadMore() {
		// A delay of zero still defers the work to a later pass of the message loop instead of
		// running it inside this callback.
		mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            // Numbering continues from the current size: with 15 entries, this adds entries 15
            // through 29.
            int num=list.size();
    		for (int i = num; i < num+15; i++) {
    			ListEntity l = new ListEntity();
    			l.setMessage("\ufffd\ufffd\u03e2\ufffd\ufffd\u013f" + i);
    			Log.v("\ufffd\ufffd\u03e2\ufffd\ufffd\u013f"+i,"\ufffd\ufffd\u03e2\ufffd\ufffd\u013f"+i);
    			l.setImg_path("http://g.hiphotos.baidu.com/album/w%3D2048/sign=cfa3338bd043ad4ba62e41c0b63a5baf/4bed2e738bd4b31c91915a9586d6277f9e2ff86b.jpg");
    			list.add(l);
    		}
            // Notifies the existing adapter instead of recreating it, unlike onRefresh.
            listAdapter.notifyDataSetChanged();
                onLoad();
            }
        }, 0);
	}
}
