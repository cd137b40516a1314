/*
 * Coarse network kind: none, Wi-Fi, or anything else.
 */
package com.elvorix.core;

public enum NetworkType {
	NO, WIFI, OTHER
}
