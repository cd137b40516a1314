/*
 * Describes one file to download: its URL, local target, expected size and MD5, plus a segment
 * count derived from the size. isUpToDate checks the local file against the stored MD5.
 */
package com.elvorix.core;

import android.app.ActivityManager;
import android.content.Context;

import java.io.File;
import java.util.List;

/**
 * 下载项,表示一个文件的基本信息
 * 
 * 
 */
public class DownloadItem
{
	protected String url;
	protected File file;
	protected long size;
	protected String md5;
	/**
	 * Between 1 and 20, set by the four-argument constructor; the no-argument constructor leaves
	 * it 0.
	 */
	protected int segments;

	public DownloadItem()
	{
	}

	public DownloadItem(String url, File file, long fileSize, String md5)
	{
		this.segments = 1;
		this.url = url;
		this.file = file;
		this.md5 = md5;
		this.size = fileSize;
		// One segment per whole 512,000 bytes plus one: 1,200,000 bytes gives 2 + 1 = 3, and
		// anything from 9,728,000 bytes up is capped at 20.
		this.segments = (int) this.size / (512 * 1000) + 1;
		if (this.segments > 20)
			this.segments = 20;
	}
    
	private static boolean isServiceRunning(Context mContext, String className)
	{
		boolean isRunning = false;
		// Checks at most 40 running services and returns true on an exact class-name match.
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(40);
		if (serviceList.size() <= 0)
		{
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++)
		{
			if (serviceList.get(i).service.getClassName().equals(className))
			{
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
	public final boolean isUpToDate(boolean verify)
	{
		// With a null or empty md5, the file only has to exist; otherwise its computed MD5 must
		// equal md5 exactly, case included.
		return file.exists() && (md5 == null || md5.isEmpty() || md5.equals(FileUtils.md5(file)));
	}
};
