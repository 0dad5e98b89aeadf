/*
 * Stand-in for the Galvolia SDK's messaging UI: a plain chat screen, built in code, for the profile that
 * GalvoliaProfile.newMessage() hands in (extras address and name). There is no server and no other device, so
 * the messages typed here are only kept in memory, per address, for as long as the process lives.
 * isRootActive is true while this screen is in front.
 */
package com.galvolia.messaging;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvolia.api.Galvolia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GalvoliaUI extends Activity {
    public static final String EXTRA_ADDRESS = "galvolia.address";
    public static final String EXTRA_NAME = "galvolia.name";
    public static boolean isRootActive = false;
    private static final Map<String, List<String>> sMessages = new HashMap<>();

    private List<String> mMessages;
    private TextView mHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Galvolia.isSecureScreen()) getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        String address = getIntent().getStringExtra(EXTRA_ADDRESS);
        String name = getIntent().getStringExtra(EXTRA_NAME);
        setTitle(name != null ? name : address);
        mMessages = sMessages.get(address);
        if (mMessages == null) sMessages.put(address, mMessages = new ArrayList<>());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView peer = new TextView(this);
        peer.setText(getTitle());
        root.addView(peer);
        mHistory = new TextView(this);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(mHistory);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        EditText input = new EditText(this);
        input.setHint("Message");
        root.addView(input);
        Button send = new Button(this);
        send.setText("Send");
        send.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (text.isEmpty()) return;
            mMessages.add(text);
            input.setText("");
            showMessages();
        });
        root.addView(send);
        setContentView(root);
        showMessages();
    }

    private void showMessages() {
        mHistory.setText(TextUtils.join("\n", mMessages));
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRootActive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRootActive = false;
    }
}
