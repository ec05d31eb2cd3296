/*
 * Robolectric tests that drive ApplicationEntryActivity through onboarding, settings, language
 * loading and a notice dialog. A local fuel API from FuelApiServer runs for the whole class, and
 * Constants.sApiHost points at it. start idles the main looper after setup so fragment
 * transactions land. onMap seeds the preferences as onboarded with United States and English.
 * chooseCountry then polls until the background language fetch has posted its result.
 */
package com.ralranex.fuelfinder_lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ralranex.fuelfinder_lib.constants.Constants;
import com.ralranex.fuelfinder_lib.domainobjects.AppSettings;
import com.ralranex.fuelfinder_lib.fragments.DialogBuilder;
import com.ralranex.fuelfinder_lib.fragments.OnboardFragment;
import com.ralranex.fuelfinder_lib.stubs.Analytics;
import com.ralranex.fuelfinder_lib.stubs.FuelApiServer;
import com.ralranex.fuelfinder_lib.stubs.MapFragment;
import com.ralranex.fuelfinder_lib.stubs.PushService;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Runs on the JVM with Robolectric's Android framework.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationEntryActivityTest {
    private static HttpServer sServer;
    private static String sApi;

    @BeforeClass
    public static void startApi() throws Exception {
        // Port 0 lets the system pick a free port, read back from the server's address.
        sServer = FuelApiServer.start(0);
        // sApi is kept so a test that points sApiHost elsewhere can restore it.
        Constants.sApiHost = sApi = "http://localhost:" + sServer.getAddress().getPort();
    }

    @AfterClass
    public static void stopApi() {
        sServer.stop(0);
    }

    static SharedPreferences prefs() {
        // Same preferences file as AppSettings; mode 0 is MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0);
    }

    static ApplicationEntryActivity start() {
        // setupActivity runs the activity through create, start and resume; the idle call then
        // runs queued main-looper work such as fragment commits.
        ApplicationEntryActivity activity = Robolectric.setupActivity(ApplicationEntryActivity.class);
        idle();
        return activity;
    }

    static ApplicationEntryActivity onMap() {
        // commit is synchronous, so the values are stored before the activity reads them; country
        // 2 is United States and language id 1 is titled English.
        prefs().edit().putBoolean("onboarded", true).putInt("country", 2)
                .putInt("language", 1).putString("languageTitle", "English").commit();
        return start();
    }

    static void idle() {
        // Runs every task queued on the paused main looper, including posted callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment screen(ApplicationEntryActivity activity) {
        // Idles first so pending fragment transactions are applied before the lookup.
        idle();
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static boolean menuShown(ApplicationEntryActivity activity) {
        // Item id 1 is the activity's settings item.
        return shadowOf(activity).getOptionsMenu().findItem(1).isVisible();
    }

    /** Taps a button that opens a choice list and picks item; returns the list's items. */
    static String choose(ApplicationEntryActivity activity, int button, int item) {
        // The click shows an AlertDialog; its items are joined with ";" as in "New Zealand;United
        // States;".
        activity.findViewById(button).performClick();
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        String items = "";
        for (int i = 0; i < list.getListView().getCount(); i++) {
            items += list.getListView().getItemAtPosition(i) + ";";
        }
        // Triggers the list's listener, which stores the pick and dismisses the dialog.
        shadowOf(list).clickOnItem(item);
        idle();
        return items;
    }

    /** Picks a country and waits for its languages from the fuel API. */
    static String chooseCountry(ApplicationEntryActivity activity, int item) throws InterruptedException {
        // Same object the activity uses, since both come from the same application context.
        AppSettings settings = AppSettings.newInstance(activity);
        // Cleared so the loop below waits for the new country's languages instead of stopping on
        // the old list.
        settings.setLanguages(new ArrayList<>());
        String items = choose(activity, R.id.button_country, item);
        // Polls up to 500 times at 10 ms, about 5 s: sleeping lets the fetch thread finish, and
        // idling runs the callback it posted. When the fetch fails the list stays empty and the
        // loop runs out.
        for (int i = 0; i < 500 && settings.getLanguages().isEmpty(); i++) {
            Thread.sleep(10);
            idle();
        }
        return items;
    }

    @Test
    public void startOpensMapOnceOnboarded() {
        ApplicationEntryActivity activity = onMap();
        assertTrue(screen(activity) instanceof MapFragment);
        assertEquals("United States", AppSettings.newInstance(activity).getCountry().getTitle());
    }

    @Test
    public void onboardingShowsCopyTexts() {
        ApplicationEntryActivity activity = start();
        View root = activity.getWindow().getDecorView();
        assertTrue(screen(activity) instanceof OnboardFragment);
        assertEquals("Please don't use this app while driving.", text(root, R.id.dontDriveWarningOnboard));
        assertEquals("Preferred location", text(root, R.id.text_prefered_location));
        assertEquals("Language", text(root, R.id.text_select_language));
        assertEquals("Find Fuel", text(root, R.id.findFuel));
        assertEquals("Select Country", text(root, R.id.button_country));
        // During first-run onboarding the units switch is hidden and the settings item is locked.
        assertFalse(root.findViewById(R.id.switch_compat).isShown());
        assertFalse(menuShown(activity));
    }

    @Test
    public void choosingCountryLoadsItsLanguages() throws Exception {
        ApplicationEntryActivity activity = start();
        View root = activity.getWindow().getDecorView();
        AppSettings settings = AppSettings.newInstance(activity);
        // Index 1 picks United States; the returned string lists every item offered.
        assertEquals("New Zealand;United States;", chooseCountry(activity, 1));
        assertEquals("United States", text(root, R.id.button_country));
        assertEquals("[English, Español]", settings.getLanguages().toString());
        // Switching back to New Zealand replaces the languages with its own list.
        chooseCountry(activity, 0);
        assertEquals("New Zealand", text(root, R.id.button_country));
        assertEquals("[English, Te Reo Māori]", settings.getLanguages().toString());
    }

    @Test
    public void failedLanguageLoadStoresNothing() throws Exception {
        ApplicationEntryActivity activity = start();
        // Nothing listens on port 1, so the fetch fails; the finally block restores the host for
        // later tests.
        Constants.sApiHost = "http://localhost:1";
        try {
            chooseCountry(activity, 0);
        } finally {
            Constants.sApiHost = sApi;
        }
        // The country is stored even though its languages failed to load, and the list stays as
        // cleared.
        assertEquals("New Zealand", AppSettings.newInstance(activity).getCountry().getTitle());
        assertTrue(AppSettings.newInstance(activity).getLanguages().isEmpty());
    }

    @Test
    public void choosingLanguageOffersThoseOfTheCountry() throws Exception {
        ApplicationEntryActivity activity = start();
        AppSettings settings = AppSettings.newInstance(activity);
        chooseCountry(activity, 1);
        assertEquals("English;Español;", choose(activity, R.id.selectLanguage, 1));
        assertEquals("Español", text(activity.getWindow().getDecorView(), R.id.selectLanguage));
        assertTrue(settings.isValidLanguage());
        chooseCountry(activity, 0);
        // Español's id is not among New Zealand's languages, so the language chosen earlier is no
        // longer valid.
        assertFalse(settings.isValidLanguage());
    }

    @Test
    public void findFuelNeedsCountryAndLanguageThenOpensMap() throws Exception {
        ApplicationEntryActivity activity = start();
        chooseCountry(activity, 0);
        // With no language chosen, the press shows a dialog tagged with its type's name and the
        // screen stays on onboarding.
        activity.findViewById(R.id.findFuel).performClick();
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(
                DialogBuilder.DialogType.COUNTRY_LANGUAGE_NOT_SELECTED.toString()));
        assertTrue(screen(activity) instanceof OnboardFragment);
        // Index 1 of New Zealand's list is Te Reo Māori.
        choose(activity, R.id.selectLanguage, 1);
        activity.findViewById(R.id.findFuel).performClick();
        assertTrue(screen(activity) instanceof MapFragment);
        assertEquals("Te Reo Māori NZ", PushService.sLanguage + " " + PushService.sCountry);
        assertTrue(menuShown(activity));
        // A TreeMap sorts the keys for a stable string; units=IMPERIAL is saved even though no
        // unit was picked.
        assertEquals("{country=1, language=2, languageTitle=Te Reo Māori, onboarded=true, push=true, units=IMPERIAL}",
                new TreeMap<>(prefs().getAll()).toString());
        // A fresh start reads the saved onboarded flag and opens the map.
        assertTrue(screen(start()) instanceof MapFragment);
    }

    @Test
    public void settingsUnitsSwitchTogglesUnits() {
        ApplicationEntryActivity activity = onMap();
        View root = activity.getWindow().getDecorView();
        AppSettings settings = AppSettings.newInstance(activity);
        assertTrue(shadowOf(activity).clickMenuItem(1));
        assertTrue(screen(activity) instanceof OnboardFragment);
        // The settings screen locks the menu, so its own item is hidden.
        assertFalse(menuShown(activity));
        assertEquals("Metric units", text(root, R.id.textUnits));
        // Each click flips the units, first to METRIC, then back to IMPERIAL, logging one event
        // per change.
        root.findViewById(R.id.switch_compat).performClick();
        assertEquals(Constants.Units.METRIC, settings.getUnits());
        root.findViewById(R.id.switch_compat).performClick();
        assertEquals(Constants.Units.IMPERIAL, settings.getUnits());
        assertEquals("[Units_Changed_Metric, Units_Changed_Imperial]",
                Analytics.sEvents.subList(Analytics.sEvents.size() - 2, Analytics.sEvents.size()).toString());
        root.findViewById(R.id.findFuel).performClick();
        assertTrue(screen(activity) instanceof MapFragment);
    }

    @Test
    public void discontinuationNoticeOpensStore() {
        // Sets the application label before start; with this label a non-cancelable notice appears
        // whose neutral button starts a store intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.nonLocalizedLabel = "Fuel Finder US";
        ApplicationEntryActivity activity = start();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(notice).isCancelable());
        notice.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals("market://details?id=com.webmarketing.exxonmpl",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
