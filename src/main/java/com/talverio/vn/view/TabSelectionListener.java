/*
 * A callback pair reporting a tab index becoming selected or unselected.
 */
package com.talverio.vn.view;

public interface TabSelectionListener {
    public abstract void onTabSelected(int index);

    public abstract void onTabUnselected(int index);
}
