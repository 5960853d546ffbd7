/*
 * Builds an animated welcome screen. initView inflates the layout, adds one tinted glyph icon per
 * IconSpec to the frame holding the welcome icon, and stores each view's AnimationSet in its tag.
 * onAttachedToWindow starts the animation in every child's tag and onDetachedFromWindow clears
 * them. onMeasure sizes the frame and the glyph icons from the welcome icon's natural size, and
 * orientation changes switch the layout direction and the header placement.
 */
package com.talverio.vn.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talverio.net.R;

public class IntroductionWelcomeView extends LinearLayout {
    public IntroductionWelcomeView(Context context) {
        this(context, null);
    }

    public IntroductionWelcomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public IntroductionWelcomeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private ImageView getWelcomeIcon() {
        return (ImageView) findViewById(R.id.welcomeIcon);
    }

    /**
     * Portrait stacks the children vertically with the header centered and its left margin copied
     * from its right margin. Landscape lays them side by side with a zero left margin and the text
     * aligned right.
     */
    private void updateOrientation(int orientation) {
        boolean portrait = orientation == Configuration.ORIENTATION_PORTRAIT;
        setOrientation(portrait ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);

        TextView header = (TextView) findViewById(R.id.header);
        LinearLayout.LayoutParams lp = (LayoutParams) header.getLayoutParams();
        lp.leftMargin = portrait ? lp.rightMargin : 0;

        header.setText("Cập nhật tin nhanh nhất\nnóng hổi nhất 24/7");
        header.setGravity(portrait ? Gravity.CENTER : Gravity.CENTER_VERTICAL | Gravity.RIGHT);
    }

    /**
     * Each entry supplies a glyph, a size where 48 keeps the base icon size, parent-relative
     * offsets that are divided by 300, and a delayIndex multiplied by 30 ms. The entry's array
     * position i picks palette color i + 1.
     */
    private static IconSpec[] iconSpecs = {
            new IconSpec("\uf099", 32, -115, 55, 1),
            new IconSpec("\uf004", 56, 105, -80, -1),
            new IconSpec("\uf086", 44, 105, 0, 1),
            new IconSpec("\uf0ac", 32, 120, 65, 1),
            new IconSpec("\uf0f5", 32, 40, -115, 1),
            new IconSpec("\uf108", 32, -25, -95, -1),
            new IconSpec("\uf0fa", 32, 15, 90, 1),
            new IconSpec("\uf0e3", 56, -95, -95, 1),
            new IconSpec("\uf19c", 44, -95, -25, -1),
            new IconSpec("\uf19d", 56, -65, 105, -1),
            new IconSpec("\uf1b9", 56, 75, 100, -1),
    };

    /**
     * Must run before measuring or attaching, since the other callbacks reach the frame through
     * the welcome icon's parent.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.introduction_welcome_view, this);
        setGravity(Gravity.CENTER);
        ImageView welcomeIcon = getWelcomeIcon();
        FrameLayout animationLayer = (FrameLayout) welcomeIcon.getParent();
        AnimationSet set;
        Animation anim;
        // after welcome icon is shown, show it slighly shrinked and then grow and let it shake
        {
            // icon get small
            set = new AnimationSet(false);
            // Fill-after keeps the final scale. Since 0.9 × 1.111111 ≈ 1.0, the icon settles near
            // its natural size after the bounce.
            set.setFillAfter(true);
            anim = new ScaleAnimation(
                    1, 0.9f, 1, 0.9f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(300);
            // The shrink runs from 500 to 800 ms and the grow starts at 900 ms. The set passes
            // false, so each scale keeps its own interpolator, and the two scales compose.
            anim.setStartOffset(500);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            set.addAnimation(anim);
            // icon get bigger and get shaked
            anim = new ScaleAnimation(
                    1, 1.111111f, 1, 1.111111f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(500);
            anim.setStartOffset(900);
            anim.setInterpolator(new OvershootInterpolator(5.0f));
            set.addAnimation(anim);
            welcomeIcon.setTag(set);
        }
        // then each icon floats slightly and flies to its place
        for (int i = 0; i < iconSpecs.length; ++i) {
            IconSpec iconSpec = iconSpecs[i];
            PresetChannelIcon icon = new PresetChannelIcon(getContext());
            // With 11 icons and 5 colors the index wraps; for example, i = 4 gives 5 % 5 = 0,
            // which is alizarin.
            icon.setColorIndex(i + 1);
            icon.setChecked(true);
            icon.setText(iconSpec.glyph);
            // The 0×0 size is replaced in onMeasure by 0.4 times the welcome icon's width.
            animationLayer.addView(icon, new FrameLayout.LayoutParams(0, 0, Gravity.CENTER));

            // slightly moving
            set = new AnimationSet(false);
            anim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.03f);
            anim.setDuration(2000);
            // The bob repeats forever. CycleInterpolator(1) makes one back-and-forth of 3% of the
            // icon's height every 2000 ms, offset by delayIndex × 30 ms, so delayIndex 1 gives 30
            // ms.
            anim.setStartOffset(iconSpec.delayIndex * 30);
            anim.setRepeatCount(Animation.INFINITE);
            anim.setInterpolator(new CycleInterpolator(1));
            set.addAnimation(anim);
            // scale to the icon's size
            float ratio = iconSpec.size / 48f;
            set.addAnimation(new ScaleAnimation(1.0f, ratio, 1.0f, ratio, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
            // fly to destination and overshoot back
            anim = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, iconSpec.offsetX / 300.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, iconSpec.offsetY / 300.0f);
            anim.setDuration(500);
            anim.setStartOffset(900);
            anim.setInterpolator(new OvershootInterpolator(0.3f));
            set.addAnimation(anim);
            icon.setTag(set);
        }
        // Raising the welcome icon to the top of the frame draws it above the glyph icons added
        // after it.
        welcomeIcon.bringToFront();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateOrientation(getContext().getResources().getConfiguration().orientation);
        FrameLayout animationLayer = (FrameLayout) getWelcomeIcon().getParent();
        // Every child, the welcome icon included, is expected to carry an Animation tag; a tag of
        // any other type makes this cast throw.
        for (int i = 0; i < animationLayer.getChildCount(); ++i) {
            View child = animationLayer.getChildAt(i);
            child.startAnimation((Animation) child.getTag());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateOrientation(newConfig.orientation);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the animations stops the infinite bobbing once the view leaves the window.
        FrameLayout animationLayer = (FrameLayout) getWelcomeIcon().getParent();
        for (int i = 0; i < animationLayer.getChildCount(); ++i)
            animationLayer.getChildAt(i).clearAnimation();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // UNSPECIFIED lets the welcome icon report its natural size, which both the frame size and
        // the glyph size below are derived from.
        ImageView icon = getWelcomeIcon();
        // Welcome icon will be measured in its natural size
        icon.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        FrameLayout animationLayer = (FrameLayout) icon.getParent();
        // The animation layer is 2.25 times the welcome icon's size
        LayoutParams lp = (LayoutParams) animationLayer.getLayoutParams();
        // Example: a 100 px icon gives a 225 px frame and 40 px glyph icons.
        lp.width = (int) (icon.getMeasuredWidth() * 2.25f);
        lp.height = (int) (icon.getMeasuredHeight() * 2.25f);
        // PresetChannelIcon icon will be sized as 0.4
        int iconSize = (int) (icon.getMeasuredWidth() * 0.4f);
        for (int i = 0; i < animationLayer.getChildCount(); ++i) {
            View child = animationLayer.getChildAt(i);
            if (child instanceof PresetChannelIcon) {
                child.getLayoutParams().width = iconSize;
                child.getLayoutParams().height = iconSize;
            }
        }
        // The parent is measured last so it picks up the adjusted layout params.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
