/*
 * Draws the three tool labels in white, each centred in its own equal-width slot. Its size comes
 * from the values given to setPreferredSize, as far as the parent's measure specs allow.
 */
package com.dalbefen.signalapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The chat's tools in its app bar, side by side: Take Photo, Choose from Library and voice.
 * ChatTouchListener tells them apart by where the touch falls.
 */
public class ToolView extends View {

    /**
     * The order matters: ChatTouchListener maps slot 0 to the camera, slot 1 to the library and
     * the rest to voice.
     */
    static final String[] TOOLS = {"Take Photo", "Choose from Library", "Voice"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int preferredWidth, preferredHeight;

    public ToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        // Scales 14 by the screen density, so the text keeps the same physical size on every
        // screen.
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public void setPreferredSize(int width, int height) {
        preferredWidth = width;
        preferredHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize lets an EXACTLY spec win and caps the wish at an AT_MOST limit; before
        // setPreferredSize is called, the wish is 0 by 0.
        setMeasuredDimension(resolveSize(preferredWidth, widthMeasureSpec), resolveSize(preferredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < TOOLS.length; i++) {
            // Slot i's centre is width × (2i+1) / 6. On a 300 px view the labels sit at x = 50,
            // 150 and 250, with their baseline at half the height.
            canvas.drawText(TOOLS[i], getWidth() * (2 * i + 1) / (2f * TOOLS.length), getHeight() / 2f, paint);
        }
    }
}
