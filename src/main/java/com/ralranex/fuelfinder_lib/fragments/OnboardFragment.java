/*
 * Shows the first-run setup screen, where the user picks a country and a language, optionally sets
 * units, and then moves on to the map. onCreateView locks the navigation drawer, fills the labels
 * from copy, and shows the units switch only when configureSettings has flagged this instance. It
 * also refreshes the button titles from AppSettings and requests the country's languages from the
 * API. onClick routes each control to the host interface or to AppSettings. onDestroyView
 * dismisses any notice and hands control back to the host's menus.
 */
package com.ralranex.fuelfinder_lib.fragments;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralranex.fuelfinder_lib.R;
import com.ralranex.fuelfinder_lib.constants.Constants;
import com.ralranex.fuelfinder_lib.constants.Copy;
import com.ralranex.fuelfinder_lib.domainobjects.AppSettings;
import com.ralranex.fuelfinder_lib.domainobjects.Language;
import com.ralranex.fuelfinder_lib.interfaces.LoadSettingsLangTaskCallback;
import com.ralranex.fuelfinder_lib.network.ApiHandler;
import com.ralranex.fuelfinder_lib.ui.SwitchCompat;

import java.util.ArrayList;

public class OnboardFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = OnboardFragment.class.getName();
    private SwitchCompat mSwitch;
    private Button mSelectLanguage, mSelectCountry;
    private Button mFindFuel;
    private TextView mDontUseWhileDriving, mTextLocation, mTextUnits, mTextLanguage;
    /**
     * Set by configureSettings; onCreateView reads it so the units controls stay visible when the
     * view is rebuilt.
     */
    private boolean mSettings;
    private AlertDialog mNotice;
    /**
     * Counts onCreateView calls on this instance, used only in a log line.
     */
    private int loadTimes = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "COUNTR: " + loadTimes++);
        // The drawer stays locked while this screen shows; onDestroyView calls the host's
        // onShowMenus.
        mInterface.lockNavigationDrawer();
        View view = inflater.inflate(R.layout.onboard, container, false);
        mAppSettings = AppSettings.newInstance(getActivity());

        mDontUseWhileDriving = view.findViewById(R.id.dontDriveWarningOnboard);
        mTextLocation = view.findViewById(R.id.text_prefered_location);
        mTextUnits = view.findViewById(R.id.textUnits);
        mTextLanguage = view.findViewById(R.id.text_select_language);

        mSwitch = view.findViewById(R.id.switch_compat);
        // updateCopy dereferences the four text views, so it must follow their lookups.
        updateCopy();

        mSwitch.setOnClickListener(this);

        if (mSettings) {
            mTextUnits.setVisibility(View.VISIBLE);
            mSwitch.setVisibility(View.VISIBLE);
        } else {
            mTextUnits.setVisibility(View.GONE);
            mSwitch.setVisibility(View.GONE);
        }

        mSelectLanguage = view.findViewById(R.id.selectLanguage);
        mSelectLanguage.setOnClickListener(this);

        mSelectCountry = view.findViewById(R.id.button_country);
        mSelectCountry.setOnClickListener(this);

        mFindFuel = view.findViewById(R.id.findFuel);
        mFindFuel.setText(Copy.getCopy("2302"));
        mFindFuel.setOnClickListener(this);

        // Runs after both buttons are found, so refreshView can set their titles; it also starts
        // the language request.
        refreshView();


        String testing = getResources().getConfiguration().locale.getLanguage();
        Log.e("Testing Espannno", testing);

        // getAppLable falls back to "Unknown", so this comparison never sees null. The notice
        // below is not cancellable; onDestroyView dismisses it and a new view shows it again.
        String appLable = getAppLable(getActivity()).toString();
        String appHardcode = "Fuel Finder US";
        Log.e(appHardcode, "." + appLable + ".");
        // The notice appears only when the installed app's label equals this exact string,
        // compared case-sensitively.
        if (appHardcode.equals(appLable)) {
            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setMessage("On January 31, 2017, this app will be discontinued. Please upgrade to the new, all-in-one Speedpass+\u2122 app now.");
            alertDialog.setCancelable(false);
            // The single button tries the store app's market URI and falls back to the store's web
            // page when no activity handles that URI.
            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Download", new DialogInterface.OnClickListener() {


                public void onClick(DialogInterface dialog, int which) {
                    String appName = "com.webmarketing.exxonmpl";
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appName)));
                    }

                }
            });
            alertDialog.show();
            // Kept so onDestroyView can dismiss it, since the user cannot cancel it.
            mNotice = alertDialog;
        }
        return view;
    }


    /**
     * Reads the label of the app's own package from the package manager and casts it to String.
     */
    public String getAppLable(Context pContext) {
        PackageManager lPackageManager = pContext.getPackageManager();
        ApplicationInfo lApplicationInfo = null;
        try {
            lApplicationInfo = lPackageManager.getApplicationInfo(pContext.getApplicationInfo().packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
        }
        return (String) (lApplicationInfo != null ? lPackageManager.getApplicationLabel(lApplicationInfo) : "Unknown");
    }


    @Override
    public void updateCopy() {
        super.updateCopy();
        mDontUseWhileDriving.setText(Copy.getCopy("2303"));
        mTextLocation.setText(Copy.getCopy("2300"));
        mTextLanguage.setText(Copy.getCopy("2301"));
        mTextUnits.setText(Copy.getCopy("4484"));
    }

    /**
     * Each title is left unchanged when its button is not yet found or its setting is null, for
     * example before a country is chosen; the method then requests languages with a null text
     * argument.
     */
    public void refreshView() {
        Log.e(TAG, "refreshings");

        if (mSelectCountry != null && mAppSettings.getCountry() != null) {
            Log.e(TAG, "refreshings setting country:" + mAppSettings.getCountry().getTitle());
            mSelectCountry.setText(mAppSettings.getCountry().getTitle());
        }

        if (mSelectLanguage != null && mAppSettings.getLanguage() != null) {
            Log.e(TAG, "refreshings setting language: " + mAppSettings.getLanguage().getTitle() + " is valid: " + mAppSettings.isValidLanguage());
            mSelectLanguage.setText(mAppSettings.getLanguage().getTitle());
        }

        loadOnBoardingLangTask(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mNotice != null) {
            mNotice.dismiss();
        }
        // The host registers push settings for the chosen language and country and shows its menus
        // again.
        mInterface.registerPushNotificationLanguageAndCountry();
        mInterface.onShowMenus();
    }

    /**
     * May run before or after the view exists; the null checks cover the before case, and
     * onCreateView then reads mSettings.
     */
    public void configureSettings() {
        mSettings = true;

        if (mTextUnits != null) {
            mTextUnits.setVisibility(View.VISIBLE);
        }

        if (mSwitch != null) {
            mSwitch.setVisibility(View.VISIBLE);
        }
    }

    private void loadOnBoardingLangTask(final String text) {
        Log.e("gonna try", "value, loadonboardlangtask");
        if (getActivity() != null) {
            // Needs a country in AppSettings: the base URL comes from its ISO code and the request
            // is keyed by its id.
            String baseUrl = Constants.getUrl(mAppSettings.getCountry().getIso());

            ApiHandler.loadOnBoardingLangTask(baseUrl, mAppSettings.getCountry().getId(), text, getActivity(), new LoadSettingsLangTaskCallback() {
                @Override
                public void success(ArrayList<Language> languages, int id) {
                    apiRecievedLoadOnBoardingLangTask(languages, text, id);
                }

                // A failed load leaves the screen as it is.
                @Override
                public void fail() {

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        Log.e(TAG, "clicking");
        if (v == mSwitch) {
            // The click is forwarded to the switch first, then its position picks the units: OFF
            // stores imperial and ON stores metric, each with an analytics event.
            mSwitch.onClick(v);
            if (mSwitch.getPosition() == SwitchCompat.Position.OFF) {
                mInterface.flurry("Units_Changed_Imperial");
                mAppSettings.setUnits(Constants.Units.IMPERIAL);
            } else if (mSwitch.getPosition() == SwitchCompat.Position.ON) {
                mInterface.flurry("Units_Changed_Metric");
                mAppSettings.setUnits(Constants.Units.METRIC);
            }
        } else if (v == mSelectLanguage) {
            mInterface.openLanguage(mAppSettings.getLanguage());
        } else if (v == mSelectCountry) {
            mInterface.openCountry(mAppSettings.getCountry());
        } else if (v == mFindFuel) {
            if (getActivity() != null && mInterface != null) {
                // Both checks must pass. For example, a country title equal to the select_country
                // resource, ignoring case, counts as unset and shows the
                // COUNTRY_LANGUAGE_NOT_SELECTED dialog instead.
                if (mAppSettings.getCountry().getTitle().compareToIgnoreCase(getResources().getString(R.string.select_country)) != 0 &&
                        mAppSettings.getLanguageTitle().compareToIgnoreCase(getResources().getString(R.string.select_language)) != 0) {

                    // Units default to imperial when never chosen; the onboarded flag is then
                    // saved to shared preferences before the map opens.
                    if (mAppSettings.getUnits() == null) {
                        mAppSettings.setUnits(Constants.Units.IMPERIAL);
                    }

                    mAppSettings.setOnboarded(true);
                    mAppSettings.writeDataToSharedPreferences();

                    mInterface.openMap();
                } else {
                    showDialog(DialogBuilder.DialogType.COUNTRY_LANGUAGE_NOT_SELECTED);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
