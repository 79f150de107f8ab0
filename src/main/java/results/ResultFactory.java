/*
 * Builds the JSON answer whose only field is ok, set to true.
 */
package results;

import org.json.JSONException;
import org.json.JSONObject;

/** The {ok:true} answer. */
public final class ResultFactory {
    public static JSONObject okResult() throws JSONException {
        return new JSONObject().put("ok", true);
    }
}
