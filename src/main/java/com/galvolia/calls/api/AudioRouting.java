/*
 * Routes call audio among the loudspeaker, Bluetooth SCO and a wired headset through an
 * AudioManager, and reports which device is active or present to registered listeners. The
 * constructor hooks into the shared HeadsetReceiver, starts it, and applies default routing. Each
 * routeTo method changes the hardware state and then calls updateDeviceStatus, which reports
 * exactly one active device, or none. The listener set and mBluetoothState are static, so every
 * instance shares them.
 */
package com.galvolia.calls.api;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;
import android.widget.Toast;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class AudioRouting implements HeadsetReceiver.HeadsetListener {
    public static final int AUDIO_DEVICE_DEFAULT = 0;
    public static final int AUDIO_DEVICE_BLUETOOTH = 1;
    public static final int AUDIO_DEVICE_SPEAKER = 2;
    public static final int AUDIO_DEVICE_HEADSET = 3;
    public static String TAG = "AudioRouting";
    static final int STATE_DEFAULT = 0;
    static final int STATE_ON = 1;
    static final int STATE_OFF = 2;
    /**
     * Listeners are weakly held keys, so a listener that nothing else references drops out of
     * notifications without being removed.
     */
    private static Set<AudioRoutingListener> mListeners = Collections.newSetFromMap(new WeakHashMap<AudioRoutingListener, Boolean>());
    /**
     * Starts as ON; selectDefaultRouting picks Bluetooth only in this state, so
     * routeToBluetooth(false) keeps later default routing off Bluetooth.
     */
    private static int mBluetoothState = STATE_ON;
    private static int mHeadsetState = STATE_DEFAULT;
    public AudioManager mAudioManager = null;
    public HeadsetReceiver mHeadsetReceiver = null;
    public Context mContext = null;
    private boolean mDefaultRoutingInUse = true;

    /**
     * The receiver must be set and started before routeTospeaker(false), because default routing
     * asks it whether Bluetooth is connected. routeTospeaker clears mDefaultRoutingInUse, which is
     * why the flag is set back afterwards.
     */
    AudioRouting(Context context, AudioManager audioManager, AudioRoutingListener listener) {
        mContext = context;

        setListener(listener);
        mHeadsetReceiver = HeadsetReceiver.getInstance(context);
        mHeadsetReceiver.setListener(this);
        mAudioManager = audioManager;
        mHeadsetReceiver.start(mContext, mAudioManager);

        routeTospeaker(false);
        mDefaultRoutingInUse = true;
    }

    /**
     * Calls each listener in turn on the caller's thread.
     */
    public static void notify_device_active(int device, boolean active) {
        for (AudioRoutingListener listener : mListeners) {
            listener.AudioRouting_onDeviceActive(device, active);
        }
    }

    public static void notify_device_present(int device, boolean present) {
        for (AudioRoutingListener listener : mListeners) {
            listener.AudioRouting_onDevicePresent(device, present);
        }
    }

    /**
     * Turns the speaker off first, then uses Bluetooth only if the user has not disabled it and a
     * device is connected; otherwise any SCO link is stopped.
     */
    private void selectDefaultRouting() {
        startSpeaker(false);

        if (STATE_ON == mBluetoothState && null != mHeadsetReceiver && mHeadsetReceiver.isBluetoothConnected())
            startBluetooth(true);
        else
            startBluetooth(false);
    }

    private void startBluetooth(boolean start) {
        startBluetooth(start, false);
    }

    /**
     * When start is true but no Bluetooth device is connected, this returns early and notifies no
     * one; a toast appears only when verbose is set. In every other path, including a caught
     * exception, listeners are told Bluetooth is active whenever start is true, even if SCO was
     * already on.
     */
    private void startBluetooth(boolean start, boolean verbose) {
        boolean startSco = false;
        try {
            if (start) {
                if (mHeadsetReceiver.isBluetoothConnected()) {
                    if (!mHeadsetReceiver.isBluetoothScoOn()) {
                        startSco = true;
                    }
                } else {
                    if(verbose)
                        Toast.makeText(mContext, "No Bluetooth Headset detected", Toast.LENGTH_LONG).show();
                    return;
                }
            } else {
                if (mHeadsetReceiver.isBluetoothScoOn()) {
                    mAudioManager.setBluetoothScoOn(false);
                    mAudioManager.stopBluetoothSco();
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "Exception is startBluetooth() - " + e);
        }

        if (startSco) {
            try {
                mAudioManager.startBluetoothSco();
                mAudioManager.setBluetoothScoOn(true);
            } catch (Exception e) {
            }
        }

        notify_device_active(AUDIO_DEVICE_BLUETOOTH, start);
    }

    private void startHeadset(boolean headset) {
    }


    /**
     * The speakerphone is switched only when its current state differs from the request.
     */
    private void startSpeaker(boolean speaker) {
        try {
            mAudioManager.setStreamSolo(AudioManager.MODE_NORMAL, !speaker);
        } catch (Exception e) {
        }


        try {
            boolean isSpeakerOn = mAudioManager.isSpeakerphoneOn();
            if (speaker != isSpeakerOn)
                mAudioManager.setSpeakerphoneOn(speaker);
        } catch (Exception e) {
        }

        notify_device_active(AUDIO_DEVICE_SPEAKER, speaker);
    }

    /**
     * The checks run in priority order: speaker, then SCO, then wired headset. For example, with
     * the speakerphone and SCO both on, only the speaker is reported active, and Bluetooth and
     * headset are reported false.
     */
    private void updateDeviceStatus() {
        boolean speakerON = false;
        boolean bluetoothON = false;
        boolean headsetON = false;

        if (null != mAudioManager) {
            if (mAudioManager.isSpeakerphoneOn()) {
                speakerON = true;
            } else if (null != mHeadsetReceiver && mHeadsetReceiver.isBluetoothScoOn()) {
                bluetoothON = true;
            } else if (mAudioManager.isWiredHeadsetOn()) {
                headsetON = true;
            }
        }

        notify_device_active(AUDIO_DEVICE_SPEAKER, speakerON);
        notify_device_active(AUDIO_DEVICE_BLUETOOTH, bluetoothON);
        notify_device_active(AUDIO_DEVICE_HEADSET, headsetON);
    }
    public void setListener(AudioRoutingListener listener) {
        if(null == listener)
            return;

        mListeners.add(listener);
    }
    public interface AudioRoutingListener {
        void AudioRouting_onDeviceActive(int device, boolean active);

        void AudioRouting_onDevicePresent(int device, boolean present);

    }

    @Override
    public void onHeadsetStateChanged(boolean isBluetooth, boolean on) {
        Log.d(TAG, "onHeadsetStateChanged: btType " + isBluetooth +" State: " + on);

        boolean headset_on = mAudioManager.isWiredHeadsetOn();
        notify_device_present(AUDIO_DEVICE_HEADSET, headset_on);

        updateDeviceStatus();

    }

    /**
     * With on false, the state is set to OFF before selectDefaultRouting, so that call stops SCO.
     * With on true, the state becomes ON even when no device is connected.
     */
    void routeToBluetooth(boolean on) {
        mDefaultRoutingInUse = false;
        mHeadsetReceiver.setBluetoothRouting(on);
        if (!on) {
            mBluetoothState = STATE_OFF;
            selectDefaultRouting();
        } else {
            startBluetooth(true, true);
            mBluetoothState = STATE_ON;
        }

        updateDeviceStatus();
    }

    /**
     * Turning the headset off reroutes only when a Bluetooth device is connected; otherwise it
     * returns without notifying anyone. Turning it on stops SCO and the speakerphone, and the
     * headset is then reported active only if AudioManager sees one wired.
     */
    void routeToHeadset(boolean on) {
        mDefaultRoutingInUse = false;

        if (!on) {
            mHeadsetState = STATE_OFF;
            if (mHeadsetReceiver.isBluetoothConnected()) {
                selectDefaultRouting();
                updateDeviceStatus();
            }
            return;
        }

        startBluetooth(false);

        if (mAudioManager.isSpeakerphoneOn()) {
            mAudioManager.setSpeakerphoneOn(false);
        }

        mHeadsetState = STATE_ON;
        updateDeviceStatus();
    }

    void routeTospeaker(boolean on) {
        mDefaultRoutingInUse = false;

        if (on) {
            startBluetooth(false);
            startSpeaker(on);
        } else {
            selectDefaultRouting();
        }

        updateDeviceStatus();
    }


    /**
     * Stops only the receiver; registered listeners stay in the shared set.
     */
    public void stop() {
        mHeadsetReceiver.stop();
    }



}
