// Stand-in for com.baoyz.swipemenulistview (SwipeMenuListView library, not served here): only the members the app calls.
package com.baoyz.swipemenulistview;

/**
 * Fills the swipe menu of a row; called once for every row view the list builds.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
