/*
 * Stand-in for the entry point of the Galvolia calling and messaging SDK (a server and a device, which can't be
 * had here). A plain in-process stand-in, no network: it keeps the registered listeners and the saved profiles
 * in memory, and start() reports the connection (STATUS_ONLINE) to the registered ConnectionListeners. Calls are
 * placed by GalvoliaCall, chats open in messaging.GalvoliaUI. Events are posted with small delays to the main
 * Looper (so Robolectric tests advance them with ShadowLooper). init() with another application than before
 * starts from nothing, as a new process would.
 */
package com.galvolia.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Galvolia {
    /** The connection status start() reports: connected to the (stand-in) server. */
    public static final int STATUS_ONLINE = 1;
    public static final long EVENT_DELAY_MS = 100;

    private static final Galvolia sInstance = new Galvolia();
    private static final List<Object> sListeners = new CopyOnWriteArrayList<>();
    private static final Map<String, GalvoliaProfile> sProfiles = new HashMap<>();
    private static final GalvoliaProfile sSelf = new GalvoliaProfile();
    private static Context sContext;
    private static boolean sSecureScreen;

    public interface ConnectionListener {
        void Galvolia_onConnectionStatus(int status);
    }

    public interface MessageListener {
        void Galvolia_onMessage(GalvoliaMessage message);

        void Galvolia_onMessageStatus(GalvoliaMessage message);

        void Galvolia_onMessageUpdate(GalvoliaMessage message);
    }

    public interface CallListener {
        boolean Galvolia_onCall(long callId, long peerId, GalvoliaProfile profile, int video);

        boolean Galvolia_onCallStatus(long callId, long peerId, int status, long flags, long duration, long threshold,
                                      String tokenEvent);

        void Galvolia_onCallServer(int code, String jsonMessage, String data, String ip);
    }

    public static Galvolia getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app != sContext) {
            sListeners.clear();
            sProfiles.clear();
        }
        sContext = app;
    }

    /** Registers a listener for every Galvolia listener interface it implements. */
    public static <T> void addListener(T listener) {
        if (listener != null && !sListeners.contains(listener)) sListeners.add(listener);
    }

    public static void removeListener(Object listener) {
        sListeners.remove(listener);
    }

    public static void setSecureScreen(boolean secure) {
        sSecureScreen = secure;
    }

    public static boolean isSecureScreen() {
        return sSecureScreen;
    }

    // The token, database, foreground state and push action serve a server and pushes the stand-in lacks.
    public static void setAccessToken(String token) {
    }

    public static void setDatabase(String name, int flags) {
    }

    public static void setAppInForeground(Context context, int flags, boolean foreground) {
    }

    public static void setPushAction(String activityClassName) {
    }

    public static void start() {
        post(() -> {
            for (Object l : sListeners)
                if (l instanceof ConnectionListener) ((ConnectionListener) l).Galvolia_onConnectionStatus(STATUS_ONLINE);
        }, EVENT_DELAY_MS);
    }

    /** The saved profile with this address, else a new unsaved one for it. */
    public static GalvoliaProfile getProfile(String address) {
        GalvoliaProfile saved = sProfiles.get(address);
        if (saved != null) return saved;
        GalvoliaProfile profile = new GalvoliaProfile();
        profile.address = address;
        return profile;
    }

    /** Group profiles: the stand-in has no groups, so there is none. */
    public static GalvoliaProfile getProfile(long groupId) {
        return null;
    }

    public static GalvoliaProfile getSelfProfile() {
        return sSelf;
    }

    static void save(GalvoliaProfile profile) {
        sProfiles.put(profile.address, profile);
    }

    public static Context getContext() {
        return sContext;
    }

    /** The registered listeners (GalvoliaCall reports call status to the CallListeners among them). */
    public static List<Object> getListeners() {
        return sListeners;
    }

    /** Runs r after delayMs on the main Looper. */
    public static void post(Runnable r, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
    }
}
