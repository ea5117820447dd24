/*
 * Holds fixed dp sizes for drawing and touching sticker handles, plus margin, padding, push and
 * snap distances; the private constructor leaves INSTANCE as the only object.
 */
package com.solnora.ralmera.ui;

public final class StickerTouch {
    public static final int $stable = 0;
    public static final StickerTouch INSTANCE = new StickerTouch();
    public static final float HANDLE_DRAW_DP = 13.0f;
    /**
     * Twice HANDLE_DRAW_DP (26 against 13), so the touch area is larger than the drawn handle.
     */
    public static final float HANDLE_TOUCH_DP = 26.0f;
    public static final float MARGIN_DP = 36.0f;
    public static final float MIN_HALF_DP = 28.0f;
    public static final float PAD_DP = 14.0f;
    public static final float PUSH_DP = 17.0f;
    public static final float SNAP_DP = 8.0f;

    private StickerTouch() {
    }
}
