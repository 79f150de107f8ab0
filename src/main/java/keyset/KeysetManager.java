package keyset;

import android.content.SharedPreferences;

import cipher.AuthenticatedCipher;

import codec.Base64Codec;

import com.google.crypto.tink.shaded.protobuf.g0_2;
import com.google.crypto.tink.shaded.protobuf.y_2;

import internal.LegacyParameters;
import internal.ParametersRegistry;
import internal.PrefixTypes;
import internal.SerializationRegistry;
import internal.SerializerSet;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;

import proto.EncryptedKeysetProto;
import proto.KeysetInfoProto;
import proto.KeysetProto;
import proto.OutputPrefixProto;
import proto.TemplateProto;

import storage.PreferenceTarget;

import support.KeysetContainer;
import support.SerializedParameters;

/**
 * Static helpers to parse, serialize, read and write keysets. Preference writes go through commit,
 * so each write finishes before the method returns.
 */
public abstract class KeysetManager {
    public static final DefaultSshConnection INSTANCE = new DefaultSshConnection();

    public abstract HostKeyVerifier getKeyset();

    public abstract Integer getId();

    /**
     * Looks up the parameters registered under {@code name}.
     *
     * @throws GeneralSecurityException if nothing is registered under {@code name}
     */
    public static Holder getHandle(String name) throws GeneralSecurityException {
        ParametersRegistry registry = ParametersRegistry.INSTANCE;
        HostKeyVerifier keyset;
        // The lookup and the read share the lock, so the entry seen by containsKey is the one
        // returned.
        synchronized (registry) {
            if (!registry.entries.containsKey(name)) {
                throw new GeneralSecurityException("Name " + name + " does not exist");
            }
            keyset = (HostKeyVerifier) registry.entries.get(name);
        }
        return new Holder(keyset);
    }

    /**
     * Parses {@code serializedKeyset}, a serialized {@link TemplateProto}, into parameters.
     */
    public static HostKeyVerifier parseKeyset(byte[] serializedKeyset)
            throws GeneralSecurityException {
        TemplateProto keyset;
        try {
            if (false) {
                throw (IOException) null;
            }
            keyset = TemplateProto.parseFrom(serializedKeyset, com.google.crypto.tink.shaded.protobuf.s_2.a());
        } catch (IOException e) {
            // Do not leak exception message which may contain secret
            throw new GeneralSecurityException("Failed to parse proto", e);
        }
        SerializationRegistry keysetFactory = SerializationRegistry.INSTANCE;
        SerializedParameters key = SerializedParameters.create(
                keyset.getTypeUrl(),
                PrefixTypes.fromProto(keyset.getOutputPrefix()),
                keyset.getValue());
        // Types without a registered parser are kept in their serialized form.
        if (!((SerializerSet) keysetFactory.current.get()).parsers.containsKey((String) key.typeUrl)) {
            // These parameters keep their original serialization, which serializeKeyset writes
            // back unchanged.
            return new LegacyParameters(key);
        }
        return keysetFactory.parse(key);
    }

    /**
     * Reads an encrypted keyset from {@code reader} and decrypts it with {@code cipher}.
     *
     * @throws GeneralSecurityException if the keyset is empty or cannot be decrypted
     */
    public static KeysetContainer readEncrypted(Holder reader, AuthenticatedCipher cipher, byte[] associatedData)
            throws IOException, GeneralSecurityException {
        ByteArrayInputStream input = (ByteArrayInputStream) reader.value;
        EncryptedKeysetProto encryptedKeyset;
        try {
            encryptedKeyset = EncryptedKeysetProto.parseFrom(input, com.google.crypto.tink.shaded.protobuf.s_2.a());
        } finally {
            // The stream is closed even when parsing fails.
            input.close();
        }
        // An empty ciphertext is rejected before decryption is attempted.
        if (encryptedKeyset.getEncryptedKeyset().size() == 0) {
            throw new GeneralSecurityException("empty keyset");
        }
        KeysetProto keySetProto;
        try {
            if (false) {
                throw (g0_2) null;
            }
            keySetProto = KeysetProto.parseFrom(
                    cipher.decrypt(encryptedKeyset.getEncryptedKeyset().f(), associatedData),
                    com.google.crypto.tink.shaded.protobuf.s_2.a());
            // A keyset that decrypts but holds no keys is rejected the same way as an empty
            // ciphertext.
            if (keySetProto == null || keySetProto.getKeyCount() <= 0) {
                throw new GeneralSecurityException("empty keyset");
            }
        } catch (g0_2 e) {
            // The parser's exception is not attached as a cause.
            throw new GeneralSecurityException("invalid keyset, corrupted key material");
        }
        return KeysetContainer.fromKeyset(keySetProto);
    }

    /**
     * Serializes {@code keyset} into a {@link TemplateProto}.
     */
    public static byte[] serializeKeyset(HostKeyVerifier keyset)
            throws GeneralSecurityException {
        SerializedParameters keyData;
        // Legacy parameters are not passed to the registry; their stored serialization is reused.
        if (keyset instanceof LegacyParameters) {
            keyData = ((LegacyParameters) keyset).serialization;
        } else {
            keyData = SerializationRegistry.INSTANCE.serialize(keyset);
        }
        y_2 builder = TemplateProto.newBuilder();
        String typeUrl = (String) keyData.typeUrl;
        builder.e();
        TemplateProto.setTypeUrl((TemplateProto) builder.s, typeUrl);
        com.google.crypto.tink.shaded.protobuf.j_2 value = (com.google.crypto.tink.shaded.protobuf.j_2) keyData.value;
        builder.e();
        TemplateProto.setValue((TemplateProto) builder.s, value);
        OutputPrefixProto outputPrefix = PrefixTypes.toProto((PrefixType) keyData.prefixType);
        builder.e();
        TemplateProto.setOutputPrefix((TemplateProto) builder.s, outputPrefix);
        // The output has the same TemplateProto shape that parseKeyset reads.
        return ((TemplateProto) builder.b()).e();
    }

    /**
     * Encrypts {@code keyset} with {@code cipher} and writes it to {@code prefWriter}.
     *
     * @throws IOException if there is a problem writing the encrypted keyset
     * @throws GeneralSecurityException if there is an error encrypting the key
     */
    public static void writeEncrypted(
            KeysetContainer keyset, PreferenceTarget prefWriter, AuthenticatedCipher cipher, byte[] associatedData)
            throws IOException, GeneralSecurityException {
        KeysetProto keySetProto = keyset.getKeyset();
        // The serialized keyset is encrypted with associatedData. The result is stored together
        // with keyset info built from the same keyset.
        byte[] encryptedKeyset = cipher.encrypt(keySetProto.e(), associatedData);
        y_2 builder = EncryptedKeysetProto.newBuilder();
        com.google.crypto.tink.shaded.protobuf.i_2 encryptedBytes =
                com.google.crypto.tink.shaded.protobuf.j_2.d(encryptedKeyset, 0, encryptedKeyset.length);
        builder.e();
        EncryptedKeysetProto.setEncryptedKeyset((EncryptedKeysetProto) builder.s, encryptedBytes);
        KeysetInfoProto keysetInfo = KeysetInfoFactory.create(keySetProto);
        builder.e();
        EncryptedKeysetProto.setKeysetInfo((EncryptedKeysetProto) builder.s, keysetInfo);
        com.google.crypto.tink.shaded.protobuf.a_2 message = (EncryptedKeysetProto) builder.b();
        // The message is stored as Base64 under prefWriter.key. A false result from commit becomes
        // an IOException.
        if (!((SharedPreferences.Editor) prefWriter.editor).putString((String) prefWriter.key,
                Base64Codec.encode(message.e())).commit()) {
            throw new IOException("Failed to write to SharedPreferences");
        }
    }

    /**
     * Writes {@code keyset} unencrypted to {@code prefWriter}.
     *
     * @throws IOException if there is a problem writing the keyset
     */
    public static void writeCleartext(KeysetContainer keyset, PreferenceTarget prefWriter)
            throws IOException {
        try {
            com.google.crypto.tink.shaded.protobuf.a_2 message = keyset.getKeyset();
            // Stored unencrypted as Base64. A false result from commit becomes an IOException.
            if (!((SharedPreferences.Editor) prefWriter.editor).putString((String) prefWriter.key,
                    Base64Codec.encode(message.e())).commit()) {
                throw new IOException("Failed to write to SharedPreferences");
            }
        } catch (GeneralSecurityException e) {
            // A serialization failure surfaces as an unchecked IllegalArgumentException, not as
            // the declared IOException.
            throw new IllegalArgumentException(
                    "Cannot write keyset: key cannot be serialized", e);
        }
    }
}
