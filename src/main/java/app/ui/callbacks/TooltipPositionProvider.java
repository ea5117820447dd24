/*
 * Returns the popup offset as one long, with x in the high 32 bits and y in the low 32. It works
 * from the anchor bounds, the popup size packed the same way, and the window size stored at
 * construction.
 */
package app.ui.callbacks;

/**
 * Places a tooltip horizontally centered on its anchor, above the anchor,
 * or below it when there is no room above.
 */
public final class TooltipPositionProvider implements r1.B_2 {
    public final int spacingPx;
    public final long windowSize;

    public TooltipPositionProvider(int spacingPx, long windowSize) {
        this.spacingPx = spacingPx;
        this.windowSize = windowSize;
    }

    @Override
    public final long a(n1.k_2 anchorBounds, long availableSize, n1.m_2 layoutDirection, long popupSize) {
        long layoutSize = windowSize;
        int layoutWidth = anchorBounds.a;
        int layoutHeight = anchorBounds.c();
        int x = ((int) (popupSize >> 32));
        // For anchorBounds.a = 100, c() = 50 and a popup width of 80, x = 100 + (50 - 80) / 2 =
        // 85.
        x = layoutWidth + (layoutHeight - x) / 2;

        if (x < 0) {
            layoutWidth = anchorBounds.a;
            int extraW = (int) (popupSize >> 32) + layoutWidth - (int) (layoutSize >> 32);
            // A negative x falls back to the anchor's a edge, moved left by however far the popup
            // would pass the window width, or by nothing if it fits.
            x = layoutWidth - (extraW < 0 ? 0 : extraW);
        } else {
            int rightOverflow = x + ((int) (popupSize >> 32));
            int maxRight = ((int) (layoutSize >> 32));
            if (rightOverflow > maxRight) {
                // When the popup passes the right window edge, its right side is aligned to
                // anchorBounds.c instead, and x is never less than 0.
                x = anchorBounds.c - ((int) (popupSize >> 32));
                if (x < 0) {
                    x = 0;
                }
            }
        }

        int y = anchorBounds.b - ((int) (popupSize & 0xFFFFFFFFL)) - spacingPx;
        if (y < 0) {
            // With b = 30, a popup height of 40 and a spacing of 8, y = -18, so y moves to d + 8.
            y = anchorBounds.d + spacingPx;
        }

        // Masking y keeps a negative value from filling the high half with sign bits.
        return ((long) x << 32) | (y & 0xFFFFFFFFL);
    }
}
