/*
 * Row model for the app usage list. per holds the whole percentage that FragmentUse computes and
 * sorts by, and the list goes to the adapter in that order.
 */
package com.cynolin.greenphone.clear.item;

import android.graphics.drawable.Drawable;

public class ItemAppUse {
    private String pack;
    private int per;
    private String name;
    private Drawable icon;

    public ItemAppUse(String pack, String name, Drawable icon, int per) {
        this.pack = pack;
        this.per = per;
        this.name = name;
        this.icon = icon;
    }

    public int getPer() {
        return per;
    }

    public String getPack() {
        return pack;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }
}
