/*
 * Stand-in for com.google.firebase:firebase-installations 18.0.0's FirebaseInstallations, the
 * Firebase installation id (FID) and its auth token, which the real one registers with Firebase's
 * servers; no run here may reach those hosts. This one keeps an id made on the device (the FID's
 * form: 22 URL-safe Base64 characters of 16 random bytes, first 4 bits 0111) in the app's
 * preferences and hands out a token of its own, with the members firebase-messaging calls
 * (FirebaseInstallationsApi, getInstance). It takes the library's place on the class path (the
 * build leaves the firebase-installations AAR out); FirebaseInstallationsRegistrar provides it.
 */
package com.google.firebase.installations;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.internal.FidListener;
import com.google.firebase.installations.internal.FidListenerHandle;
import java.security.SecureRandom;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

public class FirebaseInstallations implements FirebaseInstallationsApi {
    private static final SecureRandom RANDOM = new SecureRandom();
    private final FirebaseApp app;
    private final Set<FidListener> listeners = new CopyOnWriteArraySet<>();

    FirebaseInstallations(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseInstallations getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static FirebaseInstallations getInstance(FirebaseApp app) {
        return (FirebaseInstallations) app.get(FirebaseInstallationsApi.class);
    }

    private SharedPreferences prefs() {
        // A SharedPreferences file holds the installation here, where the library writes it to a
        // JSON file.
        return app.getApplicationContext().getSharedPreferences("PersistedInstallation." + app.getPersistenceKey(), Context.MODE_PRIVATE);
    }

    private static String random(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    private synchronized String fid() {
        String fid = prefs().getString("Fid", null);
        if (fid == null) {
            byte[] bytes = new byte[17];
            RANDOM.nextBytes(bytes);
            bytes[16] = bytes[0];
            bytes[0] = (byte) (0x70 | (bytes[0] & 0x0f));
            fid = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING).substring(0, 22);
            prefs().edit().putString("Fid", fid).commit();
            for (FidListener listener : listeners) {
                listener.onFidChanged(fid);
            }
        }
        return fid;
    }

    @Override
    public Task<String> getId() {
        return Tasks.forResult(fid());
    }

    @Override
    public synchronized Task<InstallationTokenResult> getToken(boolean forceRefresh) {
        fid();
        long now = System.currentTimeMillis();
        String token = prefs().getString("AuthToken", null);
        long expires = prefs().getLong("ExpiresAt", 0);
        if (forceRefresh || token == null || expires <= now + TimeUnit.HOURS.toMillis(1)) {
            // 96 random bytes make a 128-character token that no server issued or checks.
            token = random(96);
            expires = now + TimeUnit.DAYS.toMillis(7);
            prefs().edit().putString("AuthToken", token).putLong("ExpiresAt", expires).putLong("CreatedAt", now).commit();
        }
        return Tasks.forResult(InstallationTokenResult.builder().setToken(token)
                .setTokenCreationTimestamp(prefs().getLong("CreatedAt", now))
                .setTokenExpirationTimestamp(expires).build());
    }

    @Override
    public synchronized Task<Void> delete() {
        // Clears only the local id and token; the library also deletes the installation on
        // Firebase's servers.
        prefs().edit().clear().commit();
        return Tasks.forResult(null);
    }

    @Override
    public FidListenerHandle registerFidListener(FidListener listener) {
        listeners.add(listener);
        return () -> listeners.remove(listener);
    }
}
