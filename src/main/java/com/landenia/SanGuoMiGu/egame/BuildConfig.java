package com.landenia.SanGuoMiGu.egame;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
