/*
 * Row model for a cached file entry holding the file, its icon, a display name, a size and a
 * checked flag. The constructor sets every field once, and setCheck is the only method that
 * changes one afterwards.
 */
package com.cynolin.greenphone.clear.item;

import android.graphics.drawable.Drawable;

import java.io.File;

public class ItemFileCache {
    private File file;
    private Drawable icon;
    private String name;
    private long size;

    public long getSize() {
        return size;
    }

    private boolean check;

    public void setCheck(boolean check) {
        this.check = check;
    }

    public File getFile() {
        return file;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return check;
    }

    public ItemFileCache(File file, Drawable icon, String name, long size,boolean check) {
        this.file = file;
        this.icon = icon;
        this.name = name;
        this.size = size;
        this.check = check;
    }
}
