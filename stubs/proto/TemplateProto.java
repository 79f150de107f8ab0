// Stands in for Tink's proto KeyTemplate under a readable name; the wire format is handed on to the
// real message.
package proto;

import com.google.crypto.tink.proto.KeyTemplate;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.a_2;
import com.google.crypto.tink.shaded.protobuf.g0_2;
import com.google.crypto.tink.shaded.protobuf.j_2;
import com.google.crypto.tink.shaded.protobuf.s_2;
import com.google.crypto.tink.shaded.protobuf.y_2;

public final class TemplateProto extends a_2 {
    private String typeUrl = "";
    private j_2 value = j_2.of(ByteString.EMPTY);
    private OutputPrefixProto outputPrefix = OutputPrefixProto.UNKNOWN_PREFIX;

    public static TemplateProto parseFrom(byte[] bytes, s_2 registry) throws g0_2 {
        try {
            KeyTemplate parsed = KeyTemplate.parseFrom(bytes, registry.registry);
            TemplateProto template = new TemplateProto();
            template.typeUrl = parsed.getTypeUrl();
            template.value = j_2.of(parsed.getValue());
            template.outputPrefix = OutputPrefixProto.of(parsed.getOutputPrefixType());
            return template;
        } catch (InvalidProtocolBufferException e) {
            throw new g0_2(e);
        }
    }

    public static y_2 newBuilder() {
        return new y_2(new TemplateProto());
    }

    public static void setTypeUrl(TemplateProto template, String typeUrl) {
        template.typeUrl = typeUrl;
    }

    public static void setValue(TemplateProto template, j_2 value) {
        template.value = value;
    }

    public static void setOutputPrefix(TemplateProto template, OutputPrefixProto outputPrefix) {
        template.outputPrefix = outputPrefix;
    }

    public String getTypeUrl() {
        return typeUrl;
    }

    public j_2 getValue() {
        return value;
    }

    public OutputPrefixProto getOutputPrefix() {
        return outputPrefix;
    }

    @Override
    public byte[] e() {
        return KeyTemplate.newBuilder()
            .setTypeUrl(typeUrl)
            .setValue(value.bytes)
            .setOutputPrefixType(outputPrefix.proto)
            .build()
            .toByteArray();
    }
}
