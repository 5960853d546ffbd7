/*
 * A checkable text button that draws a glyph from a bundled icon font in white over a background
 * drawable, and tints that background with a palette color while checked. setColorIndex and
 * setChecked both lead to applyTint, which either sets the palette color filter or clears it.
 */
package com.talverio.vn.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CompoundButton;

import com.talverio.net.R;

public class PresetChannelIcon extends CompoundButton {

    public PresetChannelIcon(Context context) {
        this(context, null);
    }

    public PresetChannelIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PresetChannelIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.preset_channel_background);
        // The font is loaded from assets again on every construction.
        setTypeface(Typeface.createFromAsset(getContext().getResources().getAssets(), "fonts/tin247icon.ttf"));
    }

    private void applyTint() {
        Drawable background = getBackground();
        if (background != null) {
            // SRC_ATOP paints the palette color only over the background's opaque pixels, keeping
            // its shape.
            if (isChecked())
                background.setColorFilter(ColorPalette.paletteColor(colorIndex), PorterDuff.Mode.SRC_ATOP);
            else
                background.setColorFilter(null);
            invalidate();
        }
    }

    private int colorIndex;

    public final void setColorIndex(int index) {
        if (colorIndex != index) {
            colorIndex = index;
            // An unchecked icon skips retinting because its filter is cleared; the new index takes
            // effect when setChecked(true) calls applyTint.
            if (isChecked())
                applyTint();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The text size is half the smaller measured side, so 40 px gives 20 px. The second
        // measure pass uses that new text size.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(getMeasuredWidth(), getMeasuredHeight()) / 2);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setChecked(boolean checked) {
        // Repeated states are ignored, so calling setChecked with the current state neither
        // retints nor invalidates.
        if (isChecked() != checked) {
            super.setChecked(checked);
            applyTint();
        }
    }
}
