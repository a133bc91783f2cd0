// Stand-in for Crashlytics Beta's com.crashlytics.android.beta.CheckForUpdatesResponse (the Fabric
// beta distribution kit, not served by any registry here): the answer to a check for a newer
// build. The first commit's unnamed.VersionInfoParser fills it from the answer's JSON.
package com.crashlytics.android.beta;

public class CheckForUpdatesResponse {
    public final String url;
    public final String versionString;
    public final String displayVersion;
    public final String buildVersion;
    public final String identifier;
    public final String instanceIdentifier;

    public CheckForUpdatesResponse(String url, String versionString, String displayVersion, String buildVersion, String identifier, String instanceIdentifier) {
        this.url = url;
        this.versionString = versionString;
        this.displayVersion = displayVersion;
        this.buildVersion = buildVersion;
        this.identifier = identifier;
        this.instanceIdentifier = instanceIdentifier;
    }
}
