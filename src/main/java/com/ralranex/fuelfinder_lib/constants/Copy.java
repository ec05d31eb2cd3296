package com.ralranex.fuelfinder_lib.constants;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

/**
 * The app's copy texts by id, loaded at start from res/raw/copy.json. An unknown id gives the
 * literal " ", which callers check for.
 */
public class Copy {
    private static final Map<String, String> sCopy = new HashMap<>();

    public static void load(InputStream in) {
        try {
            JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            sCopy.clear();
            for (Iterator<String> ids = json.keys(); ids.hasNext(); ) {
                String id = ids.next();
                sCopy.put(id, json.getString(id));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getCopyString(String id) {
        String copy = sCopy.get(id);
        return copy != null ? copy : " ";
    }

    public static String getCopy(String id) {
        return getCopyString(id);
    }
}
