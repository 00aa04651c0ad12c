package com.example.afinal4listview;

/**
 * Interface definition for a callback to be invoked to create menu for each
 * ListView item.
 */
public interface SwipeMenuCreator {

    /**
     * Adds the menu items to the given menu.
     * 
     * @param menu the menu to fill
     */
    void create(SwipeMenu menu);

}
