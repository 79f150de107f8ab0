package entries;

import entry.SecretEntry;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The export's "secrets" object: key to value, in the order given. */
public final class SecretEntries {
    public static Map<String, String> toMap(List<SecretEntry> entries) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        for (SecretEntry entry : entries) map.put(entry.key, entry.value);
        return map;
    }
}
