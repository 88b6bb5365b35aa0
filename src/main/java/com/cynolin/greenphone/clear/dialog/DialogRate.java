/*
 * Builds a two-button dialog from dialog_rate and keeps one flag in the private preferences file
 * rate. The rate button stores the flag and then tries to open the store page for this package.
 * Both buttons then dismiss the dialog and run the callback given at construction, and checkRated
 * reads the flag back.
 */
package com.cynolin.greenphone.clear.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.cynolin.greenphone.clear.R;

/**
 * Asks the user to rate the app. Rating opens the store page and is remembered, so checkRated is
 * true from then on. Either button dismisses the dialog and calls back.
 */
public class DialogRate extends Dialog implements View.OnClickListener {

    private static final String KEY_RATED = "rated";
    private final DialogCallBack dialogCallBack;
    private final SharedPreferences preferences;

    public DialogRate(Context context, DialogCallBack dialogCallBack) {
        super(context);
        this.dialogCallBack = dialogCallBack;
        // The flag lives in this file, not in the dialog, so a new DialogRate sees what an earlier
        // one stored.
        preferences = context.getSharedPreferences("rate", Context.MODE_PRIVATE);
        setContentView(R.layout.dialog_rate);
        findViewById(R.id.bt_rate).setOnClickListener(this);
        findViewById(R.id.bt_exit).setOnClickListener(this);
    }

    public boolean checkRated() {
        return preferences.getBoolean(KEY_RATED, false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bt_rate) {
            // The flag is stored before the launch, so the app counts as rated even when no
            // activity handles the market link and the exception is only printed.
            preferences.edit().putBoolean(KEY_RATED, true).apply();
            try {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getContext().getPackageName())));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Both buttons reach here, so the callback always comes after the dialog is dismissed.
        dismiss();
        dialogCallBack.callBack();
    }

    public interface DialogCallBack {
        void callBack();
    }
}
