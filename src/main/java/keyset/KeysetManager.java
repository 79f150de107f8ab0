package keyset;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.Parameters;
import com.google.crypto.tink.proto.EncryptedKeyset;
import com.google.crypto.tink.proto.KeyTemplate;
import com.google.crypto.tink.proto.Keyset;
import com.google.crypto.tink.proto.KeysetInfo;
import com.google.crypto.tink.proto.OutputPrefixType;
import com.google.crypto.tink.shaded.protobuf.AbstractMessageLite;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.subtle.Base64;

import internal.LegacyParameters;
import internal.ParametersRegistry;
import internal.PrefixTypes;
import internal.SerializationRegistry;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;

import storage.PreferenceTarget;

import support.KeysetContainer;
import support.SerializedParameters;

/**
 * Static helpers to parse, serialize, read and write keysets. Preference writes go through commit,
 * so each write finishes before the method returns.
 */
public abstract class KeysetManager {
    public static final DefaultKey INSTANCE = new DefaultKey();

    public abstract Parameters getKeyset();

    public abstract Integer getId();

    /**
     * Looks up the parameters registered under {@code name}.
     *
     * @throws GeneralSecurityException if nothing is registered under {@code name}
     */
    public static Holder getHandle(String name) throws GeneralSecurityException {
        ParametersRegistry registry = ParametersRegistry.INSTANCE;
        Parameters keyset;
        // The lookup and the read share the lock, so the entry seen by containsKey is the one
        // returned.
        synchronized (registry) {
            if (!registry.entries.containsKey(name)) {
                throw new GeneralSecurityException("Name " + name + " does not exist");
            }
            keyset = registry.entries.get(name);
        }
        return new Holder(keyset);
    }

    /**
     * Parses {@code serializedKeyset}, a serialized {@link KeyTemplate}, into parameters.
     */
    public static Parameters parseKeyset(byte[] serializedKeyset)
            throws GeneralSecurityException {
        KeyTemplate keyset;
        try {
            keyset = KeyTemplate.parseFrom(serializedKeyset, ExtensionRegistryLite.getEmptyRegistry());
        } catch (IOException e) {
            // Do not leak exception message which may contain secret
            throw new GeneralSecurityException("Failed to parse proto", e);
        }
        SerializationRegistry keysetFactory = SerializationRegistry.INSTANCE;
        SerializedParameters key = SerializedParameters.create(
                keyset.getTypeUrl(),
                PrefixTypes.fromProto(keyset.getOutputPrefixType()),
                keyset.getValue());
        // Types without a registered parser are kept in their serialized form.
        if (!keysetFactory.current.get().parsers.containsKey(key.typeUrl)) {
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
    public static KeysetContainer readEncrypted(Holder reader, Aead cipher, byte[] associatedData)
            throws IOException, GeneralSecurityException {
        ByteArrayInputStream input = (ByteArrayInputStream) reader.value;
        EncryptedKeyset encryptedKeyset;
        try {
            encryptedKeyset = EncryptedKeyset.parseFrom(input, ExtensionRegistryLite.getEmptyRegistry());
        } finally {
            // The stream is closed even when parsing fails.
            input.close();
        }
        // An empty ciphertext is rejected before decryption is attempted.
        if (encryptedKeyset.getEncryptedKeyset().size() == 0) {
            throw new GeneralSecurityException("empty keyset");
        }
        Keyset keySetProto;
        try {
            keySetProto = Keyset.parseFrom(
                    cipher.decrypt(encryptedKeyset.getEncryptedKeyset().toByteArray(), associatedData),
                    ExtensionRegistryLite.getEmptyRegistry());
            // A keyset that decrypts but holds no keys is rejected the same way as an empty
            // ciphertext.
            if (keySetProto == null || keySetProto.getKeyCount() <= 0) {
                throw new GeneralSecurityException("empty keyset");
            }
        } catch (InvalidProtocolBufferException e) {
            // The parser's exception is not attached as a cause.
            throw new GeneralSecurityException("invalid keyset, corrupted key material");
        }
        return KeysetContainer.fromKeyset(keySetProto);
    }

    /**
     * Serializes {@code keyset} into a {@link KeyTemplate}.
     */
    public static byte[] serializeKeyset(Parameters keyset)
            throws GeneralSecurityException {
        SerializedParameters keyData;
        // Legacy parameters are not passed to the registry; their stored serialization is reused.
        if (keyset instanceof LegacyParameters) {
            keyData = ((LegacyParameters) keyset).serialization;
        } else {
            keyData = SerializationRegistry.INSTANCE.serialize(keyset);
        }
        KeyTemplate.Builder builder = KeyTemplate.newBuilder();
        String typeUrl = keyData.typeUrl;
        builder.setTypeUrl(typeUrl);
        ByteString value = keyData.value;
        builder.setValue(value);
        OutputPrefixType outputPrefix = PrefixTypes.toProto(keyData.prefixType);
        builder.setOutputPrefixType(outputPrefix);
        // The output has the same KeyTemplate shape that parseKeyset reads.
        return builder.build().toByteArray();
    }

    /**
     * Encrypts {@code keyset} with {@code cipher} and writes it to {@code prefWriter}.
     *
     * @throws IOException if there is a problem writing the encrypted keyset
     * @throws GeneralSecurityException if there is an error encrypting the key
     */
    public static void writeEncrypted(
            KeysetContainer keyset, PreferenceTarget prefWriter, Aead cipher, byte[] associatedData)
            throws IOException, GeneralSecurityException {
        Keyset keySetProto = keyset.getKeyset();
        // The serialized keyset is encrypted with associatedData. The result is stored together
        // with keyset info built from the same keyset.
        byte[] encryptedKeyset = cipher.encrypt(keySetProto.toByteArray(), associatedData);
        EncryptedKeyset.Builder builder = EncryptedKeyset.newBuilder();
        ByteString encryptedBytes =
                ByteString.copyFrom(encryptedKeyset, 0, encryptedKeyset.length);
        builder.setEncryptedKeyset(encryptedBytes);
        KeysetInfo keysetInfo = KeysetInfoFactory.create(keySetProto);
        builder.setKeysetInfo(keysetInfo);
        AbstractMessageLite message = builder.build();
        // The message is stored as Base64 under prefWriter.key. A false result from commit becomes
        // an IOException.
        if (!prefWriter.editor.putString(prefWriter.key,
                Base64.encode(message.toByteArray())).commit()) {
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
            AbstractMessageLite message = keyset.getKeyset();
            // Stored unencrypted as Base64. A false result from commit becomes an IOException.
            if (!prefWriter.editor.putString(prefWriter.key,
                    Base64.encode(message.toByteArray())).commit()) {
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
