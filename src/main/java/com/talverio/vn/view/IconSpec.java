package com.talverio.vn.view;

/**
 * One glyph icon of the intro animation: its glyph, size, offsets and delay index.
 */
final class IconSpec {
    final String glyph;
    final int size;
    final int offsetX;
    final int offsetY;
    final int delayIndex;

    IconSpec(String glyph, int size, int offsetX, int offsetY, int delayIndex) {
        this.glyph = glyph;
        this.size = size;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.delayIndex = delayIndex;
    }
}
