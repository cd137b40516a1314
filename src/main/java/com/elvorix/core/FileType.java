/*
 * Kind of a manifest asset; AssetEntry starts at Unknow.
 */
package com.elvorix.core;

public enum FileType {
	Unknow, Dex, NativeLibrary
}
