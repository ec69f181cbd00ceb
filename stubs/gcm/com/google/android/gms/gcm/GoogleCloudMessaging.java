// Stand-in for Play services' GoogleCloudMessaging (play-services-gcm), which no registry here
// serves: only the scope name that a token is asked for.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
