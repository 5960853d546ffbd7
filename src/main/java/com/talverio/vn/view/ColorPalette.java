/*
 * Holds app color values read once from resources when the class is first loaded, and cycles a
 * five-color palette by index for icon tinting. Each field is resolved through the application
 * context. If that context is still null at class load, the field holds -1, because the values are
 * not read again.
 */
package com.talverio.vn.view;

import com.talverio.net.R;
import com.talverio.vn.MyApplication;

public final class ColorPalette {
    public static final int gray = resolveColor(R.color.gray);
    public static final int darkGray = resolveColor(R.color.darkGray);
    public static final int border = resolveColor(R.color.border);

    public static final int title = resolveColor(R.color.title);
    public static final int backgroundLightGray = resolveColor(R.color.backgroundLightGray);

    //famous colors
    public static final int belizeHole = resolveColor(R.color.belizeHole);
    public static final int midnightBlue = resolveColor(R.color.midnightBlue);
    public static final int sunflower = resolveColor(R.color.sunflower);

    public static final int silver = resolveColor(R.color.silver);
    public static final int concrete = resolveColor(R.color.concrete);
    public static final int asbestos = resolveColor(R.color.asbestos);

    private static final int lightGray = resolveColor(R.color.lightGray);
    private static final int textGray = resolveColor(R.color.textGray);
    private static final int action = resolveColor(R.color.action);

    private static final int turquoise = resolveColor(R.color.turquoise);
    private static final int greenSea = resolveColor(R.color.greenSea);
    private static int emerald = resolveColor(R.color.emerald);
    private static final int nephritis = resolveColor(R.color.nephritis);

    private static int peterRiver = resolveColor(R.color.peterRiver);
    private static int amethyst = resolveColor(R.color.amethyst);
    private static final int wisteria = resolveColor(R.color.wisteria);
    private static final int wetAsphalt = resolveColor(R.color.wetAsphalt);

    private static int orange = resolveColor(R.color.orange);
    private static final int carrot = resolveColor(R.color.carrot);
    private static final int pumpkin = resolveColor(R.color.pumpkin);

    public static final int alizarin = resolveColor(R.color.alizarin);
    private static final int pomegranate = resolveColor(R.color.pomegranate);
    private static final int clouds = resolveColor(R.color.clouds);

    /**
     * Array order fixes the mapping: index 0 is alizarin, 1 is peterRiver, and so on up to 4,
     * amethyst. This array must be declared after those fields so they are already set when it is
     * built.
     */
    private static final int[] palette = {alizarin, peterRiver, emerald, orange, amethyst};

    /**
     * Negative indexes clamp to 0 and larger ones wrap. For example, 7 % 5 = 2 gives emerald, and
     * -3 gives alizarin.
     */
    public static int paletteColor(int index) {
        return palette[Math.max(0, index) % palette.length];
    }

    /**
     * With no context this returns -1, which as an ARGB int is opaque white.
     */
    private static int resolveColor(int resid) {
        if (MyApplication.getAppContext() != null) {
            return MyApplication.getAppContext().getResources().getColor(resid);
        }
        return -1;
    }
}
