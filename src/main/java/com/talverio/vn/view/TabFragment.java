/*
 * Shows one colored tab as a TextView whose background layer 1 takes the tab's color, and on touch
 * release moves the activity's ViewPager to this tab's position. newInstance packs the arguments,
 * onCreate rebuilds a TabInfo from them, and onCreateView inflates the tab. The apply*Style
 * methods and onTouch need onCreateView to have run, because tabView is null until then.
 */
package com.talverio.vn.view;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talverio.net.R;

public final class TabFragment extends Fragment implements View.OnTouchListener {

    private TextView tabView;
    private int position;
    private TabInfo tabInfo;

    /**
     * The url and _id keys are never put here, so TabInfo receives null and 0 for them from the
     * Bundle defaults.
     */
    public static TabFragment newInstance(int position, String title, int color) {
        TabFragment fragment = new TabFragment();

        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("title", title);
        args.putInt("color", color);

        fragment.setArguments(args);
        return fragment;
    }

    private static void setTabColor(TextView tab, int color) {
        // mutate() stops the color change from reaching other views that share this drawable.
        // Layer 1 must be a GradientDrawable, or the cast throws.
        LayerDrawable ldr = (LayerDrawable) tab.getBackground().mutate();
        GradientDrawable dr = (GradientDrawable) ldr.getDrawable(1);

        dr.setColor(color);
    }

    public final TabInfo getTabInfo() {
        return tabInfo;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        position = getArguments().getInt("position");

        tabInfo = new TabInfo(getArguments().getString("title"), getArguments().getInt("color"), getArguments().getString("url"), getArguments().getInt("_id"), "");

        // Drops any view from an earlier lifecycle; onCreateView assigns it again.
        tabView = null;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        tabView = (TextView) inflater.inflate(R.layout.fragment_tab, container, false);
        tabView.setText(tabInfo.getTitle());
        setTabColor(tabView, tabInfo.getColor());
        tabView.setOnTouchListener(this);

        return tabView;
    }

    public final void applySelectedStyle() {
        // Resetting the background discards the earlier recolored drawable, so the tab color is
        // reapplied at the end.
        tabView.setBackgroundResource(R.drawable.background_tab_shape);

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // At density 3.0, 6 dp becomes 18 px; the cast truncates any fraction.
        int paddingSide = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, metrics);
        int paddingTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, metrics);

        tabView.setPadding(paddingSide, paddingTop, paddingSide, 0);

        setTabColor(tabView, tabInfo.getColor());
    }

    public final void applyFocusedStyle() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        int paddingSide = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, metrics);

        tabView.setPadding(paddingSide, 0, paddingSide, 0);
        // The focused style does not reapply the tab color, so its look comes from this drawable
        // alone.
        tabView.setBackgroundResource(R.drawable.background_tab_shape_focused);
    }

    public final void applyUnselectedStyle() {
        tabView.setBackgroundResource(R.drawable.background_tab_shape);

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        int paddingSide = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, metrics);

        tabView.setPadding(paddingSide, 0, paddingSide, 0);

        setTabColor(tabView, tabInfo.getColor());
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Every touch event first restores the base color, so the press color lasts only until the
        // next event, such as a move or an up.
        setTabColor(tabView, tabInfo.getColor());

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int color = tabInfo.getColor();
            int a = Color.alpha(color);
            // Each channel is averaged with 31 while alpha is kept, so red 255 becomes 143 and red
            // 0 becomes 15.
            int r = (Color.red(color) + 31) / 2;
            int g = (Color.green(color) + 31) / 2;
            int b = (Color.blue(color) + 31) / 2;
            int newColor = Color.argb(a, r, g, b);
            setTabColor(tabView, newColor);

        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The pager is looked up in the host activity. Any exception from setCurrentItem,
            // including the one from a missing pager, is only printed.
            ViewPager mainPager = (ViewPager) getActivity().findViewById(R.id.pager);

            try {
                mainPager.setCurrentItem(position, true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Returning false leaves the event to the view's own handling.
        return false;
    }
}
