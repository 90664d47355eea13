package com.dranovan.alpha.android.baby;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
