// Stand-in for the DrawableBadge library, which no registry here serves: own code, only what this app calls.
package com.minibugdev.drawablebadge;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * Draws a counter badge, a filled circle with a number, in a corner of a drawable resource.
 */
public class DrawableBadge {

    private final Builder builder;

    private DrawableBadge(Builder builder) {
        this.builder = builder;
    }

    /**
     * Returns the drawable with the badge drawn on it; a counter above the maximum shows the
     * maximum and a "+".
     */
    public Drawable get(int counter) {
        Context context = builder.context;
        Resources resources = context.getResources();
        Drawable source = ContextCompat.getDrawable(context, builder.drawableResId);
        int width = source.getIntrinsicWidth();
        Bitmap bitmap = Bitmap.createBitmap(width, source.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        source.setBounds(0, 0, width, bitmap.getHeight());
        source.draw(canvas);

        float centerY = resources.getDimension(builder.badgeSize) / 2;
        float centerX = builder.badgePosition == BadgePosition.TOP_LEFT ? centerY : width - centerY;
        float radius = centerY;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (builder.showBorder) {
            paint.setColor(ContextCompat.getColor(context, builder.badgeBorderColor));
            canvas.drawCircle(centerX, centerY, radius, paint);
            radius -= resources.getDimension(builder.badgeBorderSize);
        }
        paint.setColor(ContextCompat.getColor(context, builder.badgeColor));
        canvas.drawCircle(centerX, centerY, radius, paint);

        String text = counter > builder.maximumCounter ? builder.maximumCounter + "+" : String.valueOf(counter);
        paint.setColor(ContextCompat.getColor(context, builder.textColor));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius * (text.length() > 2 ? 0.8f : 1.1f));
        canvas.drawText(text, centerX, centerY - (paint.descent() + paint.ascent()) / 2, paint);
        return new BitmapDrawable(resources, bitmap);
    }

    public static class Builder {

        private final Context context;
        private int drawableResId;
        private int badgeColor;
        private int badgeSize;
        private BadgePosition badgePosition = BadgePosition.TOP_RIGHT;
        private int textColor;
        private boolean showBorder;
        private int badgeBorderColor;
        private int badgeBorderSize;
        private int maximumCounter = 99;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder drawableResId(int drawableResId) {
            this.drawableResId = drawableResId;
            return this;
        }

        public Builder badgeColor(int badgeColor) {
            this.badgeColor = badgeColor;
            return this;
        }

        public Builder badgeSize(int badgeSize) {
            this.badgeSize = badgeSize;
            return this;
        }

        public Builder badgePosition(BadgePosition badgePosition) {
            this.badgePosition = badgePosition;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder showBorder(boolean showBorder) {
            this.showBorder = showBorder;
            return this;
        }

        public Builder badgeBorderColor(int badgeBorderColor) {
            this.badgeBorderColor = badgeBorderColor;
            return this;
        }

        public Builder badgeBorderSize(int badgeBorderSize) {
            this.badgeBorderSize = badgeBorderSize;
            return this;
        }

        public Builder maximumCounter(int maximumCounter) {
            this.maximumCounter = maximumCounter;
            return this;
        }

        public DrawableBadge build() {
            return new DrawableBadge(this);
        }
    }
}
