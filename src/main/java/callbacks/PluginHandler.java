package callbacks;

import org.json.JSONException;

/** Takes a transport event: its name and its data. */
public interface PluginHandler {
    Object handle(Object event, Object data) throws JSONException;
}
