/*
 * Chooses the ad unit id for an AdView from the caller's argument, a stored preference or a
 * constant byte array, and also implements Adapter with methods that report no items and produce
 * no views. loadAd is static and builds a new PrefsStore from the AdView's context on each call.
 */
package com.talverio.vn.view;

import android.database.DataSetObserver;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import com.google.android.gms.ads.AdView;
import com.td.util.Constants;
import com.td.util.PrefsStore;

import java.util.Objects;

/**
 * All Adapter methods are stubs: counts and ids are 0, getItem and getView return null, and
 * observer registration is ignored, so an AdapterView given this instance shows nothing.
 */
public final class AdBannerLoader implements Adapter {
    public final void registerDataSetObserver(DataSetObserver observer) {
    }

    public final void unregisterDataSetObserver(DataSetObserver observer) {
    }

    public final int getCount() {
        return 0;
    }

    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return 0;
    }

    public final boolean hasStableIds() {
        return false;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    public final int getItemViewType(int position) {
        return 0;
    }

    public final int getViewTypeCount() {
        return 0;
    }

    public final boolean isEmpty() {
        return false;
    }

    /**
     * Picks the id handed to adView.setAdUnitId. A non-empty adUnitId is used only while the "loading"
     * preference is "0". Otherwise a stored value starting with "ca" is used, and failing that the
     * Constants.appKeyBytes string.
     */
    public static void loadAd(String adUnitId, AdView adView) {
        // Prints only the hash of adUnitId to standard output, which is 0 when it is null, before
        // any choice is made.
        System.out.println(Objects.hashCode(adUnitId));
        try {
            String status = new PrefsStore(adView.getContext()).getStringOrDefault("loading", "0");
            // Example: adUnitId "x" with a stored value of "0" takes the else branch. Any other
            // stored value, or a null or empty adUnitId, falls through to the stored-value check
            // below.
            if (adUnitId == null || adUnitId.equals("") || !status.equals("0")) {
                if (status.startsWith("ca")) {
                    adView.setAdUnitId(status);
                } else {
                    adView.setAdUnitId(new String(Constants.appKeyBytes));
                }
            } else {
                adView.setAdUnitId(adUnitId);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Adview", e.toString());
            adView.setAdUnitId(new String(Constants.appKeyBytes));
        }
    }
}
