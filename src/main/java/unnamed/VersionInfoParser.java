/*
 * Turns a JSON object describing a version into a CheckForUpdatesResponse.
 */
package unnamed;

import com.crashlytics.android.beta.CheckForUpdatesResponse;

import org.json.JSONObject;

class VersionInfoParser {
    /**
     * Each missing key gives null for its constructor argument, and a null object gives a null
     * result.
     */
    public CheckForUpdatesResponse parseVersionInfo(JSONObject jSONObject) {
        if (jSONObject != null) {
            return new CheckForUpdatesResponse(jSONObject.optString("url", null), jSONObject.optString("version_string", null), jSONObject.optString("display_version", null), jSONObject.optString("build_version", null), jSONObject.optString("identifier", null), jSONObject.optString("instance_identifier", null));
        }
        return null;
    }
}
