/*
 * Immutable country: its id is sent to the fuel API, its ISO code goes into push registration, and
 * its title is shown in lists through toString.
 */
package com.ralranex.fuelfinder_lib.domainobjects;

public class Country {
    /**
     * The countries the app serves; their ids are the fuel API's.
     */
    public static final Country[] ALL = {
            new Country(1, "NZ", "New Zealand"),
            new Country(2, "US", "United States")
    };

    /**
     * Without an equals override, list lookups compare by identity.
     */
    private final int mId;
    private final String mIso;
    private final String mTitle;

    public Country(int id, String iso, String title) {
        mId = id;
        mIso = iso;
        mTitle = title;
    }

    public int getId() {
        return mId;
    }

    public String getIso() {
        return mIso;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public String toString() {
        return mTitle;
    }
}
