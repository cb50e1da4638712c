/*
 * Stores Serializable values as one file per key under a cache directory and reads them back,
 * giving null instead of throwing when a read fails. get returns one instance per directory path.
 * put, getAsObject, remove and clear are all synchronized on that instance, so calls through it
 * never interleave. A failed write deletes its partial file, so a later read does not see half an
 * object.
 */
package com.dalralio.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Small file cache: one Java-serialized file per key in cacheDir/ACache. The system may empty
 * cacheDir at any time, so only data that can be fetched again belongs here.
 */
public class ACache {

    /**
     * Keyed by absolute path and guarded by its own lock, so two threads calling get at once
     * receive the same instance.
     */
    private static final Map<String, ACache> sInstances = new HashMap<>();

    private final File mDir;

    private ACache(File dir) {
        mDir = dir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        synchronized (sInstances) {
            ACache cache = sInstances.get(dir.getAbsolutePath());
            if (cache == null) {
                cache = new ACache(dir);
                sInstances.put(dir.getAbsolutePath(), cache);
            }
            return cache;
        }
    }

    private File fileOf(String key) {
        // The file name is the key's hashCode in decimal, so it may begin with a minus sign. A
        // null key throws NullPointerException.
        return new File(mDir, String.valueOf(key.hashCode()));
    }

    /**
     * A null value removes the key.
     */
    public synchronized void put(String key, Serializable value) {
        if (value == null) {
            remove(key);
            return;
        }
        // If the directory cannot be created, the value is dropped without any error.
        if (!mDir.exists() && !mDir.mkdirs()) {
            return;
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(fileOf(key)));
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
            // Removes whatever was written before the failure, so getAsObject finds no file
            // instead of a truncated stream.
            fileOf(key).delete();
        } finally {
            close(out);
        }
    }

    /**
     * @return the stored object, or null when the key is absent or the file cannot be read
     */
    public synchronized Object getAsObject(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    public synchronized boolean remove(String key) {
        return fileOf(key).delete();
    }

    public synchronized void clear() {
        File[] files = mDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
