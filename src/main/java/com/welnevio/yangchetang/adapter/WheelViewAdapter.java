package com.welnevio.yangchetang.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Data source for a wheel picker. Besides the indexed items it supplies an empty item view, used
 * as padding before the first and after the last item. The wheel registers observers here to hear
 * of data changes.
 */
public interface WheelViewAdapter {
    /**
     * Gets items count
     * @return the count of wheel items
     */
    public int getItemsCount();
    
    /**
     * Get a View that displays an empty wheel item placed before the first or after
     * the last wheel item.
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel empty item view
     */
    public View getEmptyItem(View convertView, ViewGroup parent);
    
    /**
     * Get a View that displays the data at the specified position in the data set
     * @param index the item index
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel item view
     */
    public View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the object that gets notfied 
     */
    public void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * Unregister an observer
     * @param observer the object to unregister
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
