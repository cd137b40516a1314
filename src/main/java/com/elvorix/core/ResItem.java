package com.elvorix.core;

import java.io.File;

/**
 * A file of the logic manifest to bring up to date: downloaded whole, or patched from the
 * version already present.
 */
public final class ResItem extends DownloadItem {
	String resName;
	int currentVersion;
	int patchVersion;
	UpdateMethod updateMethod = UpdateMethod.Unknow;
	String patchUrl;
	File patchFile;
	String patchMd5;
	int patchSize;

	public ResItem(String resName, String url, File file, long size, String md5, int currentVersion, int patchVersion) {
		super(url, file, size, md5);
		this.resName = resName;
		this.currentVersion = currentVersion;
		this.patchVersion = patchVersion;
	}

	final DownloadItem createPatchDownload() {
		return new DownloadItem(patchUrl, patchFile, patchSize, patchMd5);
	}
}
