/*
 * Stand-in for the Galvolia SDK's in-call screen: a plain screen, built in code, that GalvoliaCall's
 * callUiForExistingCall opens for the active call. It shows the peer and the call's state and has a hang-up
 * button, which hangs the call up and closes the screen. Without an active call it closes at once.
 */
package com.galvolia.calls.api;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvolia.api.Galvolia;

public class GalvoliaCallActivity extends Activity {
    private TextView mState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GalvoliaCall.Call call = GalvoliaCall.getInstance().getActiveCall();
        if (call == null) {
            finish();
            return;
        }
        if (Galvolia.isSecureScreen()) getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        GalvoliaCall.CallProperties cp = call.getCallProperties();
        if (cp.ui.title != null) setTitle(cp.ui.title);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView peer = new TextView(this);
        peer.setText(cp.user.getName() != null ? cp.user.getName() : cp.user.address);
        root.addView(peer);
        mState = new TextView(this);
        root.addView(mState);
        Button hangup = new Button(this);
        hangup.setText("Hang up");
        hangup.setOnClickListener(v -> {
            call.hangup();
            finish();
        });
        root.addView(hangup);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GalvoliaCall.Call call = GalvoliaCall.getInstance().getActiveCall();
        if (call == null) finish();
        else mState.setText(call.isCallConnected() ? "Connected" : "Calling…");
    }
}
