/*
 * Shows a list view from pop_sequence_view inside the BasicFragment frame and forwards a hide
 * request to a Hide callback.
 */
package com.welnevio.yangchetang.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.adapter.StoresSequenceAdapter;

public class FilterLeftFragment extends BasicFragment  {
	
	Hide hide;
	private ListView sequenceListview;
	private StoresSequenceAdapter sequenceAdapter;
	private int[] sequence = {R.string.filter_1,R.string.filter_2,R.string.filter_3,R.string.filter_4};

	@Override
	protected int getContentViewId() {
		return R.layout.pop_sequence_view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		
	}

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		rootView.findViewById(R.id.view);		
		sequenceListview  = (ListView) rootView.findViewById(R.id.listview);		
		
	}
	
	
	

	/**
	 * hide is package-visible and has to be assigned before this is called; if it is null, the
	 * call throws NullPointerException.
	 */
	public void sethide(){		
		hide.hide();
	}
	
	public interface Hide{
		public void hide();
	}
	
}
