/*
 * Fragment that inflates the finger selector layout, stores its hand, five finger, switch-hand and
 * two button views in protected fields, and then passes itself to the hosting
 * FingerSelectionActivity through onFingerSelectionFragmentReady.
 */
package com.drateria.sdk.fingerselector;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.drateria.sdk.support.base.VeridiumBaseFragment;

public class FingerSelectionFragment extends VeridiumBaseFragment {

    /**
     * These view fields stay null until initView assigns them.
     */
    protected ImageView iv_hand;
    protected ImageView iv_thumb;
    protected ImageView iv_index;
    protected ImageView iv_middle;
    protected ImageView iv_ring;
    protected ImageView iv_little;
    protected Button btn_next;
    protected Button btn_cancel;
    protected ImageView switchHands;

    /**
     * The hosting activity must be a FingerSelectionActivity, or the cast in the final step throws
     * ClassCastException. The callback runs only after every lookup, so the activity receives a
     * fragment whose view fields are already set.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        btn_next = (Button) view.findViewById(R.id.finger_selector_button_finish);
        btn_cancel = (Button) view.findViewById(R.id.finger_selector_button_cancel);
        iv_hand = (ImageView) view.findViewById(R.id.finger_selector_hand);

        iv_thumb = (ImageView) view.findViewById(R.id.finger_selector_thumb);
        iv_index = (ImageView) view.findViewById(R.id.finger_selector_index);
        iv_middle = (ImageView) view.findViewById(R.id.finger_selector_middle);
        iv_ring = (ImageView) view.findViewById(R.id.finger_selector_ring);
        iv_little = (ImageView) view.findViewById(R.id.finger_selector_little);

        switchHands = (ImageView) view.findViewById(R.id.switch_hand_circle);

        ((FingerSelectionActivity) getActivity()).onFingerSelectionFragmentReady(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment framework, while the container
        // still supplies layout parameters.
        return inflater.inflate(R.layout.layout_finger_selector, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
