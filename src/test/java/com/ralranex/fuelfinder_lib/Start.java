/*
 * Drives the entry activity under Robolectric with native graphics and captures three screens in
 * turn: the start screen, the language picker after a country is chosen, and the dialog that the
 * find-fuel click raises. Each capture prints the visible texts to standard output and writes a
 * PNG.
 */
package com.ralranex.fuelfinder_lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralranex.fuelfinder_lib.fragments.DialogBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The README's start, not a test: the test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        ApplicationEntryActivity activity = ApplicationEntryActivityTest.start();
        show(activity.getWindow().getDecorView(), "target/start.png");
        // Picks the first country; its languages come from the fuel API stand-in.
        ApplicationEntryActivityTest.chooseCountry(activity, 0);
        activity.findViewById(R.id.selectLanguage).performClick();
        // Runs the work the click queued on the main thread, so the picker is already showing when
        // the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog languages = ShadowAlertDialog.getLatestAlertDialog();
        show(languages.getWindow().getDecorView(), "target/start-languages.png");
        // The picker closes with no language chosen, which is why the find-fuel click below yields
        // the country-language-not-selected dialog.
        languages.dismiss();
        activity.findViewById(R.id.findFuel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog fragment is looked up by its type's string as the tag; if none carries it,
        // this is null and the next statement throws.
        DialogBuilder dialog = (DialogBuilder) activity.getSupportFragmentManager().findFragmentByTag(
                DialogBuilder.DialogType.COUNTRY_LANGUAGE_NOT_SELECTED.toString());
        show(dialog.getDialog().getWindow().getDecorView(), "target/start-dialog.png");
    }

    private static void show(View root, String png) throws IOException {
        System.out.println("--- " + png);
        print(root);
        // The bitmap takes the view's laid-out size, so a view with zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or the stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks the tree depth first and skips a view that is not visible together with all its
     * children. Each non-empty text is printed on its own line, with a button's text bracketed: a
     * button showing OK prints [OK].
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString();
            System.out.println(view instanceof Button ? "[" + text + "]" : text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
