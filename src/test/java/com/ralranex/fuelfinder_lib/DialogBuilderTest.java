/*
 * Tests DialogBuilder dialogs shown over an onboarded map activity: their texts, which buttons
 * each type shows, and how button presses reach the activity, the MapFragment, PushService, the
 * preferences and the system settings. JUnit builds a new test instance for every test, so each
 * one gets its own activity from onMap. Copy texts are loaded when the activity is created; one
 * test clears them to check the built-in fallbacks.
 */
package com.ralranex.fuelfinder_lib;

import static com.ralranex.fuelfinder_lib.ApplicationEntryActivityTest.*;
import static com.ralranex.fuelfinder_lib.fragments.DialogBuilder.DialogType.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.view.View;

import com.ralranex.fuelfinder_lib.constants.Copy;
import com.ralranex.fuelfinder_lib.fragments.DialogBuilder;
import com.ralranex.fuelfinder_lib.stubs.MapFragment;
import com.ralranex.fuelfinder_lib.stubs.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class DialogBuilderTest {
    /**
     * A field initializer, so it runs again for every test.
     */
    private final ApplicationEntryActivity mActivity = onMap();

    /** Shows the dialog on the activity and gives its view. */
    private View show(DialogBuilder dialog) {
        // Idling applies the show transaction, so getView returns the dialog's view instead of
        // null.
        dialog.show(mActivity.getSupportFragmentManager(), "dialog");
        idle();
        return dialog.getView();
    }

    private void click(DialogBuilder.DialogType type, int button) {
        DialogBuilder dialog = DialogBuilder.newInstance(type);
        show(dialog).findViewById(button).performClick();
        idle();
        // Not added any more means the button dismissed the dialog.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void typedDialogShowsItsTextsAndActs() {
        View view = show(DialogBuilder.newInstance(PROMPT_FOR_NEAREST_LOCATION));
        assertEquals("Stations", text(view, R.id.text_dialog_title));
        assertEquals("There are no stations in this area. Go to the nearest station?", text(view, R.id.text_dialog_msg));
        assertEquals("No", text(view, R.id.button_negative));
        assertEquals("Yes", text(view, R.id.button_positive));
        click(PROMPT_FOR_NEAREST_LOCATION, R.id.button_positive);
        // The positive answer makes the map jump to the nearest station exactly once.
        assertEquals(1, ((MapFragment) screen(mActivity)).getJumps());
    }

    @Test
    public void eachDialogShowsOnlyItsOwnTexts() {
        click(APP_CRASH, R.id.button_negative);
        // The Java literal holds a backslash before the quote and bold tags; the shown text "Don't
        // stop" has both removed, with an empty title and an OK button.
        DialogBuilder dialog = DialogBuilder.newInstance("Don\\'t <b>stop</b>");
        View view = show(dialog);
        assertEquals("", text(view, R.id.text_dialog_title));
        assertEquals("Don't stop", text(view, R.id.text_dialog_msg));
        assertEquals("OK", text(view, R.id.button_negative));
        view.findViewById(R.id.button_negative).performClick();
        idle();
        assertFalse(dialog.isAdded());
        view = show(DialogBuilder.newInstance("Title", "Message"));
        assertEquals("Title Message", text(view, R.id.text_dialog_title) + " " + text(view, R.id.text_dialog_msg));
        // Both are shown so each view's title and message can be checked against its own dialog.
        DialogBuilder crash = DialogBuilder.newInstance(APP_CRASH), message = DialogBuilder.newInstance("Message");
        assertEquals("Error", text(show(crash), R.id.text_dialog_title));
        assertEquals("Message", text(show(message), R.id.text_dialog_msg));
    }

    @Test
    public void positiveButtonShowsOnlyForItsThreeTypes() {
        for (DialogBuilder.DialogType type : DialogBuilder.DialogType.values()) {
            DialogBuilder dialog = DialogBuilder.newInstance(type);
            View view = show(dialog);
            // Only these three types show a positive button; every type needs a non-blank negative
            // one.
            boolean positive = type == LOCATION_SETTINGS || type == PROMPT_FOR_NEAREST_LOCATION || type == ALLOW_NOTIFICATIONS;
            assertEquals(type.toString(), positive, view.findViewById(R.id.button_positive).isShown());
            assertNotEquals(type.toString(), "", text(view, R.id.button_negative).trim());
            // Dismissed so the next type's dialog does not stack on this one.
            dialog.dismiss();
        }
    }

    @Test
    public void buttonsReachTheirCallbacks() {
        MapFragment map = (MapFragment) screen(mActivity);
        // List mode is set first so the NO_STATIONS press is seen switching it off.
        map.toggleList(true);
        click(NO_STATIONS, R.id.button_negative);
        assertFalse(map.isList());
        click(ALLOW_NOTIFICATIONS, R.id.button_negative);
        // The default passed to getBoolean is the opposite of the expected value, so a missing key
        // fails the check.
        assertFalse(PushService.sEnabled || prefs().getBoolean("push", true));
        click(ALLOW_NOTIFICATIONS, R.id.button_positive);
        assertTrue(PushService.sEnabled && prefs().getBoolean("push", false));
        click(LOCATION_SETTINGS, R.id.button_positive);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(mActivity).getNextStartedActivity().getAction());
        click(APP_CRASH, R.id.button_negative);
        // The APP_CRASH negative button leaves a new MapFragment instance on screen.
        assertNotSame(map, screen(mActivity));
        assertTrue(screen(mActivity) instanceof MapFragment);
    }

    @Test
    public void allowNotificationsFallsBackWithoutCopy() {
        View view = show(DialogBuilder.newInstance(ALLOW_NOTIFICATIONS));
        assertEquals("Fuel Finder would like to send you notifications", text(view, R.id.text_dialog_title));
        // Loading "{}" empties the copy, so every id yields " " and the dialog uses its built-in
        // texts.
        Copy.load(new ByteArrayInputStream("{}".getBytes()));
        view = show(DialogBuilder.newInstance(ALLOW_NOTIFICATIONS));
        assertEquals("ExampleFuel would like to send you push notifications", text(view, R.id.text_dialog_title));
        assertEquals("Notification are used for direct marketing, they can be configured in Settings.", text(view, R.id.text_dialog_msg));
        assertEquals("Don't Allow", text(view, R.id.button_negative));
        assertEquals("Allow", text(view, R.id.button_positive));
    }
}
