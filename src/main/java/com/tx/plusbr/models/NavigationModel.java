/*
 * Both values are fixed by the constructor, and with no setters an entry cannot change after it is
 * built.
 */
package com.tx.plusbr.models;

/**
 * Drawer menu entry: an icon resource and its label.
 */
public class NavigationModel {

    private int img;
    private String title;

    public NavigationModel(int img, String title) {
        this.img = img;
        this.title = title;
    }

    public int getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }
}
