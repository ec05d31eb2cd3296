package com.ralranex.fuelfinder_lib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two-state switch drawn as a track and a thumb: grey with the thumb left when OFF, green with
 * the thumb right when ON. It starts OFF; onClick flips it.
 */
public class SwitchCompat extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Position mPosition = Position.OFF;

    public SwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onClick(View v) {
        mPosition = mPosition == Position.ON ? Position.OFF : Position.ON;
        invalidate();
    }

    public Position getPosition() {
        return mPosition;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        boolean on = mPosition == Position.ON;
        mPaint.setColor(on ? 0xFF388E3C : 0xFF9E9E9E);
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(on ? getWidth() - radius : radius, radius, radius - 4, mPaint);
    }

    public enum Position {
        ON,
        OFF
    }
}
