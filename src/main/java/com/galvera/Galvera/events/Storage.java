package com.galvera.Galvera.events;

import com.galvera.Galvera.config.ActivityHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The SDK's files in the app's cache directory.
 */
public final class Storage
{
    public static File getCacheDirectory()
    {
        // Needs ActivityHolder set; everything lives under the app cache's "galvera" folder.
        File dir = new File(ActivityHolder.get().getCacheDir(), "galvera");
        // The mkdirs result is not checked; the directory is created when it is missing.
        dir.mkdirs();
        return dir;
    }

    public static void clearDirectory(File dir)
    {
        // listFiles gives null when dir is not a directory or cannot be read, and then nothing is
        // deleted.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Contents go first, because a directory is deleted only when it is empty.
                    clearDirectory(file);
                }
                file.delete();
            }
        }
    }

    /**
     * Hands the listener the path and the lower-case MD5 hex of the file stored there, or null
     * when there is none.
     */
    public static void download(String path, StringListener listener)
    {
        String md5 = null;
        try {
            // A missing or unreadable file ends in the IOException catch, and md5 stays null.
            InputStream input = new FileInputStream(path);
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                // Reads in 8 KB chunks, so the file is never held in memory whole.
                byte[] buffer = new byte[8192];
                int count;
                while ((count = input.read(buffer)) != -1) {
                    digest.update(buffer, 0, count);
                }
                StringBuilder hex = new StringBuilder();
                for (byte b : digest.digest()) {
                    // Two hex digits per byte, so the 16-byte digest gives 32 characters.
                    hex.append(String.format("%02x", b));
                }
                md5 = hex.toString();
            } finally {
                input.close();
            }
        } catch (IOException e) {
            // no stored file
        } catch (NoSuchAlgorithmException e) {
            // MD5 is always available
        }
        // Always called, on the calling thread, even when no file was found.
        listener.onResult(path, md5);
    }
}
