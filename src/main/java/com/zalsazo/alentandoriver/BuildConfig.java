package com.zalsazo.alentandoriver;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
