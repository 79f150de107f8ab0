/*
 * Exercises pieces bundled into the app by calling their code directly, with no app harness. The
 * pieces are a camera output filter that hides format 4101 when a quirk is registered, surface
 * cleanup callbacks, numbered dispatch task kinds over camera metadata, listeners and availability
 * callbacks, session start, video state factories, WebView feature checks, and keyset
 * serialization and encryption. Several tests reach into static registries: QuirkRegistry.quirks,
 * ParametersRegistry.INSTANCE.entries, GlUtils' release records and the camera shadow's callback
 * set. Their contents shape what the code under test returns.
 */
package tech.brimefen.dorvavo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfiguration;
import android.hardware.camera2.params.StreamConfigurationDuration;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import androidx.camera.camera2.compat.quirk.AeFpsRangeLegacyQuirk;
import androidx.camera.camera2.compat.quirk.PixelJpegRSupportedQuirk;
import androidx.lifecycle.MutableLiveData;
import androidx.webkit.internal.IncompatibleApkWebViewProviderFactory;

import app.camera.compat.JpegRSizeFilter;
import app.camera.surface.SurfaceCleanup;
import app.dorvavo.bridge.DispatchTask;
import app.webview.MultiProcessSupport;
import app.webview.WebViewProviderHolder;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.KeyTemplate;
import com.google.crypto.tink.proto.KeyData;
import com.google.crypto.tink.proto.KeyStatusType;
import com.google.crypto.tink.proto.Keyset;
import com.google.crypto.tink.proto.OutputPrefixType;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.subtle.AesGcmJce;

import common.StateValue;

import internal.LegacyParameters;
import internal.ParametersRegistry;

import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import keyset.Holder;
import keyset.KeyInterface;
import keyset.KeyRegistry;
import keyset.KeysetManager;

import kmac.KmacParams;

import kotlin.LazyKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.util.ReflectionHelpers;

import processing.DeferredSurface;
import processing.SurfaceRegistry;
import processing.SurfaceSession;

import quirk.QuirkRegistry;

import storage.PreferenceTarget;

import support.KeysetContainer;
import support.SerializedParameters;

import video.StateFactory;
import video.StateOwner;
import video.VideoUsageTracker;

/** The camera, WebView-feature and keyset pieces built into the app, through their own code. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    /**
     * 640x480 matches each stream configuration the JPEG_R test builds, so lookups at this size
     * find an entry.
     */
    private final Size size = new Size(640, 480);

    @Test
    public void jpegRIsHiddenOnlyWithThePixelQuirk() {
        // A camera with JPEG (BLOB), YUV, the implementation-defined format and JPEG_R outputs.
        int[] formats = {0x21, 0x22, 0x23};
        // Each of the three formats gets a 640x480 output and a minimum frame duration.
        StreamConfiguration[] outputs = new StreamConfiguration[formats.length];
        StreamConfigurationDuration[] durations = new StreamConfigurationDuration[formats.length];
        for (int i = 0; i < formats.length; i++) {
            outputs[i] = new StreamConfiguration(formats[i], 640, 480, false);
            durations[i] = new StreamConfigurationDuration(formats[i], 640, 480, 33333333L);
        }
        StreamConfiguration[] none = {};
        StreamConfigurationDuration[] noDurations = {};
        // Only the configuration pair placed after the twelfth array carries duration 50000000.
        // The asserts below read that value back for format 4101, so the map takes format 4101
        // from this slot.
        StreamConfigurationMap map = new StreamConfigurationMap(outputs, durations, noDurations, none, noDurations, noDurations,
            none, noDurations, noDurations, none, noDurations, noDurations,
            new StreamConfiguration[] {new StreamConfiguration(0x21, 640, 480, false)},
            new StreamConfigurationDuration[] {new StreamConfigurationDuration(0x21, 640, 480, 50000000L)}, noDurations,
            new android.hardware.camera2.params.HighSpeedVideoConfiguration[0], null, false);
        // With no quirk registered, format 4101 passes through: it is listed, and its duration and
        // sizes equal the map's.
        JpegRSizeFilter filter = new JpegRSizeFilter(0, map);
        assertTrue(List.of(filter.getOutputFormats()).contains(4101));
        assertEquals(50000000L, filter.getOutputMinFrameDuration(4101, size));
        assertArrayEquals(map.getOutputSizes(4101), filter.getOutputSizes(4101));
        // Registering the quirk in the static list switches hiding on. The finally block empties
        // the list so later tests see no quirk.
        QuirkRegistry.quirks.add(new PixelJpegRSupportedQuirk());
        try {
            List<Integer> shown = new java.util.ArrayList<>();
            // The expected list is the map's formats in their own order minus 4101, so the filter
            // must keep that order.
            for (int format : map.getOutputFormats()) if (format != 4101) shown.add(format);
            assertEquals(shown, List.of(filter.getOutputFormats()));
            // The hidden format gives null sizes and zero duration, while format 256 still passes
            // through unchanged.
            assertNull(filter.getOutputSizes(4101));
            assertEquals(0L, filter.getOutputMinFrameDuration(4101, size));
            assertArrayEquals(map.getOutputSizes(256), filter.getOutputSizes(256));
        } finally {
            QuirkRegistry.quirks.clear();
        }
    }

    @Test
    public void surfacesAreReleasedInOrderAndOnlyOnce() {
        SurfaceTexture texture = new SurfaceTexture(7);
        Surface surface = new Surface(texture);
        // Kind 0 takes a surface and its texture, and after accept the surface is no longer valid.
        new SurfaceCleanup(0, surface, texture).accept(null);
        assertFalse(surface.isValid());

        SurfaceSession session = new SurfaceSession(7, "display");
        SurfaceRegistry registry = new SurfaceRegistry(session);
        DeferredSurface output = new DeferredSurface();
        Surface shown = new Surface(new SurfaceTexture(8));
        registry.surfaces.put(output, shown);
        SurfaceCleanup cleanup = new SurfaceCleanup(1, registry, output);
        // Accepting twice closes the output twice, so closeCount is 2. The GL delete, however, is
        // recorded once and the shown surface is released once, since deletedOn and
        // releasedSurfaces each hold one entry.
        cleanup.accept(null);
        cleanup.accept(null);
        assertEquals(2, output.closeCount);
        assertTrue(registry.surfaces.isEmpty());
        // Texture name 7 must appear among the released textures.
        assertTrue(gl.GlUtils.releasedTextures.contains(7));
        assertEquals(1, gl.GlUtils.deletedOn.size());
        assertEquals(List.of(shown), session.releasedSurfaces);
        assertFalse(shown.isValid());
    }

    @Test
    public void dispatchTasksAnswerFromTheCameraMetadata() {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Use cases 1 and 3 are listed. One FPS range is given scaled as 15000-30000, and the
        // quirk task is expected to produce 15-30 from these four ranges.
        org.robolectric.Shadows.shadowOf(characteristics).set(CameraCharacteristics.SCALER_AVAILABLE_STREAM_USE_CASES, new long[] {1, 3});
        org.robolectric.Shadows.shadowOf(characteristics).set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES,
            new Range[] {new Range<>(15000, 30000), new Range<>(24, 30), new Range<>(30, 30), new Range<>(7, 60)});
        y.m0_2 metadata = new y.m0_2(characteristics);
        p.j0_2 camera = new p.j0_2(metadata);
        // Kind 1 must give true for the list holding 3 and false for the list holding 1 and 2,
        // because only 1 and 3 appear in the metadata.
        assertEquals(true, new DispatchTask(1, camera, List.of(new k0.o2_2(new k0.g_2(3L)))).invoke());
        assertEquals(false, new DispatchTask(1, camera, List.of(new k0.o2_2(new k0.g_2(1L)), new k0.o2_2(new k0.g_2(2L)))).invoke());
        assertEquals(new Range<>(15, 30), new DispatchTask(2, metadata, new AeFpsRangeLegacyQuirk()).invoke());
        // A null quirk makes kind 2 throw NullPointerException.
        assertThrows(NullPointerException.class, () -> new DispatchTask(2, metadata, null).invoke());

        a0.n_2 listeners = new a0.n_2(3, null);
        y.a_2 listener = new y.a_2() { };
        listeners.listeners.add(listener);
        // Kind 3 must remove the given listener, leaving the list empty.
        new DispatchTask(3, listeners, listener).invoke();
        assertTrue(listeners.listeners.isEmpty());

        CameraManager manager = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        // Robolectric keeps registered availability callbacks in a static set, read here by
        // reflection to check that all three are gone.
        Set<?> registered = ReflectionHelpers.getStaticField(ShadowCameraManager.class, "registeredCallbacks");
        y.a0_2 first = new y.a0_2();
        y.n0_2 second = new y.n0_2();
        y.n0_2 third = new y.n0_2();
        manager.registerAvailabilityCallback(first, null);
        manager.registerAvailabilityCallback(second, null);
        manager.registerAvailabilityCallback(third, null);
        // Kinds 4 and 6 take the manager directly and kind 5 takes it wrapped. Each must
        // unregister its own callback, so the set ends empty.
        new DispatchTask(4, manager, first).invoke();
        new DispatchTask(5, new y.o0_2(manager), second).invoke();
        new DispatchTask(6, manager, third).invoke();
        assertTrue(registered.isEmpty());
    }

    @Test
    public void sessionStartTakesTheCustomModeOnlyWhenAskedFor() {
        Object[] started = new Object[2];
        // Records the mode and custom value it receives and returns outputs unchanged, so the
        // task's result can be checked by identity.
        u.i_2 starter = (mode, custom, highSpeed, context, parameters, streams, outputs) -> {
            started[0] = mode;
            started[1] = custom;
            return outputs;
        };
        k0.g2_2 custom = new k0.g2_2(5);
        Map<Object, Object> outputs = new HashMap<>();
        // Runs once with the custom mode not asked for and once with it asked for. The third lazy
        // supplies that answer.
        for (boolean asked : new boolean[] {false, true}) {
            p.e0_2 config = new p.e0_2(LazyKt.lazy(HashMap::new), LazyKt.lazy(() -> outputs),
                LazyKt.lazy(() -> (k0.f2_2) () -> asked), LazyKt.lazy(() -> custom));
            assertSame(outputs, new ssh.PluginActionTask(config, starter, new p.w_2(), 9).invoke());
            // Not asked gives mode 0 and null. Asked gives mode 5, from the value given to custom,
            // and that same custom object.
            assertEquals(asked ? 5 : 0, started[0]);
            assertEquals(asked ? custom : null, started[1]);
        }
    }

    @Test
    public void videoStateAndUsageFollowTheirOwner() {
        StateOwner owner = new StateOwner("in", "opts");
        // Kind 0 builds a StateValue from the owner's input and options, here giving in/opts.
        StateValue made = (StateValue) new StateFactory(owner, 0).get();
        assertEquals("in/opts", made.input + "/" + made.options);
        // Kind 1 returns live data holding the owner's current state, and a second call holds the
        // very same value.
        MutableLiveData live = (MutableLiveData) new StateFactory(owner, 1).get();
        assertSame(owner.state.getValue(), live.getValue());
        assertSame(live.getValue(), ((MutableLiveData) new StateFactory(owner, 1).get()).getValue());
        VideoUsageTracker tracker = new VideoUsageTracker();
        tracker.videoUsage.value = 4;
        // reset sets videoUsage back to 0 from 4.
        tracker.reset();
        assertEquals(0, tracker.videoUsage.value);
    }

    @Test
    public void webViewFeaturesAnswerFromTheApk() {
        // No WebView APK here: the provider holder falls back and both features answer no.
        assertTrue(WebViewProviderHolder.providerFactory instanceof IncompatibleApkWebViewProviderFactory);
        // The first argument picks the feature and the next two give the names passed with it.
        assertFalse(new MultiProcessSupport(0, "MULTI_PROCESS", "MULTI_PROCESS_QUERY").isFeatureSupported());
        assertFalse(new MultiProcessSupport(1, "MULTI_PROFILE", "MULTI_PROFILE").isFeatureSupported());
        // The fallback factory refuses getStatics with UnsupportedOperationException.
        assertThrows(UnsupportedOperationException.class, () -> WebViewProviderHolder.providerFactory.getStatics());
    }

    /**
     * A one-key keyset whose primary id 42 matches its single enabled key, so round trips can
     * check that 42 comes back.
     */
    private static KeysetContainer keyset() throws GeneralSecurityException {
        Keyset keyset = Keyset.newBuilder().setPrimaryKeyId(42).addKey(Keyset.Key.newBuilder()
            .setKeyData(KeyData.newBuilder().setTypeUrl("type.googleapis.com/google.crypto.tink.AesGcmKey")
                .setValue(ByteString.copyFromUtf8("key material")).setKeyMaterialType(KeyData.KeyMaterialType.SYMMETRIC))
            .setStatus(KeyStatusType.ENABLED).setKeyId(42).setOutputPrefixType(OutputPrefixType.TINK)).build();
        return KeysetContainer.fromKeyset(keyset);
    }

    /**
     * Tink's AES-GCM takes raw 16- or 32-byte keys. The all-zero 16- and 32-byte keys used below
     * are therefore different keys.
     */
    private static Aead cipher(byte[] key) throws GeneralSecurityException {
        return new AesGcmJce(key);
    }

    @Test
    public void keysetsRoundTripAndStayBoundToTheirCipher() throws Exception {
        LegacyParameters parameters = new LegacyParameters(SerializedParameters.create("type.example/Params", KeyTemplate.OutputPrefixType.RAW,
            ByteString.copyFromUtf8("params")));
        // Serialized parameters parse back to an equal object, while a single 0xff byte does not
        // parse and throws GeneralSecurityException.
        assertEquals(parameters, KeysetManager.parseKeyset(KeysetManager.serializeKeyset(parameters)));
        assertThrows(GeneralSecurityException.class, () -> KeysetManager.parseKeyset(new byte[] {(byte) 0xff}));
        // getHandle looks names up in the registry's entries: an absent name throws, and a name
        // put there yields that same object.
        assertThrows(GeneralSecurityException.class, () -> KeysetManager.getHandle("unknown"));
        ParametersRegistry.INSTANCE.entries.put("AES128_GCM", parameters);
        assertSame(parameters, KeysetManager.getHandle("AES128_GCM").value);

        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("keysets", Context.MODE_PRIVATE);
        Aead cipher = cipher(new byte[16]);
        KeysetManager.writeEncrypted(keyset(), new PreferenceTarget(prefs.edit(), "k"), cipher, "ad".getBytes());
        // The encrypted keyset is stored as Base64 text under k, so it is decoded before being
        // read back.
        byte[] stored = android.util.Base64.decode(prefs.getString("k", null), android.util.Base64.DEFAULT);
        // Reading back needs both the same cipher and the same associated data "ad".
        assertEquals(42, KeysetManager.readEncrypted(new Holder(new ByteArrayInputStream(stored)), cipher, "ad".getBytes())
            .getKeyset().getPrimaryKeyId());
        // Other associated data, a cipher with a different key, or an empty stream must each throw
        // GeneralSecurityException rather than return a keyset.
        assertThrows(GeneralSecurityException.class,
            () -> KeysetManager.readEncrypted(new Holder(new ByteArrayInputStream(stored)), cipher, "other".getBytes()));
        assertThrows(GeneralSecurityException.class,
            () -> KeysetManager.readEncrypted(new Holder(new ByteArrayInputStream(stored)), cipher(new byte[32]), "ad".getBytes()));
        assertThrows(GeneralSecurityException.class,
            () -> KeysetManager.readEncrypted(new Holder(new ByteArrayInputStream(new byte[0])), cipher, "ad".getBytes()));
        // The cleartext write stores the keyset's own bytes Base64-encoded under plain, so
        // Keyset.parseFrom reads them with no cipher.
        KeysetManager.writeCleartext(keyset(), new PreferenceTarget(prefs.edit(), "plain"));
        assertEquals(42, Keyset.parseFrom(android.util.Base64.decode(prefs.getString("plain", null), android.util.Base64.DEFAULT)).getPrimaryKeyId());
    }

    @Test
    public void registriesAndKmacConstants() {
        // KeyInterface maps to the KeysetManager singleton, KeyRegistry to an instance of itself,
        // and any other class to null.
        assertSame(KeysetManager.INSTANCE, KeyRegistry.create(KeyInterface.class));
        assertTrue(KeyRegistry.create(KeyRegistry.class) instanceof KeyRegistry);
        assertNull(KeyRegistry.create(Object.class));
        // The table must hold 24 entries, and its last one must equal this fixed value.
        assertEquals(24, KmacParams.roundConstants.length);
        assertEquals(0x8000000080008008L, KmacParams.roundConstants[23]);
    }
}
