/*
 * Hosts the app's screens in android.R.id.content: on create it loads the copy texts from a raw
 * resource, takes the shared AppSettings, and shows the map if the user is onboarded or else a
 * first-run OnboardFragment. Fragments and dialogs call back through the two implemented
 * interfaces to open country or language choice lists, switch to the map, hide or show the
 * settings menu item, change push state and drive the map. The settings item pushes a
 * settings-mode OnboardFragment onto the back stack, which openMap pops to return to the existing
 * map. From first-run onboarding, openMap replaces the screen with a new MapFragment instead.
 * Copy.load runs before any fragment is shown, so screens can read their texts.
 */
package com.ralranex.fuelfinder_lib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.ralranex.fuelfinder_lib.constants.Copy;
import com.ralranex.fuelfinder_lib.domainobjects.AppSettings;
import com.ralranex.fuelfinder_lib.domainobjects.Country;
import com.ralranex.fuelfinder_lib.domainobjects.Language;
import com.ralranex.fuelfinder_lib.fragments.BaseFragment;
import com.ralranex.fuelfinder_lib.fragments.DialogBuilder;
import com.ralranex.fuelfinder_lib.fragments.OnboardFragment;
import com.ralranex.fuelfinder_lib.stubs.Analytics;
import com.ralranex.fuelfinder_lib.stubs.MapFragment;
import com.ralranex.fuelfinder_lib.stubs.PushService;

import java.util.Arrays;
import java.util.List;

/**
 * The app's start: loads the copy texts, shows onboarding on first run and the map once
 * onboarded, and answers the callbacks of its screens and dialogs.
 */
public class ApplicationEntryActivity extends FragmentActivity implements BaseFragment.FragmentInterface,
        DialogBuilder.DialogInterface {
    /**
     * Id of the only options-menu item; the tests look the item up by the same number, 1.
     */
    private static final int MENU_SETTINGS = 1;
    private AppSettings mAppSettings;
    private OnboardFragment mOnboard;
    private MapFragment mMap;
    /**
     * True after a screen calls lockNavigationDrawer; onPrepareOptionsMenu hides the settings item
     * while it is set.
     */
    private boolean mMenusLocked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A malformed copy file makes Copy.load throw IllegalStateException, so the activity fails
        // here before any screen appears.
        Copy.load(getResources().openRawResource(R.raw.copy));
        // newInstance returns one instance per application context, so the fragments, which call
        // it in onAttach, share these settings with the activity.
        mAppSettings = AppSettings.newInstance(this);
        init();
    }

    @Override
    public void init() {
        // mOnboard is kept so the choice dialogs in choose can refresh this screen after a pick.
        if (mAppSettings.isOnboarded()) {
            openMap();
        } else {
            show(mOnboard = new OnboardFragment(), false);
        }
    }

    /**
     * With back true the replaced screen goes on the back stack and openMap's popBackStack can
     * restore it; with back false nothing is stacked, so there is nothing to pop.
     */
    private void show(Fragment fragment, boolean back) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment);
        if (back) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * Returns to the map under the settings screen, or replaces onboarding with a new map.
     */
    @Override
    public void openMap() {
        // An entry exists only when the settings item opened onboarding with back true; popping
        // restores the map already in mMap instead of building a second one.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            show(mMap = new MapFragment(), false);
        }
    }

    @Override
    public void openCountry(Country current) {
        // Country.ALL fixes the list positions: index 0 is New Zealand and index 1 is United
        // States.
        choose(Arrays.asList(Country.ALL), current);
    }

    @Override
    public void openLanguage(Language current) {
        // These are the languages last loaded for the current country; before any load the list is
        // empty and so is the dialog.
        choose(mAppSettings.getLanguages(), current);
    }

    /**
     * A single-choice list of items, current checked; the choice is stored and onboarding
     * refreshed.
     */
    private void choose(final List<?> items, Object current) {
        // Titles come from toString, which returns the title for both Country and Language.
        String[] titles = new String[items.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = items.get(i).toString();
        }
        // indexOf uses equals: Language matches by id, so a saved language is checked even against
        // a freshly loaded list, while Country compares by identity, so the placeholder country
        // gives -1 and no item is checked.
        new AlertDialog.Builder(this).setSingleChoiceItems(titles, items.indexOf(current),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Object item = items.get(which);
                        // Items are Country or Language only; the choice stays in memory, since
                        // writeDataToSharedPreferences is not called here.
                        if (item instanceof Country) {
                            mAppSettings.setCountry((Country) item);
                        } else {
                            mAppSettings.setLanguage((Language) item);
                        }
                        dialog.dismiss();
                        // Redraws the onboarding screen so its buttons show the new choice.
                        mOnboard.refreshView();
                    }
                }).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, R.string.settings).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs again after each invalidateOptionsMenu, so locking or unlocking takes effect at
        // once.
        menu.findItem(MENU_SETTINGS).setVisible(!mMenusLocked);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SETTINGS) {
            // A fresh settings-mode screen is stacked with back true so openMap can pop back to
            // the map.
            mOnboard = new OnboardFragment();
            mOnboard.configureSettings();
            show(mOnboard, true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void lockNavigationDrawer() {
        mMenusLocked = true;
        invalidateOptionsMenu();
    }

    @Override
    public void onShowMenus() {
        mMenusLocked = false;
        invalidateOptionsMenu();
    }

    @Override
    public void registerPushNotificationLanguageAndCountry() {
        // Registers the language title, or the select_language fallback when none is set, and the
        // country ISO, for example "Te Reo Māori" and "NZ".
        if (mAppSettings.isPushEnabled()) {
            PushService.register(mAppSettings.getLanguageTitle(), mAppSettings.getCountry().getIso());
        }
    }

    @Override
    public void flurry(String event) {
        // Forwards the event name to Analytics.logEvent.
        Analytics.logEvent(event);
    }

    @Override
    public void enablePushNotifications() {
        setPushEnabled(true);
    }

    @Override
    public void disablePushNotifications() {
        setPushEnabled(false);
    }

    /**
     * Writes every setting to SharedPreferences, not only the push flag, so the choice survives a
     * restart; PushService is told afterwards.
     */
    private void setPushEnabled(boolean enabled) {
        mAppSettings.setPushEnabled(enabled);
        mAppSettings.writeDataToSharedPreferences();
        PushService.setEnabled(enabled);
    }

    @Override
    public void toggleList(boolean list) {
        // mMap is set only when openMap created a map.
        mMap.toggleList(list);
    }

    @Override
    public boolean isMapVisible() {
        // mMap stays null while the first-run onboarding is the only screen shown.
        return mMap != null && mMap.isVisible();
    }

    @Override
    public void jumpToNearestStation() {
        mMap.jumpToNearestStation();
    }
}
