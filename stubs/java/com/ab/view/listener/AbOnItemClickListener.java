// Stand-in for AndBase's com.ab.view.listener.AbOnItemClickListener (the AndBase library can't
// be had).
package com.ab.view.listener;

public interface AbOnItemClickListener {

	/** 点击了第 position 项 */
	void onClick(int position);
}
