/*
 * Runs resource updates on an AsyncTask. The worker takes ResItems from the head of the list one
 * at a time and chooses between a full download and a patch, asking the server when the method is
 * undecided. It downloads through DownloadManager and, for patches, combines the old file and the
 * patch natively, checks the MD5 and swaps the result into place. Progress goes out as item index,
 * bytes done and bytes total, and is forwarded to the listener on the UI thread. The result array
 * holds a code, a message and the unfinished items, and is handed to the callback once the work
 * ends.
 */
package com.elvorix.core;

import android.os.AsyncTask;

import com.elvorix.common.JamApplication;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class PatchTask extends AsyncTask<List, Long, Object[]>
{
    private String apiUrl;
    private PatchCallback callback;
    private String baseUrl;
    private ByteProgressCallback progressListener;
    /**
     * Returns code 0 on success, -1 when the version query fails, -2 when the download fails, -3
     * when the native patch step fails, -4 on an MD5 mismatch of the combined file and -5 when the
     * combined file cannot replace the original.
     */
    private PatchResult processItem(Long index, ResItem item)
    {
        PatchResult itemResult = new PatchResult();
        // A missing local file or a negative current version forces a full download, overriding
        // any method already set.
        if ((!item.file.exists()) || (item.currentVersion < 0))
            item.updateMethod = UpdateMethod.Download;
        if (item.updateMethod == UpdateMethod.Unknow)
            try {
                queryPatchInfo(item);
            } catch (Exception e) {
                itemResult.message = ("query res version failed:" + e.toString());
                itemResult.code = -1;
                Logger.logException(e);
                return itemResult;
            }
        DownloadItem download = item;
        if (item.updateMethod == UpdateMethod.Patch)
            download = item.createPatchDownload();
        // When the download target already counts as current, the fetch is skipped and full
        // progress is published instead.
        if (!download.isUpToDate(true)) {
            publishProgress(index, 0L, download.size);
            DownloadResult result = DownloadManager.download(download, new DownloadManager(this, index));
            if (result.code != 0) {
                itemResult.message = (result.message);
                itemResult.code = -2;
                return itemResult;
            }
        }
        else {
            publishProgress(index, download.size, download.size);
        }
        Logger.logDebug("download finish :" + download.url + " dest:" + download.file.getAbsolutePath());
        if (item.updateMethod == UpdateMethod.Patch) {
            // The native library is loaded once per process, tracked by the NativeLoader flag.
            if (!NativeLoader.loaded) {
                System.loadLibrary("jamain");
                NativeLoader.loaded = true;
            }
            // The combined output is written beside the target with a .tmp suffix, so the original
            // stays intact until the MD5 check passes.
            File combined = new File(item.file.getAbsolutePath() + ".tmp");
            // native patch: old file, patch file, combined output
            int code = JamApplication.file("-f;-d;-s;" + item.file.getAbsolutePath() + ";" + download.file.getAbsolutePath() + ";" + combined.getAbsolutePath());
            if (code != 0) {
                itemResult.code = -3;
                itemResult.message = ("apply patch failed!");
                return itemResult;
            }
            // Skipped when no expected MD5 is set.
            if ((item.md5 != null) && (!item.md5.equals(""))) {
                String combineMd5 = FileUtils.md5(combined);
                if (!item.md5.equals(combineMd5)) {
                    itemResult.code = -4;
                    itemResult.message = ("apply patch failed! missing md5 match needs:" + item.md5 + " got:" + combineMd5);
                    return itemResult;
                }
            }
            // The original is deleted before the rename, and a failure of either step returns -5.
            if ((!item.file.delete()) || (!combined.renameTo(item.file))) {
                itemResult.code = -5;
                itemResult.message = ("rename combined file failed!");
                return itemResult;
            }
            // The patch file is removed only after the swap succeeds.
            download.file.delete();
        }
        itemResult.code = 0;
        itemResult.message = null;
        return itemResult;
    }

    /**
     * Sends name, currentVersion and patchVersion as URL-encoded query parameters with 10-second
     * timeouts. A JSON method of 2 selects a patch with its md5, size and URL; for example
     * patchVersion 5, currentVersion 3 and name a give baseUrl + /logic/patches/5/3/a.patch. Any
     * other method selects a full download. Parsing errors propagate as JSONException.
     */
    private void queryPatchInfo(ResItem item) throws UnsupportedEncodingException, JSONException {
        Logger.logDebug("start query patch info with:" + item.resName);
        String url = this.apiUrl + "?name=" + URLEncoder.encode(item.resName, "UTF-8") + "&currentVersion=" + URLEncoder.encode("" + item.currentVersion, "UTF-8") + "&patchVersion=" + URLEncoder.encode("" + item.patchVersion, "UTF-8");
        Logger.logDebug("start http get:" + url + " with timeout:" + 10000);
        String patchInfo = HttpRequest.get(url).readTimeout(10000).connectTimeout(10000).body("UTF-8");
        JSONObject json = new JSONObject(patchInfo);
        int itemMethod = json.getInt("method");
        switch (itemMethod) {
        case 2:
          item.updateMethod = UpdateMethod.Patch;

          item.patchMd5 = json.getString("md5");

          item.patchSize = json.getInt("size");

          item.patchUrl = (this.baseUrl + "/logic/patches/" + item.patchVersion + "/" + item.currentVersion + "/" + item.resName + ".patch");
          item.patchFile = new File(item.file.getAbsolutePath() + ".patch");
          break;
        default:
            item.updateMethod = UpdateMethod.Download;
        }
    }

    public PatchTask(String api, String base, PatchCallback callback, ByteProgressCallback progressListener)
    {
        this.baseUrl = base;
        this.apiUrl = api;
        this.callback = callback;
        this.progressListener = progressListener;
    }

    public static PatchTask getInstance()
    {
        return null;
    }

    /**
     * params are the item index, bytes done and bytes total; nothing happens without a listener.
     */
    private void reportProgress(Long... params)
    {
        if (this.progressListener != null)
            this.progressListener.onProgress(params[0], params[1], params[2]);
    }

    public static boolean shouldRetry(Object[] result)
    {
        return false;
    }

    /**
     * Passes the code from result[0] along with the whole array; a null result or a missing
     * callback is ignored.
     */
    private void notifyResult(Object[] result) {
        if ((result != null) && (this.callback != null))
            this.callback.onResult((Integer)result[0], result);
    }

    /**
     * Removes each item from the list only after it succeeds, so on failure result[2] is the same
     * list with the failed item first and the rest after it. On success the three slots are 0,
     * null and null, and the list ends empty.
     */
    private Object[] processList(List... params)
    {
        List items = params[0];
        Object[] result = new Object[3];

        Long pos = 0L;
        while (items.size() > 0) {
            ResItem item = (ResItem)items.get(0);
            PatchResult itemResult = processItem(pos, item);
            if (itemResult.code != 0) {
                result[0] = itemResult.code;
                result[1] = itemResult.message;
                result[2] = items;
                return result;
            }
            publishProgress(pos, item.size, item.size); pos++;

            items.remove(0);
        }

        result[0] = 0;
        result[1] = null;
        result[2] = null;
        return result;
    }

    @Override
    protected final Object[] doInBackground(List[] params) {
        return processList(params[0]);
    }

    @Override
    protected final void onProgressUpdate(Long[] values) {
        reportProgress(values);
    }

    @Override
    protected final void onPostExecute(Object[] result) {
        notifyResult(result);
    }
}
