/*
 * Names five detailed network kinds: NO, WIFI, M2G, M3G, M4G.
 */
package com.elvorix.core;

public enum DetailedNetworkType {
	NO, WIFI, M2G, M3G, M4G
}
