/*
 * Static helpers for app storage. They resolve or create a sub-directory under the external or
 * internal files directory, find or prepare files there, close streams without throwing, and read
 * or copy assets. getDirectory prefers external storage when it is writable. findExistingFile
 * checks external storage first and then internal storage. Failures are swallowed and show up as
 * null or false.
 */
package com.ixrevik.guide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {

    public static File getExternalDirectory(String subDir) {

        File dir = null;

        File folder = new File(AppContext.appContext.getExternalFilesDir(null), subDir);
        // Returns the folder if it already is a directory or if mkdirs creates it; otherwise, for
        // example when a plain file has that name, returns null.
        if(folder.isDirectory())
            dir = folder;
        else {
            if (folder.mkdirs()) {
                dir = folder;
            }
        }

        return dir;
    }

    public static File getInternalDirectory(String subDir) {

        File dir = null;

        File folder = new File(AppContext.appContext.getFilesDir(), subDir);
        if(folder.isDirectory())
            dir = folder;
        else {
            if (folder.mkdirs()) {
                dir = folder;
            }
        }

        return dir;
    }

    public static File getDirectory(String subDir) {

        File dir;

        // The choice depends only on writability; if the external directory cannot be made, the
        // result is null with no internal fallback.
        if(AppUtils.isExternalStorageWritable())
            dir = getExternalDirectory(subDir);
        else
            dir = getInternalDirectory(subDir);

        return dir;
    }

    public static void closeQuietly(InputStream in) {

        try {
            if (in != null)
                in.close();
        } catch (Exception ex) {
        }
    }

    public static void closeQuietly(OutputStream out) {

        try {
            if (out != null)
                out.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Returns null instead of throwing when the file cannot be opened.
     */
    public static OutputStream openOutputStream(File file) {

        FileOutputStream outputStream = null;

        try {
            outputStream = new FileOutputStream(file);
        } catch (Exception ex) {
        }

        return outputStream;
    }

    public static File findExistingFile(String subDir, String fileName) {

        File file = null;

        if(AppUtils.isExternalStorageReadable()) {
            File dir = getExternalDirectory(subDir);
            if(dir != null) {

                file = new File(dir, fileName);
                if(!file.exists()) {
                    file = null;
                }
            }
        }

        // Reached when external storage is unreadable, its directory is missing or the file is
        // absent there; a file present in both places resolves to the external copy.
        if(file == null) {
            File dir = getInternalDirectory(subDir);
            if(dir != null) {

                file = new File(dir, fileName);
                if(!file.exists()) {
                    file = null;
                }
            }
        }

        return file;
    }

    public static File prepareFile(String subDir, String fileName) {

        File dir = getDirectory(subDir);
        if(dir == null)
            return null;

        File file = new File(dir, fileName);
        // An existing file of that name is deleted so the caller gets a free path, for example as
        // the target of renameTo.
        if(file.exists())
            file.delete();

        return file;
    }

    public static String readAssetText(String assetFileName) {

        String text = null;

        try {

            InputStream stream = AppContext.appContext.getAssets().open(assetFileName);
            // The buffer is sized by available() and filled with one read, then decoded with the
            // platform default charset; any exception yields null.
            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            stream.close();
            text = new String(buffer);
        }
        catch(Exception ex) {

        }

        return text;
    }

    public static boolean copyAssetToFile(String assetFileName, File dstFile) {

        boolean copied = false;
        InputStream stream = null;
        OutputStream os = null;

        try {

            stream = AppContext.appContext.getAssets().open(assetFileName);
            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            stream.close();

            os = new FileOutputStream(dstFile);
            os.write(buffer);
            os.close();

            // Set only after both the read and the write finish, so any failure returns false.
            copied = true;
        }
        catch(Exception ex) {

        }
        finally {
            closeQuietly(stream);
            closeQuietly(os);
        }

        return copied;
    }
}
