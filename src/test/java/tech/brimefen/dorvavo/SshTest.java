package tech.brimefen.dorvavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import core.DeferredAction;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;

import net.i2p.crypto.eddsa.EdDSAPublicKey;

import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellFactory;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ssh.SshManager;

/** DorvavoSsh against a real SSH server on 127.0.0.1 (Apache MINA SSHD, commands run by /bin/sh). */
@RunWith(RobolectricTestRunner.class)
public class SshTest {
    private SshServer server;
    private App app;
    private String fingerprint;
    private KeyPair ed25519;

    @Before
    public void startServer() throws Exception {
        ed25519 = new net.i2p.crypto.eddsa.KeyPairGenerator().generateKeyPair();
        server = SshServer.setUpDefaultServer();
        server.setHost("127.0.0.1");
        server.setPort(0);
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        server.setPasswordAuthenticator((user, password, session) -> "s3cret".equals(password));
        server.setPublickeyAuthenticator((user, key, session) -> KeyUtils.compareKeys(key, ed25519.getPublic()) || key instanceof java.security.interfaces.RSAPublicKey);
        server.setCommandFactory((channel, command) -> new ProcessShellFactory(command, "/bin/sh", "-c", command).createShell(channel));
        server.setShellFactory(new ProcessShellFactory("/bin/sh", "/bin/sh", "-i"));
        server.start();
        app = App.start();
        fingerprint = ssh("probe", "{host:'127.0.0.1', port:" + server.getPort() + "}").getJSONObject("data").getString("fingerprint");
    }

    @After
    public void stopServer() throws Exception {
        server.stop(true);
    }

    private JSONObject ssh(String method, String options) throws Exception {
        return app.call("DorvavoSsh", method, new JSONObject(options));
    }

    private String connect(String id, int port, String credentials) throws Exception {
        JSONObject reply = ssh("connect", "{id:'" + id + "', host:'127.0.0.1', port:" + port + ", hostKey:'" + fingerprint
            + "', username:'me', " + credentials + "}");
        return reply.getBoolean("success") ? "ok" : reply.getJSONObject("error").getString("code");
    }

    private List<JSONObject> eventsUntil(String event, String key, Object value, long ms) throws Exception {
        List<JSONObject> events = new ArrayList<>();
        for (long waited = 0; waited < ms; waited += 50) {
            for (JSONObject message : app.until(null, 0)) {
                JSONObject data = message.optJSONObject("data");
                if (data == null) continue;
                events.add(data);
                if (data.has(key) && data.get(key).equals(value)) return events;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + event + " with " + key + "=" + value + " in " + events);
    }

    @Test
    public void probeAndConnectCheckTheServerAndTheLogin() throws Exception {
        assertTrue(fingerprint.startsWith("SHA256:") && !fingerprint.endsWith("="));
        assertEquals(KeyUtils.getFingerPrint(server.getKeyPairProvider().loadKeys(null).iterator().next().getPublic()), fingerprint);
        int closed;
        try (ServerSocket free = new ServerSocket(0)) {
            closed = free.getLocalPort();
        }
        assertEquals("UNREACHABLE", ssh("probe", "{host:'127.0.0.1', port:" + closed + "}").getJSONObject("error").getString("code"));
        int port = server.getPort();
        assertEquals("BAD_REQUEST", ssh("connect", "{id:'m1', host:'127.0.0.1', port:" + port + ", username:'me', password:'s3cret'}")
            .getJSONObject("error").getString("code"));
        String saved = fingerprint;
        fingerprint = "SHA256:AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA";
        assertEquals("HOST_KEY_MISMATCH", connect("m1", port, "password:'s3cret'"));
        fingerprint = saved;
        assertEquals("AUTH_FAILED", connect("m1", port, "password:'wrong'"));
        assertEquals("ok", connect("m1", port, "password:'s3cret'"));
        assertEquals("ok", connect("m1", port, "password:'s3cret'"));
        assertEquals(1, server.getActiveSessions().size());
        byte[] seed = ((net.i2p.crypto.eddsa.EdDSAPrivateKey) ed25519.getPrivate()).getSeed();
        byte[] pub = ((EdDSAPublicKey) ed25519.getPublic()).getAbyte();
        assertEquals("ok", connect("m2", port, "ed25519Seed:'" + Base64.encodeToString(seed, Base64.NO_WRAP)
            + "', ed25519Public:'" + Base64.encodeToString(pub, Base64.NO_WRAP) + "'"));
        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
        rsa.initialize(2048);
        // PKCS#1, as ssh-keygen -m PEM writes it: the key inside the PKCS#8 encoding, past its 26-byte header.
        byte[] pkcs8 = rsa.generateKeyPair().getPrivate().getEncoded();
        String pem = "-----BEGIN RSA PRIVATE KEY-----\n" + Base64.encodeToString(java.util.Arrays.copyOfRange(pkcs8, 26, pkcs8.length), Base64.DEFAULT)
            + "-----END RSA PRIVATE KEY-----\n";
        assertEquals("ok", connect("m3", port, "privateKey:" + JSONObject.quote(pem)));
    }

    @Test
    public void execGivesCodeAndOutputWithinItsTime() throws Exception {
        connect("m1", server.getPort(), "password:'s3cret'");
        assertEquals("{\"code\":3,\"stdout\":\"hi\\n\",\"stderr\":\"err\\n\"}",
            ssh("exec", "{id:'m1', command:'echo hi; echo err >&2; exit 3'}").getJSONObject("data").toString());
        assertEquals("in", ssh("exec", "{id:'m1', command:'cat', stdin:'aW4='}").getJSONObject("data").getString("stdout"));
        JSONObject late = ssh("exec", "{id:'m1', command:'sleep 5', timeoutMs:500}").getJSONObject("data");
        assertEquals(124, late.getInt("code"));
        assertTrue(late.getString("stderr").endsWith("timed out"));
        assertEquals("NOT_CONNECTED", ssh("exec", "{id:'nope', command:'true'}").getJSONObject("error").getString("code"));
    }

    @Test
    public void streamsSendLinesThenTheirExit() throws Exception {
        connect("m1", server.getPort(), "password:'s3cret'");
        app.post("DorvavoSsh", "addListener", new JSONObject("{eventName:'streamLines'}"));
        app.post("DorvavoSsh", "addListener", new JSONObject("{eventName:'streamExit'}"));
        assertTrue(ssh("stream", "{id:'m1', streamId:'s1', command:\"printf 'a\\\\nb\\\\nc'\"}").getBoolean("success"));
        List<JSONObject> events = eventsUntil("streamExit", "code", 0, 5000);
        StringBuilder lines = new StringBuilder();
        for (JSONObject event : events) {
            if (event.has("lines")) lines.append(lines.length() > 0 ? "," : "").append(event.getJSONArray("lines").join(","));
        }
        assertEquals("\"a\",\"b\",\"c\"", lines.toString());
        ssh("stream", "{id:'m1', streamId:'s2', command:'sleep 30'}");
        assertEquals("BAD_REQUEST", ssh("stream", "{id:'m1', streamId:'s2', command:'sleep 30'}").getJSONObject("error").getString("code"));
        ssh("streamKill", "{streamId:'s2'}");
        eventsUntil("streamExit", "code", 143, 5000);
    }

    @Test
    public void ptyRunsAShellThatCanBeWrittenResizedAndKilled() throws Exception {
        connect("m1", server.getPort(), "password:'s3cret'");
        app.post("DorvavoSsh", "addListener", new JSONObject("{eventName:'ptyData'}"));
        app.post("DorvavoSsh", "addListener", new JSONObject("{eventName:'ptyExit'}"));
        assertTrue(ssh("pty", "{id:'m1', ptyId:'p1', cols:80, rows:24}").getBoolean("success"));
        String typed = Base64.encodeToString("echo $((6*7))\n".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        ssh("ptyWrite", "{ptyId:'p1', data:'" + typed + "'}");
        StringBuilder out = new StringBuilder();
        for (long waited = 0; waited < 5000 && out.indexOf("42") < 0; waited += 50) {
            for (JSONObject message : app.until(null, 0)) {
                String data = message.getJSONObject("data").optString("data");
                out.append(new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8));
            }
            Thread.sleep(50);
        }
        assertTrue(out.toString(), out.indexOf("42") >= 0);
        assertTrue(ssh("ptyResize", "{ptyId:'p1', cols:100, rows:30}").getBoolean("success"));
        assertEquals("NOT_FOUND", ssh("ptyResize", "{ptyId:'p9', cols:100, rows:30}").getJSONObject("error").getString("code"));
        ssh("ptyKill", "{ptyId:'p1'}");
        eventsUntil("ptyExit", "code", 143, 5000);
    }

    @Test
    public void disconnectsAndDropsAreReported() throws Exception {
        connect("m1", server.getPort(), "password:'s3cret'");
        assertTrue(ssh("disconnect", "{id:'m1'}").getBoolean("success"));
        assertEquals("NOT_CONNECTED", ssh("exec", "{id:'m1', command:'true'}").getJSONObject("error").getString("code"));
        app.post("DorvavoSsh", "addListener", new JSONObject("{eventName:'closed'}"));
        connect("m2", server.getPort(), "password:'s3cret'");
        server.getActiveSessions().get(0).close(true);
        assertEquals("m2", eventsUntil("closed", "id", "m2", 5000).get(0).getString("id"));
    }

    @Test
    public void upkeepCutsAConnectionThatStopsAnswering() throws Exception {
        Relay relay = new Relay(server.getPort());
        connect("m1", relay.port, "password:'s3cret'");
        app.post("DorvavoSsh", "addListener", new JSONObject("{eventName:'closed'}"));
        relay.frozen = true;
        SshManager manager = org.robolectric.util.ReflectionHelpers.getField(app.bridge.getPlugin("DorvavoSsh").getInstance(), "methods");
        new DeferredAction(14, manager.sessionRegistry).run();
        JSONObject closed = eventsUntil("closed", "id", "m1", 15000).get(0);
        assertEquals("no answer from the server for 10 s", closed.getString("reason"));
    }

    /** A TCP relay to the server that can stop passing bytes on, as a network that goes quiet. */
    static final class Relay {
        final int port;
        volatile boolean frozen;

        Relay(int target) throws Exception {
            ServerSocket listener = new ServerSocket(0);
            port = listener.getLocalPort();
            Thread accept = new Thread(() -> {
                try (Socket in = listener.accept(); Socket out = new Socket("127.0.0.1", target)) {
                    Thread up = pipe(in.getInputStream(), out.getOutputStream());
                    pipe(out.getInputStream(), in.getOutputStream()).join();
                    up.join();
                } catch (Exception ignored) {
                }
            });
            accept.setDaemon(true);
            accept.start();
        }

        Thread pipe(InputStream from, OutputStream to) {
            Thread thread = new Thread(() -> {
                byte[] buffer = new byte[8192];
                try {
                    int read;
                    while ((read = from.read(buffer)) > 0) {
                        if (!frozen) to.write(buffer, 0, read);
                    }
                } catch (Exception ignored) {
                }
            });
            thread.setDaemon(true);
            thread.start();
            return thread;
        }
    }
}
