/*
 * Shared state for the SSH plugin: a cached thread pool, the session pool, the event sink and a
 * map of per-id serial executors. Plugin calls run either directly on the pool or, keyed by an id,
 * through a SerialExecutor so that calls for the same id keep their order. Encrypted preferences
 * are created lazily on first use.
 */
package ssh;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.MasterKey;

import calls.CallRef;

import common.PluginConfig;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import prefs.SecurePrefs;

public final class SshManager {
    public SharedPreferences encryptedPrefs;
    public final Context context;
    public final SshPluginBridge eventSink;
    public final ExecutorService pool;
    public final ConcurrentHashMap processes;
    public final SessionPool sessionRegistry;

    public SshManager(Context context, SshPluginBridge sshPluginBridge) {
        this.context = context;
        this.eventSink = sshPluginBridge;
        // The cached pool grows with demand, and the serial executors run on it too.
        this.pool = Executors.newCachedThreadPool();
        this.processes = new ConcurrentHashMap();
        // The session pool reaches back to this manager through its settings target, which other
        // classes cast to SshManager.
        this.sessionRegistry = new SessionPool(new PluginConfig(27, this));
    }

    public final void runAsync(CallRef methodCall, Function0 pluginTask) {
        // Calls made this way have no ordering among themselves.
        this.pool.execute(new CallbackTask(methodCall, pluginTask, 1));
    }

    // Calls sharing the same key run one after another on their own serial executor.
    public final void runSerialized(String str, CallRef methodCall, Function0 pluginTask) {
        ConcurrentHashMap processes = this.processes;
        Object executor = processes.get(str);
        if (executor == null) {
            ExecutorService pool = this.pool;
            Intrinsics.checkNotNullExpressionValue(pool, "pool");
            executor = new SerialExecutor(pool);
            // Two racing callers may both build an executor. putIfAbsent keeps the first, and the
            // losing caller switches to it, so an id never ends up with two executors.
            Object existing = processes.putIfAbsent(str, executor);
            if (existing != null) {
                executor = existing;
            }
        }
        ((SerialExecutor) executor).execute(new CallbackTask(methodCall, pluginTask, 0));
    }

    /**
     * Synchronized so that concurrent first calls build the master key and preferences only once.
     */
    public final synchronized SharedPreferences getEncryptedPrefs() throws IOException, GeneralSecurityException {
        SharedPreferences encryptedPrefs = this.encryptedPrefs;
        if (encryptedPrefs == null) {
            Context context = this.context;
            MasterKey.Builder keyBuilder = new MasterKey.Builder(context);
            // The master key uses the AES256_GCM scheme.
            keyBuilder.setKeyScheme(MasterKey.KeyScheme.AES256_GCM);
            encryptedPrefs = SecurePrefs.create(context, keyBuilder.build());
            this.encryptedPrefs = encryptedPrefs;
        }
        return encryptedPrefs;
    }
}
