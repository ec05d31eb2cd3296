/*
 * Gets ApiHandler's language fetch on the main thread: the list and its country id, or a failure.
 */
package com.ralranex.fuelfinder_lib.interfaces;

import com.ralranex.fuelfinder_lib.domainobjects.Language;

import java.util.ArrayList;

public interface LoadSettingsLangTaskCallback {

    public void success(ArrayList<Language> languages, int id);

    public void fail();
}
