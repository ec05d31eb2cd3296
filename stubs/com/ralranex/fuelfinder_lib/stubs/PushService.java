package com.ralranex.fuelfinder_lib.stubs;

/**
 * Stand-in for the push notification service: records whether push was enabled and the language
 * and country registered.
 */
public class PushService {
    public static Boolean sEnabled;
    public static String sLanguage, sCountry;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void register(String language, String country) {
        sLanguage = language;
        sCountry = country;
    }
}
