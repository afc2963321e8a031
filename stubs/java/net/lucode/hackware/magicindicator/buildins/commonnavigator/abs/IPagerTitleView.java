package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * Stand-in for MagicIndicator's IPagerTitleView (not served here): one title of the navigator.
 * onSelected/onDeselected come when a page is selected; while the pager moves, the title being
 * left gets onLeave (0 = still fully selected, 1 = fully left) and the one being entered onEnter
 * (0 = not entered, 1 = fully entered); leftToRight is true when moving towards higher indexes.
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
