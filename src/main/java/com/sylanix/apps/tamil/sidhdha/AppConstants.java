/*
 * Holds shared constants: the asset paths of the four line-based data files that SearchActivity
 * reads, and the name of the app's preference file plus two keys whose names refer to push
 * registration.
 */
package com.sylanix.apps.tamil.sidhdha;

public class AppConstants {

    // File Names
    public static final String problemsFilePath = "data/problemsdata.txt";
    public static final String partsFilePath = "data/partsdata.txt";
    public static final String thingsFilePath = "data/thingsdata.txt";
    public static final String articlesFilePath = "data/article_title_data.txt";

    // App Preferences Key
    public static final String APP_PREF_KEY = "sylanix";
    public static String APP_PREF_FCM_PUSH_REGISTRATION_STATUS = "fcmTokenStatus";
    public static String APP_PREF_FCM_PUSH_REGISTRATION_TOKEN = "fcmToken";

}
