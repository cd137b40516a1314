package com.elvorix.core;

/**
 * One asset line of a logic manifest.
 */
public final class AssetEntry {
	public String fileName;
	public FileType type = FileType.Unknow;
	public int size;
	public String md5;
	public int version;

	@Override
	public String toString() {
		return "[" + fileName + " v" + version + " size:" + size + " md5:" + md5 + "]";
	}
}
