package com.drateria.sdk.support.base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Base of the SDK's fragments: once the view is created, {@link #initView(View)} binds it.
 */
public abstract class VeridiumBaseFragment extends Fragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after super, so subclasses bind a view that is fully created.
        initView(view);
    }

    /**
     * Empty by default. Override it to find and bind views.
     */
    protected void initView(View view) {
    }
}
