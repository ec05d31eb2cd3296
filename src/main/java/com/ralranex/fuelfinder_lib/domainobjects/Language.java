package com.ralranex.fuelfinder_lib.domainobjects;

public class Language {
    private final int mId;
    private final String mTitle;

    public Language(int id, String title) {
        mId = id;
        mTitle = title;
    }

    public int getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Languages are the same when their ids are, so a saved choice matches a freshly loaded one.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Language && ((Language) o).mId == mId;
    }

    @Override
    public int hashCode() {
        return mId;
    }

    @Override
    public String toString() {
        return mTitle;
    }
}
