package com.velnero.Quizland;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
