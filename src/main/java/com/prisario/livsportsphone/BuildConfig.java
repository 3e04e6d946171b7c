package com.prisario.livsportsphone;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
