package tech.brimefen.dorvavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tech.brimefen.dorvavo.migrate.MigrationExport;

/** Secrets in encrypted preferences, and the encrypted upgrade export that carries them. */
@RunWith(RobolectricTestRunner.class)
public class SecretsTest {
    private final App app = App.start();

    private JSONObject call(String plugin, String method, String options) throws Exception {
        return app.call(plugin, method, new JSONObject(options));
    }

    private static String contentsOf(File dir) throws Exception {
        StringBuilder all = new StringBuilder();
        File[] files = dir.listFiles();
        if (files != null) for (File file : files) all.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
        return all.toString();
    }

    @Test
    public void secretsAreKeptEncrypted() throws Exception {
        assertTrue(call("DorvavoSsh", "setSecret", "{key:'m1.password', value:'s3cret'}").getBoolean("success"));
        assertEquals("s3cret", call("DorvavoSsh", "getSecret", "{key:'m1.password'}").getJSONObject("data").getString("value"));
        assertTrue(call("DorvavoSsh", "getSecret", "{key:'other'}").getJSONObject("data").isNull("value"));
        String prefs = contentsOf(new File(app.activity.getApplicationInfo().dataDir, "shared_prefs"));
        assertFalse(prefs.isEmpty());
        assertFalse(prefs.contains("s3cret"));
        assertFalse(prefs.contains("m1.password"));
        call("DorvavoSsh", "deleteSecret", "{key:'m1.password'}");
        assertTrue(call("DorvavoSsh", "getSecret", "{key:'m1.password'}").getJSONObject("data").isNull("value"));
    }

    @Test
    public void exportCarriesTheSecretsInAnEnvelope() throws Exception {
        call("DorvavoSsh", "setSecret", "{key:'m1.password', value:'s3cret'}");
        assertTrue(call("DorvavoMigrate", "exportForUpgrade", "{json:'{\"v\":1,\"servers\":[\"m1\"]}'}").getBoolean("success"));
        File file = new File(app.activity.getFilesDir(), "dorvavo-migrate.bin");
        String stored = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(stored.startsWith("DVM1"));
        assertFalse(stored.contains("servers") || stored.contains("s3cret"));
        JSONObject export = new JSONObject(new String(MigrationExport.read(app.activity), StandardCharsets.UTF_8));
        assertEquals("m1", export.getJSONArray("servers").getString(0));
        assertEquals("s3cret", export.getJSONObject("secrets").getString("m1.password"));

        assertEquals("unknown export version", call("DorvavoMigrate", "exportForUpgrade", "{json:'{\"v\":2}'}").getJSONObject("error").getString("message"));
        assertEquals("BAD_REQUEST", call("DorvavoMigrate", "exportForUpgrade", "{}").getJSONObject("error").getString("code"));

        MigrationExport.discard(app.activity);
        assertFalse(file.exists());
        KeyStore keys = KeyStore.getInstance("AndroidKeyStore");
        keys.load(null);
        assertFalse(keys.containsAlias("dorvavo-migrate-v1"));
        assertNull(MigrationExport.read(app.activity));
    }
}
