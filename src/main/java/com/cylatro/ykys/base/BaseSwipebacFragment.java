package com.cylatro.ykys.base;

/**
 * description:侧滑返回页面（BaseSwipebackActivity）中的 Fragment，模板与 BaseFragment 相同
 */
public abstract class BaseSwipebacFragment extends BaseFragment {
}
