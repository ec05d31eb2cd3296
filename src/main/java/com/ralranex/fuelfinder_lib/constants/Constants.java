package com.ralranex.fuelfinder_lib.constants;

public class Constants {
    /**
     * Address of the fuel API; by default the stand-in in stubs/ on this machine.
     */
    public static String sApiHost = "http://localhost:8089";

    public static String getUrl(String iso) {
        return sApiHost + "/api/" + iso + "/";
    }

    public enum Units {
        IMPERIAL,
        METRIC
    }
}
