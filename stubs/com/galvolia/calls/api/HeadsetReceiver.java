/*
 * Stand-in for the Galvolia SDK's headset receiver (a device part), used by the in-tree AudioRouting: a
 * BroadcastReceiver over Android's own AudioManager. Between start() and stop() it follows wired-headset plugs,
 * Bluetooth headset connections and the Bluetooth SCO audio state, and tells its HeadsetListener of each change.
 * With Bluetooth routing on, a Bluetooth headset that connects gets the call audio (SCO) at once.
 */
package com.galvolia.calls.api;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

public class HeadsetReceiver extends BroadcastReceiver {
    private static HeadsetReceiver sInstance;
    private Context mContext;
    private AudioManager mAudioManager;
    private HeadsetListener mListener;
    private boolean mBluetoothConnected;
    private boolean mBluetoothRouting = true;
    private boolean mStarted;

    public interface HeadsetListener {
        void onHeadsetStateChanged(boolean isBluetooth, boolean on);
    }

    public static HeadsetReceiver getInstance(Context context) {
        if (sInstance == null) sInstance = new HeadsetReceiver();
        return sInstance;
    }

    public void setListener(HeadsetListener listener) {
        mListener = listener;
    }

    public void start(Context context, AudioManager audioManager) {
        mAudioManager = audioManager;
        if (mStarted) return;
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mBluetoothConnected = false;
        if (Build.VERSION.SDK_INT >= 23)
            for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS))
                if (device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) mBluetoothConnected = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        mContext.registerReceiver(this, filter);
        mStarted = true;
    }

    public void stop() {
        if (!mStarted) return;
        mContext.unregisterReceiver(this);
        mStarted = false;
    }

    public boolean isBluetoothConnected() {
        return mBluetoothConnected;
    }

    public boolean isBluetoothScoOn() {
        return mAudioManager != null && mAudioManager.isBluetoothScoOn();
    }

    public void setBluetoothRouting(boolean on) {
        mBluetoothRouting = on;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
            notifyListener(false, intent.getIntExtra("state", 0) == 1);
        } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
            mBluetoothConnected = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED)
                    == BluetoothProfile.STATE_CONNECTED;
            if (mBluetoothConnected && mBluetoothRouting && mAudioManager != null) {
                mAudioManager.startBluetoothSco();
                mAudioManager.setBluetoothScoOn(true);
            }
            notifyListener(true, mBluetoothConnected);
        } else if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(action)) {
            notifyListener(true, intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_DISCONNECTED)
                    == AudioManager.SCO_AUDIO_STATE_CONNECTED);
        }
    }

    private void notifyListener(boolean isBluetooth, boolean on) {
        if (mListener != null) mListener.onHeadsetStateChanged(isBluetooth, on);
    }
}
