package com.cylatro.ykys.ui.fragment;

/**
 * 台词稿件的“台词”页，列表同 TaiCiFragment_1（接口不分稿件类别）。
 */
public class TaiCiFragment_2 extends TaiCiFragment_1 {
}
