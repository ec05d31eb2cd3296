/*
 * Holds the user's country, language, units, onboarded and push flags, read from the "settings"
 * SharedPreferences in the constructor and kept in memory. Setters change memory only; nothing
 * reaches disk until writeDataToSharedPreferences. The languages list is never saved and is
 * replaced as a whole on each load. newInstance builds a new instance only when no instance exists
 * or the application context has changed; otherwise it returns the existing one with any unsaved
 * changes.
 */
package com.ralranex.fuelfinder_lib.domainobjects;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralranex.fuelfinder_lib.R;
import com.ralranex.fuelfinder_lib.constants.Constants;

import java.util.ArrayList;

/**
 * The user's choices, one instance per process, read from SharedPreferences once so the
 * activity and the fragments see the same ones.
 */
public class AppSettings {
    private static AppSettings sInstance;
    private final Context mContext;
    private final SharedPreferences mPrefs;
    private Country mCountry;
    private Language mLanguage;
    /**
     * Starts empty; setLanguages replaces it whole with the list loaded for the current country.
     */
    private ArrayList<Language> mLanguages = new ArrayList<>();
    /**
     * Null until units are chosen or read back from preferences.
     */
    private Constants.Units mUnits;
    private boolean mOnboarded;
    private boolean mPushEnabled;

    private AppSettings(Context context) {
        mContext = context;
        mPrefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // Until a country is chosen, a placeholder titled like the Country button stands in.
        mCountry = new Country(0, "", context.getString(R.string.select_country));
        int countryId = mPrefs.getInt("country", 0);
        // A saved id of 2 selects United States; a missing key reads as 0, which matches no entry
        // and keeps the placeholder.
        for (Country country : Country.ALL) {
            if (country.getId() == countryId) {
                mCountry = country;
            }
        }
        // Without this check mLanguage stays null, which getLanguageTitle and isValidLanguage both
        // handle.
        if (mPrefs.contains("language")) {
            mLanguage = new Language(mPrefs.getInt("language", 0), mPrefs.getString("languageTitle", ""));
        }
        if (mPrefs.contains("units")) {
            // valueOf throws IllegalArgumentException for a saved name that is not a Units
            // constant.
            mUnits = Constants.Units.valueOf(mPrefs.getString("units", null));
        }
        mOnboarded = mPrefs.getBoolean("onboarded", false);
        // Push counts as enabled until the user turns it off.
        mPushEnabled = mPrefs.getBoolean("push", true);
    }

    public static AppSettings newInstance(Context context) {
        Context application = context.getApplicationContext();
        // Keyed to the application context, so every activity and fragment in one application gets
        // the same object.
        if (sInstance == null || sInstance.mContext != application) {
            sInstance = new AppSettings(application);
        }
        return sInstance;
    }

    public void writeDataToSharedPreferences() {
        // The placeholder country writes id 0, which the constructor reads back as the placeholder
        // again.
        SharedPreferences.Editor editor = mPrefs.edit()
                .putInt("country", mCountry.getId())
                .putBoolean("onboarded", mOnboarded)
                .putBoolean("push", mPushEnabled);
        // Null language or units are skipped, so their keys stay absent; values saved earlier are
        // not removed.
        if (mLanguage != null) {
            editor.putInt("language", mLanguage.getId()).putString("languageTitle", mLanguage.getTitle());
        }
        if (mUnits != null) {
            editor.putString("units", mUnits.name());
        }
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    public Country getCountry() {
        return mCountry;
    }

    public void setCountry(Country country) {
        mCountry = country;
    }

    public Language getLanguage() {
        return mLanguage;
    }

    public void setLanguage(Language language) {
        mLanguage = language;
    }

    public String getLanguageTitle() {
        return mLanguage != null ? mLanguage.getTitle() : mContext.getString(R.string.select_language);
    }

    /**
     * The languages loaded for the current country.
     */
    public ArrayList<Language> getLanguages() {
        return mLanguages;
    }

    public void setLanguages(ArrayList<Language> languages) {
        mLanguages = languages;
    }

    public boolean isValidLanguage() {
        // Uses Language.equals by id; false when no language is set or when the chosen one is not
        // in the current country's list.
        return mLanguages.contains(mLanguage);
    }

    public Constants.Units getUnits() {
        return mUnits;
    }

    public void setUnits(Constants.Units units) {
        mUnits = units;
    }

    public boolean isOnboarded() {
        return mOnboarded;
    }

    public void setOnboarded(boolean onboarded) {
        mOnboarded = onboarded;
    }

    public boolean isPushEnabled() {
        return mPushEnabled;
    }

    public void setPushEnabled(boolean pushEnabled) {
        mPushEnabled = pushEnabled;
    }
}
