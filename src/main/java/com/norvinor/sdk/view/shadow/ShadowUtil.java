/*
 * Draws a view's background as a filled rounded rectangle whose paint carries a shadow layer, so
 * one drawRoundRect call draws both the shape and its blurred, offset shadow. setShadowDrawable
 * switches the view to a software layer and installs a new ShadowDrawable on every call.
 */
package com.norvinor.sdk.view.shadow;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ShadowUtil {

    /**
     * Gives view a background of a rounded rectangle in bgColor with a shadow of shadowColor,
     * blurred by shadowRadius and moved by offsetX and offsetY.
     */
    public static void setShadowDrawable(View view, int bgColor, int shapeRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        // A shadow layer only draws in software.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        view.setBackground(new ShadowDrawable(bgColor, shapeRadius, shadowColor, shadowRadius, offsetX, offsetY));
    }

    /**
     * The rectangle is inset from the bounds so that its moved, blurred shadow still fits in them.
     */
    static class ShadowDrawable extends Drawable {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();
        private final int shapeRadius;
        private final int shadowRadius;
        private final int offsetX;
        private final int offsetY;

        ShadowDrawable(int bgColor, int shapeRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
            this.shapeRadius = shapeRadius;
            this.shadowRadius = shadowRadius;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            paint.setColor(bgColor);
            // Android removes the shadow layer when the radius is 0, so a shadowRadius of 0 draws
            // only the fill.
            paint.setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            // With bounds 0,0 to 100,60, a shadowRadius of 8 and an offset of 2,4, the rectangle
            // is 6,4 to 90,48. Its shadow then lands at 8,8 to 92,52, and the blur of 8 on each
            // side just reaches the bounds.
            rect.set(bounds.left + shadowRadius - offsetX, bounds.top + shadowRadius - offsetY,
                    bounds.right - shadowRadius - offsetX, bounds.bottom - shadowRadius - offsetY);
            canvas.drawRoundRect(rect, shapeRadius, shapeRadius, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha and the color filter change the one shared paint, so they affect the fill and
            // whatever the shadow layer draws from it.
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent, because the shadow and the rounded corners leave pixels partly or
            // wholly uncovered.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
