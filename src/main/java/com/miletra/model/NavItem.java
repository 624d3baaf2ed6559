package com.miletra.model;

/**
 * One row of the navigation drawer: a title, an icon resource (-1 for none) and a count.
 */
public class NavItem {
    private String title;
    private int icon;
    /**
     * Zero until setCount is called, as is the icon, so an unset icon is 0, not -1.
     */
    private int count;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
