package com.ralranex.fuelfinder_lib.fragments;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.ralranex.fuelfinder_lib.domainobjects.AppSettings;
import com.ralranex.fuelfinder_lib.domainobjects.Country;
import com.ralranex.fuelfinder_lib.domainobjects.Language;

import java.util.ArrayList;

/**
 * Base of the app's screens: the shared settings, the host activity's callbacks, copy texts and
 * typed dialogs.
 */
public class BaseFragment extends Fragment {
    protected AppSettings mAppSettings;
    protected FragmentInterface mInterface;

    /**
     * The host activity must implement FragmentInterface.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mInterface = (FragmentInterface) activity;
        mAppSettings = AppSettings.newInstance(activity);
    }

    /**
     * Sets the screen's texts from Copy; each screen adds its own views.
     */
    public void updateCopy() {
    }

    public void showDialog(DialogBuilder.DialogType type) {
        DialogBuilder.newInstance(type).show(getFragmentManager(), type.toString());
    }

    /**
     * Keeps the languages loaded for country id, unless another country was chosen meanwhile.
     */
    public void apiRecievedLoadOnBoardingLangTask(ArrayList<Language> languages, String text, int id) {
        if (id == mAppSettings.getCountry().getId()) {
            mAppSettings.setLanguages(languages);
        }
    }

    /**
     * Callbacks the host activity provides to its screens.
     */
    public interface FragmentInterface {

        public void lockNavigationDrawer();

        public void onShowMenus();

        public void openCountry(Country current);

        public void openLanguage(Language current);

        public void openMap();

        public void registerPushNotificationLanguageAndCountry();

        public void flurry(String event);
    }
}
