/*
 * Builds the app's bottom-animated alert dialog, either for one of a fixed set of cases or for a
 * free-text message. A newInstance overload records the case or the text in the argument bundle.
 * onCreate installs a dismiss-only listener on both buttons. onCreateView then reads the bundle
 * back, picks the labels, title and message for the case, and lets createNegativeButton and
 * createPositiveButton swap in listeners that call back into the host activity. The host must
 * implement the nested DialogInterface, which onAttach checks, and every label and listener field
 * is filled before the end of onCreateView pushes them into the inflated views.
 */
package com.ralranex.fuelfinder_lib.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralranex.fuelfinder_lib.Logg;
import com.ralranex.fuelfinder_lib.R;
import com.ralranex.fuelfinder_lib.constants.Copy;
import com.ralranex.fuelfinder_lib.domainobjects.AppSettings;

@SuppressLint("NewApi")
public class DialogBuilder extends DialogFragment {

    protected AppSettings mAppSettings;
    private TextView mTextTitle;
    private Button mNegative;
    private TextView mTextMessage;
    private Button mPositive;
    /**
     * Button labels chosen by onCreateView's branches; a type whose branch skips a button leaves
     * its label null, so that button's text shows empty.
     */
    private String mMsgNeg;
    private String mMsgPos;
    /**
     * Both start as the shared dismiss listener from onCreate; only the types handled in
     * createNegativeButton and createPositiveButton replace them with a listener that also acts.
     */
    private View.OnClickListener mListenerNeg;
    private View.OnClickListener mListenerPos;
    /**
     * Type, message and title are static; onCreateView sets them from the dialog's own argument
     * bundle, which outlives a later newInstance call and a new process.
     */
    private static DialogType mType;
    private static String mMessage, mTitle;
    /**
     * The host activity, cast in onAttach; the type-specific listeners call it right after
     * dismissing.
     */
    private DialogInterface mInterface;

    /**
     * Only the type name is stored, under "type"; "msg" and "title" stay absent, so onCreateView
     * reads them as null and the matching branch supplies both.
     */
    public static DialogBuilder newInstance(DialogType type) {
        DialogBuilder fragment = new DialogBuilder();
        mType = type;
        Bundle b = new Bundle();
        b.putString("type", type.toString());
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Message-only dialog.
     */
    public static DialogBuilder newInstance(String msg) {
        // No "type" key is stored, so onCreateView resolves the type to null and the title stays
        // null unless the two-argument overload is used.
        DialogBuilder fragment = new DialogBuilder();
        mMessage = msg;
        Bundle b = new Bundle();
        b.putString("msg", msg);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Like the message-only form but also stores the title; both are shown as given, with the
     * message parsed as HTML.
     */
    public static DialogBuilder newInstance(String title, String msg) {
        DialogBuilder fragment = new DialogBuilder();
        mMessage = msg;
        mTitle = title;
        Bundle b = new Bundle();
        b.putString("msg", msg);
        b.putString("title", title);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window without a system title, so the layout's own title view is the only title shown.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialog);

        // One listener object serves both buttons by default; onCreate runs before onCreateView,
        // so the create*Button calls there can overwrite either field for specific types.
        mListenerNeg = mListenerPos = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Sets the enter and exit animation style of the window belonging to the dialog just built
        // by the base class.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_bottom;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment, container, false);
        mAppSettings = AppSettings.newInstance(getActivity());
        Bundle args = getArguments();
        // The type must be restored here, before any createNegativeButton or createPositiveButton
        // call, because both choose their listener from mType. A stored name no longer in
        // DialogType makes valueOf throw IllegalArgumentException.
        mType = args.containsKey("type") ? DialogType.valueOf(args.getString("type")) : null;
        mMessage = args.getString("msg");
        mTitle = args.getString("title");

        mNegative = view.findViewById(R.id.button_negative);
        mPositive = view.findViewById(R.id.button_positive);
        mTextTitle = view.findViewById(R.id.text_dialog_title);
        mTextMessage = view.findViewById(R.id.text_dialog_msg);

        // Each branch sets the button labels through createNegativeButton and
        // createPositiveButton, which also install that type's listener. A message dialog keeps
        // its own title and message.
        if (mType == DialogType.LOCATION_SETTINGS) {
            // Through createPositiveButton, this type's positive button opens the system location
            // settings.
            createNegativeButton(Copy.getCopyString("4458"));
            createPositiveButton(Copy.getCopyString("4487"));
            createTitle(Copy.getCopyString("4463"));
            createMessage(Copy.getCopyString("4464"));
        } else if (mType == DialogType.ALLOW_NOTIFICATIONS) {
            Logg.e("dialog box negative button: " + Copy.getCopyString("8458") + ",");
            Logg.e("dialog box pos button: " + Copy.getCopyString("8457"));
            Logg.e("dialog box title: " + Copy.getCopyString("8455"));
            Logg.e("dialog box message: " + Copy.getCopyString("8456"));

            // A copy value of exactly one space counts as missing and falls back to built-in
            // English; for example, if key 8457 yields " ", the positive label becomes "Allow".
            createNegativeButton(!Copy.getCopyString("8458").equals(" ") ? Copy.getCopyString("8458") : "Don't Allow");
            createPositiveButton(!Copy.getCopyString("8457").equals(" ") ? Copy.getCopyString("8457") : "Allow");

            Log.d("LogTest", "the text for ExampleFuel would is" + Copy.getCopyString("8455"));

            // removeQuotesAndBackslashes strips double quotes and backslashes from the title only.
            createTitle(removeQuotesAndBackslashes(!Copy.getCopyString("8455").equals(" ") ? Copy.getCopyString("8455") : "ExampleFuel would like to send you push notifications"));
            createMessage(!Copy.getCopyString("8456").equals(" ") ? Copy.getCopyString("8456") : "Notification are used for direct marketing, they can be configured in Settings.");
        } else if (mType == DialogType.INCORRECT_SEARCH) {
            createNegativeButton(Copy.getCopyString("4457"));
            // One copy string serves as both title and message.
            String error_msg = Copy.getCopyString("4461");
            createTitle(error_msg);
            createMessage(error_msg);
        } else if (mType == DialogType.OVER_QUERY_LIMIT) {
            createNegativeButton(Copy.getCopyString("4457"));
            // This case uses a fixed English string instead of a copy key.
            String error_msg = "Exceeded query limit";
            createTitle(error_msg);
            createMessage(error_msg);
        } else if (mType == DialogType.APP_CRASH) {
            // For APP_CRASH, createNegativeButton installs a listener that calls the host's init
            // after dismissing.
            createNegativeButton(Copy.getCopyString("4457"));
            createTitle(Copy.getCopyString("4460"));
            createMessage(Copy.getCopyString("4465"));
        } else if (mType == DialogType.COUNTRY_LANGUAGE_NOT_SELECTED) {
            createNegativeButton(Copy.getCopyString("4457"));
            createTitle(Copy.getCopyString("4460"));
            createMessage(Copy.getCopyString("4466"));
        } else if (mType == DialogType.CONNECTION_TIMED_OUT) {
            Logg.e("connection timed out..... not_internet message");
            createNegativeButton(Copy.getCopyString("4457"));
            createTitle(Copy.getCopyString("4460"));
            createMessage(Copy.getCopyString("4467"));
        } else if (mType == DialogType.FAILED_TO_GET_DIRECTION) {
            createNegativeButton(Copy.getCopyString("4457"));
            createTitle(Copy.getCopyString("4460"));
            createMessage(Copy.getCopyString("4468"));
        } else if (mType == DialogType.PROMPT_FOR_NEAREST_LOCATION) {
            createNegativeButton(Copy.getCopyString("4453"));
            createPositiveButton(Copy.getCopyString("4454"));
            createTitle(Copy.getCopyString("4446"));
            createMessage(Copy.getCopyString("4447"));
        } else if (mType == DialogType.NO_STATIONS) {
            // For NO_STATIONS, createNegativeButton installs a listener that calls
            // toggleList(false) on the host.
            createNegativeButton(Copy.getCopyString("4457"));
            createTitle(Copy.getCopyString("4446"));
            createMessage(Copy.getCopyString("4456"));
        } else if (mType == DialogType.NO_STATIONS_FAVORITED) {
            createNegativeButton(Copy.getCopyString("4457"));
            createTitle(Copy.getCopyString("9198"));
            createMessage(Copy.getCopyString("4456"));
        } else if (mType == DialogType.NO_PHONE_DETECTED) {
            createNegativeButton(Copy.getCopyString("4457"));
            createTitle(Copy.getCopyString("4470"));
            createMessage(Copy.getCopyString("4469"));
        } else if (mType == DialogType.TERMS_AND_EULA_NOT_SELECTED) {
            createNegativeButton(Copy.getCopyString("4457"));
            createTitle(Copy.getCopyString("4460"));
            createMessage(Copy.getCopyString("4647"));
        } else if (mType == DialogType.NO_INTERNET_TURNED_ON) {
            // Dismissing this type finishes the activity and ends the process through shutDownApp.
            createNegativeButton(getString(R.string.dismiss));
            createTitle(getString(R.string.no_internet_title));
            createMessage(getString(R.string.no_internet));
        }else if (mType == DialogType.NO_INTERNET_ONBOARD)
        {
            // Same texts as NO_INTERNET_TURNED_ON, but the negative button keeps the plain dismiss
            // listener.
            createNegativeButton(getString(R.string.dismiss));
            createTitle(getString(R.string.no_internet_title));
            createMessage(getString(R.string.no_internet));
        } else if (mType == null) {
            // Message-only dialogs get just a negative label here; no listener is replaced,
            // because every replacement checks for a non-null type.
            createNegativeButton(Copy.getCopyString("4457"));
        }


        // Only these three types set a positive label and listener, so only they make the positive
        // button visible here; the others leave it as the layout inflates it.
        if (mType == DialogType.LOCATION_SETTINGS || mType == DialogType.PROMPT_FOR_NEAREST_LOCATION
                || mType == DialogType.ALLOW_NOTIFICATIONS) {
            mPositive.setVisibility(View.VISIBLE);
        }

        if (mMessage != null) {
            // Backslashes are stripped from every message, whether from copy or from the
            // arguments, before HTML parsing; for example, a stored 50\% becomes 50%.
            mMessage = mMessage.replace("\\", "");
        }


        // The negative button is always shown; the string-only newInstance overloads label it
        // like a plain dismiss.
        if (mNegative != null) {
            mNegative.setVisibility(View.VISIBLE);
            mNegative.setText(mMsgNeg);
        }

        if (mPositive != null) {
            mPositive.setText(mMsgPos);
        }

        if (mTextTitle != null) {
            mTextTitle.setText(mTitle);
        }

        if (mTextMessage != null) {
            // Parsed as HTML, so tags such as <b> render as styling rather than as text.
            mTextMessage.setText(Html.fromHtml(mMessage));
        }


        if (mNegative != null) {
            // Listeners are attached last, after the branches above have chosen them.
            mNegative.setOnClickListener(mListenerNeg);
        }

        if (mPositive != null) {
            mPositive.setOnClickListener(mListenerPos);
        }

        return view;
    }

    /**
     * createMessage and createTitle only store text; nothing reaches the views until the end of
     * onCreateView.
     */
    public void createMessage(String msg) {
        mMessage = msg;
    }

    public void createTitle(String title) {
        mTitle = title;
    }

    /**
     * Stores the label. For APP_CRASH, NO_STATIONS, ALLOW_NOTIFICATIONS and NO_INTERNET_TURNED_ON
     * it replaces the default listener with one that dismisses and then acts; other types keep the
     * listener from onCreate. mType must already be set when this runs.
     */
    public void createNegativeButton(String msg) {
        mMsgNeg = msg;

        if (mType == DialogType.APP_CRASH) {
            mListenerNeg = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    mInterface.init();
                }
            };
        }

        if (mType == DialogType.NO_STATIONS) {
            mListenerNeg = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    mInterface.toggleList(false);
                }
            };
        }

        if(mType == DialogType.ALLOW_NOTIFICATIONS) {
            mListenerNeg = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    mInterface.disablePushNotifications();
                }
            };
        }

        if (mType == DialogType.NO_INTERNET_TURNED_ON) {

            mListenerNeg = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    shutDownApp();
                }
            };
        }
    }

    /**
     * Finishes the host activity, then terminates the whole process with status 0.
     */
    private void shutDownApp() {
        getActivity().finish();
        System.exit(0);
    }

    /**
     * Counterpart for the positive button: LOCATION_SETTINGS opens the settings screen,
     * PROMPT_FOR_NEAREST_LOCATION asks the host to jump to the nearest station, and
     * ALLOW_NOTIFICATIONS enables push; other types keep the dismiss listener.
     */
    public void createPositiveButton(String msg) {
        mMsgPos = msg;
        if (mType == DialogType.LOCATION_SETTINGS) {
            mListenerPos = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    openSettings();
                }
            };
        }

        if (mType == DialogType.PROMPT_FOR_NEAREST_LOCATION) {
            mListenerPos = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    mInterface.jumpToNearestStation();
                }
            };
        }

        if(mType == DialogType.ALLOW_NOTIFICATIONS) {
            mListenerPos = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    mInterface.enablePushNotifications();
                }
            };
        }
    }

    private void openSettings() {
        // Opens the system location-source settings with request code 1; because the fragment
        // starts it, any result is routed back through this fragment.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement DialogInterface; otherwise attaching fails with a
            // ClassCastException whose message is the activity's string form.
            mInterface = (DialogInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString());
        }
    }

    /**
     * Callbacks the host activity provides; the button listeners above call init, toggleList,
     * jumpToNearestStation, enablePushNotifications and disablePushNotifications.
     */
    public interface DialogInterface {

        public void init();

        public void toggleList(boolean list);

        public boolean isMapVisible();

        public void jumpToNearestStation();

        public void enablePushNotifications();

        public void disablePushNotifications();
    }

    /**
     * Each constant picks one branch in onCreateView. Its name is stored in the arguments and
     * parsed back with valueOf, so renaming a constant breaks restoring a dialog saved under the
     * old name.
     */
    public enum DialogType {
        LOCATION_SETTINGS,
        NO_INTERNET_ONBOARD,
        INCORRECT_SEARCH,
        APP_CRASH,
        COUNTRY_LANGUAGE_NOT_SELECTED,
        CONNECTION_TIMED_OUT,
        FAILED_TO_GET_DIRECTION,
        PROMPT_FOR_NEAREST_LOCATION,
        NO_STATIONS,
        NO_STATIONS_FAVORITED,
        NO_PHONE_DETECTED,
        OVER_QUERY_LIMIT,
        TERMS_AND_EULA_NOT_SELECTED,
        NO_INTERNET_TURNED_ON,
        ALLOW_NOTIFICATIONS
    }

  /**
   * For example, Say "hi" becomes Say hi.
   */
  private String removeQuotesAndBackslashes(String text)
  {
      return text.replace("\"","").replace("\\","");
  }
}
