/*
 * Fetches a country's languages in a new background thread, parses the JSON array into Language
 * objects, and posts either success or fail to the callback through a main-looper Handler. Any IO
 * or JSON error drops the whole list.
 */
package com.ralranex.fuelfinder_lib.network;

import android.content.Context;
import android.os.Handler;

import com.ralranex.fuelfinder_lib.Logg;
import com.ralranex.fuelfinder_lib.domainobjects.Language;
import com.ralranex.fuelfinder_lib.interfaces.LoadSettingsLangTaskCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Calls to the fuel API. Each runs off the main thread and answers its callback on the main one.
 */
public class ApiHandler {

    /**
     * Fetches the languages of country id from baseUrl, as given by Constants.getUrl. text is the
     * caller's and passes through unread.
     */
    public static void loadOnBoardingLangTask(final String baseUrl, final int id, String text, Context context,
                                              final LoadSettingsLangTaskCallback callback) {
        // Built from the main looper so the callback runs on the UI thread whatever thread calls
        // this.
        final Handler main = new Handler(context.getMainLooper());
        // A new thread each call and no cancellation, so an answer for an earlier country can
        // still arrive; BaseFragment checks the id for that reason.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Language> languages = null;
                try (InputStream in = new URL(baseUrl + "languages?country=" + id).openStream()) {
                    // The \A delimiter makes the scanner return the whole body as one token.
                    JSONArray json = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                    languages = new ArrayList<>();
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject language = json.getJSONObject(i);
                        // An element missing "id" or "title" throws JSONException and discards the
                        // whole list.
                        languages.add(new Language(language.getInt("id"), language.getString("title")));
                    }
                } catch (IOException | JSONException e) {
                    Logg.e("loadOnBoardingLangTask failed: " + e);
                    // Reset so a list filled partway through is not delivered as a success.
                    languages = null;
                }
                final ArrayList<Language> result = languages;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null result means the fetch failed.
                        if (result != null) {
                            callback.success(result, id);
                        } else {
                            callback.fail();
                        }
                    }
                });
            }
        }).start();
    }
}
