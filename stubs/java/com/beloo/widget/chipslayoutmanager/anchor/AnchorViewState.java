package com.beloo.widget.chipslayoutmanager.anchor;

/**
 * Stand-in for ChipsLayoutManager's AnchorViewState (not served): the view a layout is anchored
 * on. The code here only passes it on.
 */
public class AnchorViewState {
}
