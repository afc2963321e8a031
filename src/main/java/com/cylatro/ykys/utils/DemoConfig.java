package com.cylatro.ykys.utils;

import com.cylatro.ykys.ui.widget.bannerlib.config.RxBannerConfig;

/**
 * description:首页/艺生show 轮播 RxBanner 的配置，各项见 RxBannerConfig
 */
public class DemoConfig extends RxBannerConfig {
}
