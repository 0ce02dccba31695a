/*
 * Sets or checks a 4-digit MPIN, then opens MotherActivity as a fresh task. onCreate fixes the
 * mode once from the intent, and submitPin acts on it: in set mode the entered PIN is stored, and
 * in verify mode it must equal the stored one. In both modes id and moduleId are passed on only
 * when both are present.
 */
package com.application.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.application.utils.ApplicationLoader;
import com.kotak.bemore.R;

import unnamed.ActivityUtils;
import unnamed.Logger;

/**
 * The MPIN screen after a password login. "mPin" 2 (with "isToVerify") checks the 4-digit MPIN
 * against the stored one; otherwise the MPIN entered is stored. Then MotherActivity, with the
 * "id"/"moduleId" it was given.
 */
public class MPinActivity extends BaseActivity {

    public static final String TAG = "MPinActivity";
    public AppCompatEditText pinEditText;
    public boolean verify;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_mpin);
            setSecureWindow();
            // Verify mode needs mPin equal to 2 and isToVerify true together; any other
            // combination, including missing extras, means set mode.
            verify = getIntent().getIntExtra("mPin", 0) == 2 && getIntent().getBooleanExtra("isToVerify", false);
            ((AppCompatTextView) findViewById(R.id.activityMpinTitleTv)).setText(verify ? R.string.mpin_enter : R.string.mpin_set);
            pinEditText = findViewById(R.id.activityMpinEv);
            ((AppCompatButton) findViewById(R.id.activityMpinContinueBtn)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The input is trimmed before its length is checked.
                    submitPin(pinEditText.getText().toString().trim());
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void submitPin(String pin) {
        try {
            // Only the length is checked, so in set mode any four characters the field accepts are
            // stored.
            if (pin.length() != 4) {
                ActivityUtils.showToast(this, getString(R.string.mpin_invalid));
                return;
            }
            if (!verify) {
                ApplicationLoader.getInstance().getPreferenceStore().setUserMpin(pin);
            } else if (!pin.equals(ApplicationLoader.getInstance().getPreferenceStore().getUserMpin())) {
                ActivityUtils.showToast(this, getString(R.string.mpin_wrong));
                return;
            }
            Intent intent = new Intent(this, MotherActivity.class);
            String id = getIntent().getStringExtra("id"), moduleId = getIntent().getStringExtra("moduleId");
            // Both must be non-empty; if either is missing, neither is passed on.
            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(moduleId)) {
                intent.putExtra("id", id);
                intent.putExtra("moduleId", moduleId);
            }
            // NEW_TASK with CLEAR_TASK removes this screen and everything below it, so back does
            // not return to the PIN.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }
}
