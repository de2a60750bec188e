package com.beloo.widget.chipslayoutmanager.cache;

/**
 * Stand-in for ChipsLayoutManager's view positions storage (not served). The code here
 * only passes it on.
 */
public class ViewCacheStorage {
}
