/*
 * Stand-in for CircularProgressButton of the loading-button library (not served by the registry): a Button
 * that startAnimation() turns into a disabled "…" while work runs and revertAnimation() turns back.
 */
package br.com.simplepass.loading_button_lib.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class CircularProgressButton extends Button {

    private CharSequence label;

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimation() {
        if (label == null) {
            label = getText();
            setText("…");
            setEnabled(false);
        }
    }

    public void revertAnimation() {
        if (label != null) {
            setText(label);
            label = null;
            setEnabled(true);
        }
    }
}
