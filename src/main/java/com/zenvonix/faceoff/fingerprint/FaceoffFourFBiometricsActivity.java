package com.zenvonix.faceoff.fingerprint;

import androidx.fragment.app.Fragment;

import com.drateria.sdk.fourf.FourFBiometricsActivity;
import com.drateria.sdk.fourf.FourFUIInterface;
import com.drateria.sdk.fourf.ui.FourFUISelector;

/**
 * The 4F capture screen of the scanner's "4F" component: the biometric SDK's capture activity
 * showing the capture UI that the SDK's selector picks.
 */
public class FaceoffFourFBiometricsActivity extends FourFBiometricsActivity {
    @Override
    protected <FourFFragmentInterfaceUnion extends Fragment & FourFUIInterface> FourFFragmentInterfaceUnion fragmentToShow() {
        return FourFUISelector.getConfiguredUI();
    }
}
