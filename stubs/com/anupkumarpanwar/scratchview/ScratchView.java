/*
 * Stand-in for ScratchView of the scratchview library (not served by the registry): a grey cover over what lies
 * beneath it. Touching and dragging scratches it off in a grid of cells and reports the scratched share (0..1)
 * to onRevealPercentChangedListener; reveal() clears the whole cover and calls onRevealed once.
 */
package com.anupkumarpanwar.scratchview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ScratchView extends View {

    public interface IRevealListener {
        void onRevealed(ScratchView scratchView);

        void onRevealPercentChangedListener(ScratchView scratchView, float percent);
    }

    private static final int CELLS = 20;

    private final boolean[] scratched = new boolean[CELLS * CELLS];
    private final Paint cover = new Paint();
    private int scratchedCount;
    private boolean revealed;
    private IRevealListener revealListener;

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cover.setColor(Color.GRAY);
    }

    public void setRevealListener(IRevealListener listener) {
        revealListener = listener;
    }

    public void reveal() {
        if (revealed) {
            return;
        }
        revealed = true;
        invalidate();
        if (revealListener != null) {
            revealListener.onRevealed(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (revealed || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int before = scratchedCount;
            // the finger clears the cells within a tenth of the view's smaller side
            float radius = Math.min(getWidth(), getHeight()) / 10f;
            for (int i = 0; i < scratched.length; i++) {
                float dx = ((i % CELLS) + 0.5f) * getWidth() / CELLS - event.getX();
                float dy = ((i / CELLS) + 0.5f) * getHeight() / CELLS - event.getY();
                if (!scratched[i] && dx * dx + dy * dy <= radius * radius) {
                    scratched[i] = true;
                    scratchedCount++;
                }
            }
            if (scratchedCount != before) {
                invalidate();
                if (revealListener != null) {
                    revealListener.onRevealPercentChangedListener(this, scratchedCount / (float) scratched.length);
                }
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (revealed) {
            return;
        }
        float cellWidth = getWidth() / (float) CELLS;
        float cellHeight = getHeight() / (float) CELLS;
        for (int i = 0; i < scratched.length; i++) {
            if (!scratched[i]) {
                float left = (i % CELLS) * cellWidth;
                float top = (i / CELLS) * cellHeight;
                canvas.drawRect(left, top, left + cellWidth, top + cellHeight, cover);
            }
        }
    }
}
