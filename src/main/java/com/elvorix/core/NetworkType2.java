package com.elvorix.core;

public enum NetworkType2 {
	NO, WIFI, M2G, M3G, M4G
}
