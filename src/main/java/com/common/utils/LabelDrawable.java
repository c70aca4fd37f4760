/* The image of a button whose own art is not here: the shape that its drawable XML gives, as <shape> does, with the
   XML's android:text written across it in white, so that the button shows its word. */
package com.common.utils;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class LabelDrawable extends GradientDrawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;

    public LabelDrawable() {
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
            throws XmlPullParserException, IOException {
        // read before the shape's children move the parser on
        text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        super.inflate(r, parser, attrs, theme);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect bounds = getBounds();
        // The text starts at half the height and shrinks in proportion if it would take more than
        // 90% of the width. Example: height 100 and width 200 give size 50; if the text then
        // measures 300, the size becomes 50 × 180 / 300 = 30.
        paint.setTextSize(bounds.height() / 2f);
        float width = paint.measureText(text);
        if (width > bounds.width() * 0.9f) {
            paint.setTextSize(paint.getTextSize() * bounds.width() * 0.9f / width);
        }
        // ascent is negative, so subtracting half of ascent + descent puts the glyphs' middle on
        // the vertical centre.
        canvas.drawText(text, bounds.exactCenterX(), bounds.exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint);
    }

    // the resource cache would hand out copies as plain shapes, without the word
    @Override
    public ConstantState getConstantState() {
        return null;
    }
}
