/*
 * Holds one tab's title, color, url and id, none of which change after construction, plus a label
 * that is stored but has no getter. TabFragment builds one from its arguments.
 */
package com.talverio.vn.view;

public final class TabInfo {

    private String title;
    private int color;
    private String url;
    private int id;
    @SuppressWarnings("unused")
    private String label;

    public TabInfo(String title, int color, String url, int id, String label) {
        this.title = title;
        this.color = color;
        this.url = url;
        this.label = label;
        this.id = id;
    }

    public final String getTitle() {
        return title;
    }

    public final int getColor() {
        return color;
    }

    public String getUrl() {
        return url;
    }

    public int getId() {
        return id;
    }
}
