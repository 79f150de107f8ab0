/*
 * Keeps one encrypted export file in the app's files directory, sealed by PayloadCrypto with an
 * AES-256 GCM key held under a fixed AndroidKeyStore alias. write creates the key on first use and
 * replaces it once if the system has invalidated it, then commits the ciphertext through
 * AtomicFile. read never creates a key and turns any failure into null. discard removes the file
 * and then the key. Every key access loads a fresh AndroidKeyStore instance.
 */
package tech.brimefen.dorvavo.migrate;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.AtomicFile;

import crypto.PayloadCrypto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * The export blob's encrypted home: one file in app-private storage, encrypted under
 * one AES-GCM key held in the AndroidKeyStore.
 */
public final class MigrationExport {

  /** Export payload version, expected in the payload's {@code "v"} field. */
  public static final int PAYLOAD_VERSION = 1;
  /**
   * These names match the string literals used in read, write, discard and key, so the literals
   * must change together with them.
   */
  private static final String FILE = "dorvavo-migrate.bin";
  private static final String ALIAS = "dorvavo-migrate-v1";
  /**
   * Single shared instance; the constructor is private.
   */
  public static final MigrationExport INSTANCE = new MigrationExport();

  private MigrationExport() {}

  /** Decrypted export, or null when it is missing, not an envelope or cannot be decrypted. */
  public static final byte[] read(Context context) {
    byte[] buf = null;
    File file = new File(context.getFilesDir(), "dorvavo-migrate.bin");
    if (file.exists()) {
      try {
        // AtomicFile reads the last committed content and falls back to its backup if a write was
        // interrupted.
        byte[] cipherBytes = new AtomicFile(file).readFully();
        if (PayloadCrypto.isEnvelope(cipherBytes)) {
          // Passing false means a missing key yields null instead of creating a key that could not
          // open the existing file.
          SecretKey key = INSTANCE.key(false);
          if (key != null) {
            buf = PayloadCrypto.decrypt(key, cipherBytes);
          }
        }
      } catch (GeneralSecurityException | IOException same) {
        // An unreadable export counts as no export.
      }
    }

    return buf;
  }

  public final void write(Context context, byte[] plaintext) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    byte[] cipherBytes;

    try {
      // key(true) generates the key on the first export.
      SecretKey key = this.key(true);
      cipherBytes = PayloadCrypto.encrypt(key, plaintext);
    } catch (KeyPermanentlyInvalidatedException invalidated) {
      // The key was invalidated by the system; replace it and retry once.
      this.keyStore().deleteEntry("dorvavo-migrate-v1");
      // A second failure here propagates to the caller.
      SecretKey key = this.key(true);
      cipherBytes = PayloadCrypto.encrypt(key, plaintext);
    }

    AtomicFile sink = new AtomicFile(new File(context.getFilesDir(), "dorvavo-migrate.bin"));
    // AtomicFile keeps the previous file as a backup until finishWrite commits the new one;
    // failWrite restores it.
    FileOutputStream stream = sink.startWrite();

    try {
      stream.write(cipherBytes);
      sink.finishWrite(stream);
    } catch (IOException e) {
      sink.failWrite(stream);
      // Rethrown after the rollback so the plugin rejects the call.
      throw e;
    }
  }

  public static final void discard(Context context) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
    (new AtomicFile(new File(context.getFilesDir(), "dorvavo-migrate.bin"))).delete();
    KeyStore ks = INSTANCE.keyStore();
    // Skipped when no export was ever written.
    if (ks.containsAlias("dorvavo-migrate-v1")) {
      ks.deleteEntry("dorvavo-migrate-v1");
    }
  }

  /** The stored key; when absent, a new one if {@code create} is set, else null. */
  private final SecretKey key(boolean create) throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
    KeyStore ks = this.keyStore();
    // AndroidKeyStore keys have no password, hence null.
    Key existing = ks.getKey("dorvavo-migrate-v1", null);
    // An entry under the alias that is not a secret key counts as absent.
    SecretKey secretKey = existing instanceof SecretKey ? (SecretKey) existing : null;
    if (secretKey != null) {
      return secretKey;
    } else if (!create) {
      return null;
    } else {
      // AES-256 key usable for both encryption and decryption, limited to GCM, which is used
      // without padding.
      KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder("dorvavo-migrate-v1", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes("GCM").setEncryptionPaddings("NoPadding").setKeySize(256).build();
      KeyGenerator gen = KeyGenerator.getInstance("AES", "AndroidKeyStore");
      gen.init(spec);
      return gen.generateKey();
    }
  }

  private final KeyStore keyStore() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
    KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
    // An AndroidKeyStore instance must be loaded with a null parameter before it can be queried.
    ks.load(null);
    return ks;
  }
}
