/*
 * Stand-in for MaterialShowcaseView (not served by the registry): Builder(activity)...show() lays a mask of the
 * mask colour over the activity's window, with a clear hole over the target view, the content text next to the
 * target and the dismiss text below it. Touching the dismiss text (or anywhere, with setDismissOnTouch(true))
 * removes it.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialShowcaseView extends FrameLayout {

    private final Activity activity;
    private final LinearLayout texts;
    private final TextView content;
    private final TextView dismiss;
    private final Rect targetBounds = new Rect();
    private View target;
    private int maskColour = 0xDD000000;
    private boolean dismissOnTouch;
    private int delay;

    private MaterialShowcaseView(Activity activity) {
        super(activity);
        this.activity = activity;
        setWillNotDraw(false);
        texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        texts.setPadding(pad, pad, pad, pad);
        content = new TextView(activity);
        content.setTextColor(Color.WHITE);
        content.setTextSize(18);
        dismiss = new TextView(activity);
        dismiss.setTextColor(Color.WHITE);
        dismiss.setTextSize(16);
        dismiss.setPadding(0, pad, 0, 0);
        dismiss.setOnClickListener(v -> hide());
        texts.addView(content);
        texts.addView(dismiss);
        addView(texts, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void showNow() {
        if (activity.isFinishing()) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // This stub adds the overlay at once with no animation, while the library fades it in.
        decor.addView(this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        targetBounds.setEmpty();
        if (target != null && target.isShown()) {
            int[] at = new int[2];
            int[] self = new int[2];
            target.getLocationInWindow(at);
            getLocationInWindow(self);
            targetBounds.set(at[0] - self[0], at[1] - self[1],
                    at[0] - self[0] + target.getWidth(), at[1] - self[1] + target.getHeight());
        }
        // the texts go below a target in the upper half, above one in the lower half
        boolean below = targetBounds.centerY() < getHeight() / 2;
        texts.setTranslationY(below ? targetBounds.bottom : targetBounds.top - texts.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        if (!targetBounds.isEmpty()) {
            // The hole is the target's bounding rectangle in this stub, whereas the library cuts a
            // circle around the target by default.
            canvas.clipOutRect(targetBounds);
        }
        canvas.drawColor(maskColour);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && dismissOnTouch) {
            hide();
        }
        return true;
    }

    public static class Builder {

        private final MaterialShowcaseView view;

        public Builder(Activity activity) {
            view = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            view.target = target;
            return this;
        }

        public Builder setContentText(String text) {
            view.content.setText(text);
            return this;
        }

        public Builder setDismissText(String text) {
            view.dismiss.setText(text);
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            view.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder setContentTextColor(int colour) {
            view.content.setTextColor(colour);
            view.dismiss.setTextColor(colour);
            return this;
        }

        public Builder setMaskColour(int colour) {
            view.maskColour = colour;
            return this;
        }

        public Builder setDelay(int millis) {
            view.delay = millis;
            return this;
        }

        /**
         * This stub returns nothing, while the library's show returns the showcase view it built.
         */
        public void show() {
            view.activity.getWindow().getDecorView().postDelayed(view::showNow, view.delay);
        }
    }
}
