/*
 * Stand-in for the call part of the Galvolia SDK (a calling server and the callee's device, which can't be had
 * here): a plain in-process stand-in, no network, no audio. callUi(...) places a call to the profile, makes it
 * the active call and reports its progress to Galvolia's registered CallListeners through
 * Galvolia_onCallStatus, on the main Looper, with small delays:
 *   STATUS_RINGING (1)    RING_DELAY_MS after the call is placed;
 *   STATUS_ANSWERED (5)   ANSWER_DELAY_MS later: there is no other device, so the callee always answers, unless
 *                         its address is in busyPeers (a test may add to it);
 *   STATUS_BUSY (67)      instead of both, RING_DELAY_MS after the call to a busy peer is placed; the call ends;
 *   STATUS_HANGUP (64)    after Call.hangup() of an answered call;
 *   STATUS_CANCELLED (65) after Call.hangup() of a call not answered yet.
 * An answered call lasts until hangup(). When a call ends it stops being the active call at once, and its
 * InProgressListeners (addIncomingAndInProgressListener) get GalvoliaCall_OnHangup with the status as reason.
 * No other InProgress or Incoming event is raised: the stand-in places outgoing audio calls only.
 * callUiForExistingCall(ctx) opens the stand-in's in-call screen, GalvoliaCallActivity.
 */
package com.galvolia.calls.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.galvolia.api.Galvolia;
import com.galvolia.api.GalvoliaProfile;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class GalvoliaCall {
    public static final int STATUS_RINGING = 1;
    public static final int STATUS_ANSWERED = 5;
    public static final int STATUS_HANGUP = 64;
    public static final int STATUS_CANCELLED = 65;
    public static final int STATUS_BUSY = 67;
    public static final long RING_DELAY_MS = 500;
    public static final long ANSWER_DELAY_MS = 1500;
    /** Addresses of the peers that are busy: a call to one of them is refused with STATUS_BUSY. */
    public static final Set<String> busyPeers = new HashSet<>();

    private static final GalvoliaCall sInstance = new GalvoliaCall();
    private final List<Object> mListeners = new CopyOnWriteArrayList<>();
    private Context mContext;
    private UiProperties mDefaultUi = new UiProperties();
    private Call mActiveCall;
    private long mNextCallId = 1;

    public static GalvoliaCall getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app != mContext) {
            mListeners.clear();
            mActiveCall = null;
            mDefaultUi = new UiProperties();
        }
        mContext = app;
    }

    public Call getActiveCall() {
        return mActiveCall;
    }

    public boolean isCallInProgress() {
        return mActiveCall != null;
    }

    public CallProperties createCallProperties(boolean video) {
        CallProperties cp = new CallProperties();
        cp.video.enabled = video;
        cp.ui.title = mDefaultUi.title;
        cp.ui.userImage = mDefaultUi.userImage;
        cp.ui.backgroundColor = mDefaultUi.backgroundColor;
        return cp;
    }

    public void setDefaultUiProperties(UiProperties ui) {
        mDefaultUi = ui;
    }

    public boolean callUi(Context context, GalvoliaProfile profile, boolean video) {
        if (profile == null) return false;
        CallProperties cp = createCallProperties(video);
        cp.user = profile;
        return callUi(cp);
    }

    /** Places a call to cp.user; false when there is no peer or another call is in progress. */
    public boolean callUi(CallProperties cp) {
        if (cp == null || cp.user == null || mActiveCall != null) return false;
        Call call = new Call(mNextCallId++, cp);
        mActiveCall = call;
        if (busyPeers.contains(cp.user.address)) {
            Galvolia.post(() -> {
                if (!call.ended) end(call, STATUS_BUSY);
            }, RING_DELAY_MS);
            return true;
        }
        Galvolia.post(() -> {
            if (!call.ended) report(call, STATUS_RINGING);
        }, RING_DELAY_MS);
        Galvolia.post(() -> {
            if (call.ended) return;
            call.answered = true;
            call.answerTime = System.currentTimeMillis();
            report(call, STATUS_ANSWERED);
        }, RING_DELAY_MS + ANSWER_DELAY_MS);
        return true;
    }

    public void callUiForExistingCall(Context context) {
        if (mActiveCall == null || context == null) return;
        Intent intent = new Intent(context, GalvoliaCallActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void addIncomingAndInProgressListener(Object listener) {
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    public void removeIncomingAndInProgressListener(Object listener) {
        mListeners.remove(listener);
    }

    /** Ends the call now and reports status to the listeners after a small delay. */
    private void end(Call call, int status) {
        call.ended = true;
        if (mActiveCall == call) mActiveCall = null;
        Galvolia.post(() -> {
            report(call, status);
            for (Object l : mListeners)
                if (l instanceof InProgressListener) ((InProgressListener) l).GalvoliaCall_OnHangup(call.properties, status);
        }, Galvolia.EVENT_DELAY_MS);
    }

    private void report(Call call, int status) {
        long duration = call.answered ? (System.currentTimeMillis() - call.answerTime) / 1000 : 0;
        for (Object l : Galvolia.getListeners())
            if (l instanceof Galvolia.CallListener)
                ((Galvolia.CallListener) l).Galvolia_onCallStatus(call.id, 0, status, call.properties.video.enabled ? 1 : 0,
                        duration, 0, "");
    }

    public static class Call {
        final long id;
        final CallProperties properties;
        boolean answered;
        boolean ended;
        long answerTime;

        Call(long id, CallProperties properties) {
            this.id = id;
            this.properties = properties;
        }

        public boolean isCallConnected() {
            return answered && !ended;
        }

        public boolean isAnswered() {
            return answered;
        }

        /** The stand-in only places outgoing calls. */
        public boolean isIncoming() {
            return false;
        }

        /** When the callee answered (ms since the epoch), 0 before. */
        public long getAnswerTime() {
            return answerTime;
        }

        public CallProperties getCallProperties() {
            return properties;
        }

        public void hangup() {
            if (!ended) sInstance.end(this, answered ? STATUS_HANGUP : STATUS_CANCELLED);
        }
    }

    public static class CallProperties {
        public UiProperties ui = new UiProperties();
        public GalvoliaProfile user;
        public AudioProperties audio = new AudioProperties();
        public VideoProperties video = new VideoProperties();
        public boolean runInBackground;
    }

    public static class UiProperties {
        public String title;
        public Bitmap userImage;
        public int backgroundColor;
    }

    public static class AudioProperties {
        public boolean enabled = true;
        public boolean speaker;
    }

    public static class VideoProperties {
        public boolean enabled;
    }

    /** An audio output; the stand-in raises no audio-device events. */
    public static class AudioDevice {
    }

    public interface InProgressListener {
        void GalvoliaCall_OnHangup(CallProperties p, int reason);

        void GalvoliaCall_OnSetCall(GalvoliaCallActivity activity, Call call);

        void GalvoliaCall_OnMute(CallProperties p, boolean mute, boolean isLocal, boolean isRemote);

        boolean GalvoliaCall_OnPlayInCallSound(CallProperties p, int tone, boolean play);

        void GalvoliaCall_OnStatus(CallProperties p, int status, boolean flag);

        void GalvoliaCall_OnAudioDeviceChanged(CallProperties p, AudioDevice oldDevice, AudioDevice newDevice);

        void GalvoliaCall_OnVideoSourceChanged(CallProperties p, int from, int to);

        void GalvoliaCall_OnVideo(CallProperties p, VideoProperties video, boolean enabled);

        void GalvoliaCall_OnUpdateUserInterface(CallProperties p, int state, boolean show, boolean enable);

        void GalvoliaCall_OnOrientationChanged(CallProperties p, boolean landscape, boolean flag);

        void GalvoliaCall_OnBatteryStatus(CallProperties p, boolean low, boolean charging);

        void GalvoliaCall_OnDTMF(CallProperties p, int digit);
    }

    public interface IncomingListener {
        CallProperties GalvoliaCall_OnIncoming(GalvoliaProfile profile, boolean videoCall);

        boolean GalvoliaCall_OnShowUserInterface(Call call, CallProperties p);

        void GalvoliaCall_OnError(CallProperties p, int error);

        boolean GalvoliaCall_onNotify(int type, GalvoliaProfile profile, boolean flag);
    }
}
