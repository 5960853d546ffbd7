/*
 * Animates card pages in a ViewPager. For each page it looks up a frame holding a paper view and
 * two shadow views, then sets their alpha, translation and horizontal scale from the page's
 * position. Pages without card_frame_layout are left untouched, and once the frame is found all
 * three child views are expected to exist.
 */
package com.talverio.vn.view;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.talverio.net.R;

public final class CardPageTransformer implements ViewPager.PageTransformer {
    @SuppressLint("NewApi")
    @Override
    public final void transformPage(View view, float position) {
        FrameLayout cardFrameLayout = (FrameLayout) view
                .findViewById(R.id.card_frame_layout);

        if (cardFrameLayout != null) {
            View cardPaperView = cardFrameLayout
                    .findViewById(R.id.card_paper_view);
            View cardShadowView = cardFrameLayout
                    .findViewById(R.id.card_shadow_view);
            View cardShadowView2 = cardFrameLayout
                    .findViewById(R.id.card_shadow_view2);

            int pageWidth = cardFrameLayout.getWidth();
            int cardPaperWidth = cardPaperView.getWidth();
            int cardShadowWidth = cardShadowView.getWidth();

            // Alphas are reset on every call so values from an earlier position don't linger; the
            // branches below then override them.
            cardPaperView.setAlpha(1f);
            cardShadowView.setAlpha(1f);
            cardShadowView2.setAlpha(0f);

            // A position below -1 means the page lies more than one width off to the left, so all
            // three views are hidden.
            if (position < -1) {
                cardPaperView.setAlpha(0f);
                cardShadowView.setAlpha(0f);
                cardShadowView2.setAlpha(0f);
            } else if (position <= 1) {
                // Shifting the frame by -position times its width cancels the pager's own scroll,
                // so the card stays put while the paper slides; position 0.5 on a 400 px page
                // gives -200 px.
                cardFrameLayout.setTranslationX(pageWidth * -position);
                cardPaperView.setTranslationX(cardPaperWidth * position);

                cardPaperView.setPivotX(cardPaperWidth);
                // The scale pivots on the right edge: position -0.5 gives 2, position 0 gives 0,
                // and positive positions give a negative, mirrored scale.
                cardPaperView.setScaleX(-position * 4f);

                // Shadows show only when the position is strictly between 0 and 1, with alpha
                // equal to the position, so 0.3 gives 30% opacity.
                if (position <= 0 || position >= 1) {
                    cardShadowView.setAlpha(0f);
                    cardShadowView2.setAlpha(0f);
                } else {
                    cardShadowView.setAlpha(position);
                    cardShadowView2.setAlpha(position);
                }

                cardShadowView.setTranslationX(cardShadowWidth * position);
            } else {
                cardPaperView.setAlpha(1f);
                cardShadowView.setAlpha(0f);
                cardShadowView2.setAlpha(0f);
            }
        }
    }

}
