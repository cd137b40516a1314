package com.seltetro.jywcqcwa.droid;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
