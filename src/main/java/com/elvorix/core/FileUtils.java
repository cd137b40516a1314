/*
 * Holds static helpers for the app's private storage. init derives a fixed directory layout under
 * the files dir, and the getters return those File objects, which stay null until init has run.
 * Other helpers copy assets or files onto disk, read text from assets or files, write strings and
 * delete trees. md5 computes lowercase hexadecimal MD5 digests, and checkMd5 compares them against
 * an expected value. Failures are mostly reported through Logger and sentinel return values,
 * though the copy and write helpers throw IOException when a directory cannot be made.
 */
package com.elvorix.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.storage.StorageManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.Scanner;

public final class FileUtils
{
    /**
     * Set by init; the six directory and file fields below are null until init is called.
     */
    private static File launchResFile;
    private static File jamResFile;
    private static File assetsDir;
    private static File libDir;
    private static File configDir;
    private static File rootDir;

    /**
     * Returns -1 when the path is missing or not a regular file, -2 when hashing fails, 0 when the
     * digest equals md5 and -3 otherwise; the comparison is case-sensitive against md5's lowercase
     * hex output.
     */
    public static int checkMd5(File file, String md5)
    {
        int result = -1;
        if (file.exists() && file.isFile())
        {
            String fileMd5 = md5(file);
            if (fileMd5 == null)
                result = -2;
            else if (fileMd5.equals(md5))
                result = 0;
            else
                result = -3;
        }
        return result;
    }

    public static File getJamRes()
    {
        return jamResFile;
    }

    /**
     * Asks StorageManager for its volume list through reflection and returns the path of the first
     * volume whose removable flag equals returnRemovable, so true picks removable storage and
     * false picks built-in storage. Returns null when no volume matches or any reflective call
     * throws.
     */
    private static String findVolumePath(Context context, boolean returnRemovable)
    {
        StorageManager mStorageManager = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
        String path = null;
        try
        {
            Class storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = mStorageManager.getClass().getMethod("getVolumeList", new Class[0]);
            Method getPath = storageVolumeClazz.getMethod("getPath", new Class[0]);
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable", new Class[0]);
            Object result = getVolumeList.invoke(mStorageManager, new Object[0]);
            for (int i = 0; i < Array.getLength(result); i++) {
                Object storageVolumeElement = Array.get(result, i);
                path = (String)getPath.invoke(storageVolumeElement, new Object[0]);
                boolean removable = ((Boolean)isRemovable.invoke(storageVolumeElement, new Object[0])).booleanValue();
                if (returnRemovable == removable)
                    return path;
            }
        }
        catch (Exception e)
        {
            Logger.logException(e);
            Logger.logError(e.toString());
        }
        return null;
    }

    /**
     * Maps the whole file read-only, feeds it to an MD5 digest and renders the 16 digest bytes as
     * 32 lowercase hex characters; returns null and logs when opening, mapping or hashing fails.
     */
    public static String md5(File dataFile)
    {
        FileInputStream in = null;
        String md5 = null;
        try
        {
            char[] hexDigits = new char[16];
            hexDigits[0] = '0';
            hexDigits[1] = '1';
            hexDigits[2] = '2';
            hexDigits[3] = '3';
            hexDigits[4] = '4';
            hexDigits[5] = '5';
            hexDigits[6] = '6';
            hexDigits[7] = '7';
            hexDigits[8] = '8';
            hexDigits[9] = '9';
            hexDigits[10] = 'a';
            hexDigits[11] = 'b';
            hexDigits[12] = 'c';
            hexDigits[13] = 'd';
            hexDigits[14] = 'e';
            hexDigits[15] = 'f';

            in = new FileInputStream(dataFile);
            FileChannel ch = in.getChannel();
            MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, 0L, dataFile.length());
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.update(byteBuffer);
            byte[] md5Bytes = messagedigest.digest();
            StringBuilder hexBuilder = new StringBuilder(md5Bytes.length << 1);
            int len = md5Bytes.length;
            for (int i = 0; i < len; i++)
            {
                byte b = md5Bytes[i];
                // The shift happens before the mask, and the mask drops the sign bits of a
                // negative byte: for (byte)0xA7, which is -89, b >> 4 is -6 and -6 & 0xF is 10,
                // giving 'a', then b & 0xF gives 7, giving '7'.
                hexBuilder.append(hexDigits[(0xF & b >> 4)]);
                hexBuilder.append(hexDigits[(b & 0xF)]);
                // Rebuilt on every byte, so md5 holds the full string only once the loop ends.
                md5 = hexBuilder.toString();
            }
        }
        catch (Exception e)
        {
            Logger.logException(e);
            Logger.logError("Got Md5 Failed:" + e.toString());
        } finally {
            if (in != null)
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    Logger.logException(e);
                }
        }
        Logger.logDebug("File:" + dataFile + " md5:" + md5);
        return md5;
    }

    private static String readStream(InputStream in)
    {
        // The start-of-input delimiter makes next return the whole stream as one token; an empty
        // stream has no token, and next then throws NoSuchElementException.
        Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return s.next();
    }

    private static String readStreamCharset(InputStream in, String charName)
    {
        Scanner s = new Scanner(in, charName).useDelimiter("\\A");
        return s.next();
    }

    /**
     * Must run before any getter is used; all paths hang off the elvorix folder in the app's files
     * directory, with native libraries in a subfolder named by ResourceInjector.getCpuType().
     */
    public static void init(Context context)
    {
        rootDir = new File(context.getFilesDir(), "elvorix");;
        String root = rootDir.toString();
        configDir = new File(root, "config");
        libDir = new File(root, "libs/" + ResourceInjector.getCpuType());
        assetsDir = new File(root, "dex/assets/");
        jamResFile = new File(assetsDir, "jamres.apk");
        launchResFile = new File(assetsDir, "launchres.apk");
    }

    /**
     * Recursively mirrors an asset folder into target: an entry that cannot be opened as a file is
     * treated as a subfolder, and target itself is created only when a file is about to be written
     * into it, so branches with no files leave no empty directories.
     */
    private void copyAssetsDir(AssetManager assetManager, String asset, File target) throws IOException
    {
        String[] entries = null;
        try {
            entries = assetManager.list(asset);
        }
        catch (IOException exception) {
            // If the asset path cannot be listed, the method returns without copying anything and
            // without reporting an error.
            return;
        }
        int num = entries.length;
        for (int j = 0; j < num; j++) {
            String name = entries[j];
            InputStream in = null;
            try {
                in = assetManager.open(asset + "/" + name);
            }
            catch (IOException e1) {
                // not a file: treat the entry as a sub directory
                copyAssetsDir(assetManager, asset + "/" + name, new File(target, name));
                continue;
            }
            if (!target.exists() && !target.mkdirs()) {
                throw new IOException("mkdir failed:" + target.getAbsolutePath());
            }
            try
            {
                FileOutputStream out = new FileOutputStream(new File(target, name));
                transfer(in, out);
                Log.d("Unity", "extract asset: " + asset + "/" + name + " => " + target.getAbsolutePath() + "/" + name);
            }
            catch (FileNotFoundException e) { }
            catch (IOException e) { }
        }
    }

    /**
     * Copies one asset to target only when target does not exist, so an existing file is kept
     * unchanged even if its content differs; parent folders are created first, and an IOException
     * is thrown if that fails.
     */
    public static void copyAssetFile(Resources resources, String asset, File target, boolean isOpController)
            throws IOException
    {
        if (!target.exists()) {
            if ((target.getParentFile().exists()) || (target.getParentFile().mkdirs())) {
                try (InputStream in = resources.getAssets().open(asset)) {
                    target.getParentFile().setWritable(true);
                    target.setWritable(true);
                    try (FileOutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[1024];
                        int read;
                        while ((read = in.read(buffer)) > 0)
                            out.write(buffer, 0, read);
                        out.flush();
                    }
                }
            } else {
                throw new IOException("Can not make dirs:" + target.getParentFile().getAbsolutePath());
            }
        }
        else
            Logger.logDebug("Skip copy from assets " + asset + " exsited file:" + Logger.describeFile(target));
    }

    /**
     * Appends each line of the asset to writer followed by a newline, so CRLF endings become LF
     * and a final newline is added even when the asset has none; for example "a\r\nb" yields
     * "a\nb\n". The reader uses the platform default charset.
     */
    public static void readAssetText(Resources resources, String file, StringWriter writer)
            throws IOException
    {
        InputStream in = resources.getAssets().open(file);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
            String data = null;
            while ((data = reader.readLine()) != null)
                writer.write(data + "\n");
        }
    }

    /**
     * Copies src into the directory target under src's own name, replacing an existing copy only
     * when overwrite is set.
     */
    public static void copyFile(File src, File target, boolean overwrite)
            throws IOException
    {
        File dest = new File(target, src.getName());
        if ((overwrite) || (!dest.exists())) {
            // The source is opened before the destination folder is made, so a missing source
            // throws FileNotFoundException without creating any directory.
            try (FileInputStream in = new FileInputStream(src)) {
                if ((!dest.getParentFile().exists()) && (!dest.getParentFile().mkdirs())) {
                    throw new IOException("create dir failed:" + dest.getParentFile());
                }
                try (FileOutputStream out = new FileOutputStream(dest)) {
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = in.read(buffer)) > 0)
                        out.write(buffer, 0, read);
                    out.flush();
                }
            }
        }
        else
            Logger.logDebug("Skip exsited file copy:" + Logger.describeFile(dest));
    }

    /**
     * Uses the same line handling as readAssetText: every line in writer, including the last, ends
     * with a newline.
     */
    public static void readFileText(File target, StringWriter writer)
            throws IOException
    {
        try (BufferedReader reader = new BufferedReader(new FileReader(target))) {
            String data = null;
            while ((data = reader.readLine()) != null)
                writer.write(data + '\n');
        }
    }

    /**
     * Copies until read reports -1 and leaves both streams open for the caller to close.
     */
    private static void transfer(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int len = in.read(buffer);
            if (len == -1)
                return;
            out.write(buffer, 0, len);
        }
    }

    /**
     * Overwrites target with the string's bytes in the platform default charset, creating parent
     * folders first.
     */
    public static void writeStringToFile(String content, File target)
            throws IOException
    {
        if ((target.getParentFile().exists()) || (target.getParentFile().mkdirs())) {
            FileOutputStream fOut = new FileOutputStream(target);
            fOut.write(content.getBytes());
            fOut.close();
        }
        else
        {
            throw new IOException("make dir failed :" + target.getParentFile().getAbsolutePath());
        }
    }

    private static boolean hasAssetInContext(Context context, String relativePath) {
        return assetTreeExists(context.getResources(), relativePath);
    }

    /**
     * Returns true only when the path opens as an asset stream; any IOException from open or close
     * yields false.
     */
    public static boolean hasAsset(Resources resources, String path) {
        boolean exists = false;
        AssetManager assetManager = resources.getAssets();
        InputStream in = null;
        try {
            in = assetManager.open(path);
            in.close();
            exists = true;
        }
        catch (IOException e) {
        }
        return exists;
    }

    public static File getLaunchRes()
    {
        return launchResFile;
    }

    /**
     * Deletes depth-first: children go before their parent, and a directory is removed only when
     * it lists empty afterwards. The results of delete are not checked, so a file that cannot be
     * removed stays, its ancestors stay with it, and no exception is raised.
     */
    public static void deleteRecursively(File root) throws IOException
    {
        if (root.isDirectory()) {
            if (root.list().length == 0) {
                root.delete();
                return;
            }
            for (String child : root.list()) {
                File childFile = new File(root, child);
                deleteRecursively(childFile);
            }
            if (root.list().length == 0)
                root.delete();
        }
        else {
            root.delete();
        }
    }

    /**
     * Walks the asset tree under prefix depth-first. A prefix that lists no entries counts as
     * present, so the result is false only when some list call in the tree throws IOException, and
     * the walk stops at the first child that yields false.
     */
    private static boolean assetTreeExists(Resources resources, String prefix) {
        boolean hasEntry = false;
        try {
            AssetManager am = resources.getAssets();
            String[] list = am.list(prefix);
            if (list.length > 0) {
                Logger.logDebug("list exsit assets dir: " + prefix);
                for (String child : list)
                {
                    // An empty prefix means the asset root, where child names are used as they are
                    // instead of gaining a leading slash.
                    if (!(assetTreeExists(resources, (prefix.isEmpty()) ? child : new StringBuilder().append(prefix).append("/").append(child).toString())))
                        return hasEntry;
                    Logger.logDebug("list exsit assets file: " + prefix + "/" + child);
                }
            }
            hasEntry = true; } catch (IOException e) {
        }
        return hasEntry;
    }

    public static File getLibDir()
    {
        return libDir;
    }

    public static File getConfigDir()
    {
        return configDir;
    }

    public static File getAssetsDir()
    {
        return assetsDir;
    }

    private static File getRootDir()
    {
        return rootDir;
    }
}
