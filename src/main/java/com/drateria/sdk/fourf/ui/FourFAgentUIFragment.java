/*
 * Adapts the base capture fragment so that AgentFinger and AgentHand modes use landscape copies of
 * the instruction and indicator views, and all other modes use portrait copies. initView looks up
 * both copies from the agent layout. configureUI points the inherited instruction_text,
 * iv_indicator and tv_indicator fields at one copy and rotates the switch-hand view, instruction
 * text and retry dialog by dialog_orientation. Indicators come from setIndicatorAgent rather than
 * the inherited setIndicator, and the meter always uses the right-side views.
 */
package com.drateria.sdk.fourf.ui;

import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drateria.sdk.fourf.FourFUIInterface;

public class FourFAgentUIFragment extends FourFUIFragment {

    protected TextView instruction_text_portrait;
    protected TextView instruction_text_landscape;
    protected ImageView iv_indicator_landscape;
    protected ImageView iv_indicator_portrait;
    protected TextView tv_indicator_landscape;
    protected TextView tv_indicator_portrait;


    @Override
    protected void initView(View v) {
        super.initView(v);

        //agent UI manages instructions differently
        this.instruction_text_portrait = v.findViewById(R.id.tv_instruction_portrait);
        this.instruction_text_landscape = v.findViewById(R.id.tv_instruction);

        this.iv_indicator_landscape = v.findViewById(R.id.iv_indicator);
        this.iv_indicator_portrait = v.findViewById(R.id.iv_indicator_protrait);

        this.tv_indicator_landscape = v.findViewById(R.id.tv_indicator);
        this.tv_indicator_portrait = v.findViewById(R.id.tv_indicator_protrait);

        // INVISIBLE rather than GONE keeps the label's space in the layout.
        View activeToolbarLabel = v.findViewById(R.id.tv_top_bar_text);
        activeToolbarLabel.setVisibility(View.INVISIBLE);
    }

    @Override
    public void configureUI(FourFUIInterface.captureMode mode, FourFUIInterface.printToCapture fingerToCapture, RectF roi, boolean activeCapture) {

        super.configureUI(mode, fingerToCapture, roi, activeCapture);

        // The scale is read after super.configureUI, so the left-hand flip negates whatever scale
        // the hint image holds at that point. Negating both axes turns the image by 180 degrees.
        float scaleX = iv_img_finger_hint.getScaleX();
        float scaleY = iv_img_finger_hint.getScaleY();

        instruction_text_landscape.setVisibility(View.INVISIBLE);
        instruction_text_portrait.setVisibility(View.INVISIBLE);

        if(mode == FourFUIInterface.captureMode.AgentFinger || mode == FourFUIInterface.captureMode.AgentHand){
            //agent modes use landscape, others portrait
            this.instruction_text = instruction_text_landscape;
            this.iv_indicator = iv_indicator_landscape;
            this.tv_indicator = tv_indicator_landscape;
            this.dialog_orientation = 90f;

            //mirror hint image for the left hand
            iv_img_finger_hint.setScaleX(fingerToCapture.isLeftHand()? -scaleX : scaleX);
            iv_img_finger_hint.setScaleY(fingerToCapture.isLeftHand()? -scaleY : scaleY);
        } else {
            this.instruction_text = instruction_text_portrait;
            this.iv_indicator = iv_indicator_portrait;
            this.tv_indicator = tv_indicator_portrait;
            this.dialog_orientation = 0f;
        }

        // Must follow the branch above: these calls use the fields it just assigned, and
        // setIndicatorAgent writes to tv_indicator.
        instruction_text.setVisibility(View.VISIBLE);
        setIndicatorAgent(fingerToCapture); //appropriate indicators for current capture mode
        l_switch_hand.setRotation(dialog_orientation);
        instruction_text.setRotation(dialog_orientation);
        ((LinearLayout)retry_dialog.findViewById(R.id.ll_retry_dialog)).setRotation(dialog_orientation);

    }

    /**
     * The inflated layout must contain every id that initView and configureUI look up.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.drateria_fourf_agent_layout, container, false);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Clears only the references declared in this class, after the base class's own cleanup,
        // so the destroyed fragment no longer holds these views.
        instruction_text_portrait = null;
        instruction_text_landscape = null;

        iv_indicator_portrait = null;
        iv_indicator_landscape = null;

        tv_indicator_portrait = null;
        tv_indicator_landscape = null;

    }

    @Override
    protected void setIndicator(FourFUIInterface.printToCapture fingerToCapture) {
        /*indicators are handled by setIndicatorAgent*/
    }

    protected void setIndicatorAgent(FourFUIInterface.printToCapture fingerToCapture) {


        String indicatorText = "";

        // Only the landscape indicator image is rotated, 180 degrees for a left-hand digit, even
        // when the portrait views are active.
        if (fingerToCapture.isDigit()) {

            //rotate image for the left hand
            if (fingerToCapture.isLeftHand()) {
                iv_indicator_landscape.setRotation(180);
            } else {
                iv_indicator_landscape.setRotation(0);
            }

        }

        setIndicatorImage(fingerToCapture);
        if(fingerToCapture.isDigit()) {
            tv_indicator.setVisibility(View.VISIBLE);
            indicatorText = getDigitDisplayString(fingerToCapture);
        } else {
            //hide indicators
            tv_indicator_portrait.setVisibility(View.INVISIBLE);
            tv_indicator_landscape.setVisibility(View.INVISIBLE);
            iv_indicator_landscape.setVisibility(View.INVISIBLE);
            iv_indicator_portrait.setVisibility(View.INVISIBLE);
            return;
        }

        // Upper-cases only the first character, so "ring finger" becomes "Ring finger". An empty
        // string from getDigitDisplayString would throw StringIndexOutOfBoundsException here.
        String indicatorCapitalised = indicatorText.substring(0,1).toUpperCase() + indicatorText.substring(1);
        tv_indicator.setText(indicatorCapitalised);

    }

    @Override
    protected void setMeter(FourFUIInterface.captureMode mode, FourFUIInterface.printToCapture fingerToCapture) {


        // hide all meters
        iv_arrowRight.setVisibility(View.INVISIBLE);
        rl_meterRight.setVisibility(View.INVISIBLE);

        iv_arrowLeft.setVisibility(View.INVISIBLE);
        rl_meterLeft.setVisibility(View.INVISIBLE);

        if(!useMeter()) {
            return;
        } // use only required meter

        // Always picks the right-side meter views, so the left ones stay hidden after the reset
        // above. The labels turn 90 degrees for fingers and stay upright for thumbs.
        iv_arrowChosen = iv_arrowRight;
        rl_meterChosen = rl_meterRight;
        tv_tooCloseChosen = tv_tooCloseRight;
        tv_tooFarChosen = tv_tooFarRight;

        if(fingerToCapture.isThumb()) {
            tv_tooCloseChosen.setRotation(0);
            tv_tooFarChosen.setRotation(0);
        } else {
            tv_tooCloseChosen.setRotation(90);
            tv_tooFarChosen.setRotation(90);
        }

        rl_meterChosen.setVisibility(View.VISIBLE);
        iv_arrowChosen.setVisibility(View.VISIBLE);
    }
}
