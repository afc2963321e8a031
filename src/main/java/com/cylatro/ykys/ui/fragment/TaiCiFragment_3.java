package com.cylatro.ykys.ui.fragment;

/**
 * 台词稿件的“新闻稿件”页，列表同 TaiCiFragment_1（接口不分稿件类别）。
 */
public class TaiCiFragment_3 extends TaiCiFragment_1 {
}
