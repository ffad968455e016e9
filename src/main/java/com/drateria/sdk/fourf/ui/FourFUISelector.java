package com.drateria.sdk.fourf.ui;

import androidx.fragment.app.Fragment;

import com.drateria.sdk.fourf.ExportConfig;
import com.drateria.sdk.fourf.FourFUIInterface;

/**
 * This class can hold different implementations of {@link FourFUIFragment}, and return the most
 * appropriate custom implementation.
 */
public final class FourFUISelector {


    private FourFUISelector() {
        // no instances
    }

    /**
     * The return type is whatever fragment type the caller expects, bounded to Fragment and
     * FourFUIInterface. Both casts are unchecked, so an unsuitable choice of type only fails where
     * the result is used.
     */
    public static <FourFFragmentInterfaceUnion extends Fragment & FourFUIInterface>
    FourFFragmentInterfaceUnion getConfiguredUI() {
        @SuppressWarnings("unchecked")
        FourFFragmentInterfaceUnion ui;

        //agent mode
        if(ExportConfig.getAgentMode()) {
            ui = (FourFFragmentInterfaceUnion) new FourFAgentUIFragment();
        } else {
            ui = (FourFFragmentInterfaceUnion) new FourFUIFragment();
        }

        return ui;
    }
}
