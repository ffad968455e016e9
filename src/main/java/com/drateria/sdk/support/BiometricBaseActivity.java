package com.drateria.sdk.support;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.drateria.sdk.IVeridiumSDK;
import com.drateria.sdk.VeridiumSDK;
import com.drateria.sdk.licensing.exception.LicenseException;

/**
 * Base of a biometric component's activity: finds the SDK instance that launched it (extra
 * INSTANCEUID), tells the requested operation from the intent's action and shows fragments.
 * An instance that fails the licence ends the activity with RESULT_ERROR.
 */
public abstract class BiometricBaseActivity extends AppCompatActivity {

    protected IVeridiumSDK mBiometricSDK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A missing INSTANCEUID extra passes null to getMultiton.
            mBiometricSDK = VeridiumSDK.getMultiton(getIntent().getStringExtra(IVeridiumSDK.EXTRA_KEY_INSTANCEUID));
        } catch (LicenseException e) {
            Log.e(getClass().getSimpleName(), "License error", e);
            // On this path mBiometricSDK stays null, and a subclass's onCreate continues after
            // super returns.
            setResult(IVeridiumSDK.RESULT_ERROR);
            finish();
        }
    }

    protected boolean isEnrollment() {
        // Actions are compared exactly, and a null action matches none of them.
        return IVeridiumSDK.ACTION_ENROLL.equals(getIntent().getAction());
    }

    protected boolean isExport() {
        return IVeridiumSDK.ACTION_EXPORT.equals(getIntent().getAction());
    }

    protected boolean isAuthentication() {
        return IVeridiumSDK.ACTION_AUTHENTICATE.equals(getIntent().getAction());
    }

    protected boolean isEnrollExport() {
        return IVeridiumSDK.ACTION_ENROLL_EXPORT.equals(getIntent().getAction());
    }

    /** Shows the fragment over the activity's content. */
    protected void showFragment(Fragment fragment) {
        // commitNow runs synchronously, so the fragment is attached on return. It is not added to
        // the back stack.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
    }
}
