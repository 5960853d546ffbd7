package com.td.widget;

import android.support.v4.app.FragmentActivity;

/**
 * The app's screens are support FragmentActivities.
 */
public class BaseActivity extends FragmentActivity {
}
