package com.hyphenate.easeui.utils;

import com.hyphenate.easeui.domain.EaseUser;

/**
 * Stand-in for EaseUI's EaseUserUtils (EaseUI needs the Hyphenate chat AAR, which fails JVM
 * verification). The users come from the provider the app sets (its contact store).
 */
public class EaseUserUtils {

    public interface EaseUserProfileProvider {
        /** the user with this name, null when unknown */
        EaseUser getUser(String username);
    }

    private static volatile EaseUserProfileProvider sProvider;

    public static void setUserProfileProvider(EaseUserProfileProvider provider) {
        sProvider = provider;
    }

    /** the user from the provider; null when unknown or while no provider is set */
    public static EaseUser getUserInfo(String username) {
        EaseUserProfileProvider provider = sProvider;
        return provider == null ? null : provider.getUser(username);
    }
}
