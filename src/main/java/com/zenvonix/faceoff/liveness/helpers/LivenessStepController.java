/*
 * Chooses the liveness challenges for a session and shows each one as an animated picture with a
 * prompt. shuffleChallenges builds the challenge list from names in LivenessConfig. showStep swaps
 * between two step layouts, sliding the new one in from the right while the old one slides out to
 * the left. bindStep fills a layout with a cached animated drawable and the challenge's prompt
 * text. initLayouts must run before showStep or resetSteps, because both index stepLayouts.
 */
package com.zenvonix.faceoff.liveness.helpers;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvonix.faceoff.liveness.LivenessConfig;
import com.zenvonix.faceoff.liveness.R;
import com.zenvonix.faceoff.liveness.g.ChallengeType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class LivenessStepController
{
    public ArrayList<ChallengeType> challenges;
    /**
     * Exactly two views after initLayouts; the active one holds the current step and the other is
     * reused for the next.
     */
    public View[] stepLayouts; //right in, left out
    public int activeLayout = -1; //0 or 1, -1 when none is active
    TextView stepNameView; // Reference to the TextView showing the prompt

    private Context context;
    private View rootView;
    /**
     * Keyed by drawable resource id and shared by getStepDrawable and preloadDrawables; a cached
     * instance is reused, so a repeated challenge shows the same AnimationDrawable object.
     */
    private HashMap<Integer, Drawable> drawableCache;
    private LivenessConfig config;
    String currentPrompt;
    /**
     * The constructor always overwrites this default.
     */
    private int challengeCount = 3;

    public LivenessStepController(Context context, View rootView, int challengeCount, LivenessConfig config) {
        this.context = context;
        this.rootView = rootView;
        this.challengeCount = challengeCount;
        this.drawableCache = new HashMap<>();
        this.config = config;
    }

    /**
     * The step drawable must be an AnimationDrawable, otherwise the cast throws; stepNameView and
     * currentPrompt are left pointing at the step just bound.
     */
    private void bindStep(ChallengeType challenge, View stepView) {
        ImageView imageView = stepView.findViewById(R.id.detection_step_image);
        imageView.setImageDrawable(getStepDrawable(challenge));
        ((AnimationDrawable) imageView.getDrawable()).start();
        this.stepNameView = stepView.findViewById(R.id.detection_step_name);
        this.currentPrompt = getPromptText(challenge);
        this.stepNameView.setText(currentPrompt);
    }

    // Get prompt text from resources
    private String getPromptText(ChallengeType challenge)
    {
        // Any challenge not matched below falls through to a null result.
        int id = -1;
        switch (challenge)
        {
            case BLINK:
                id = R.string.challenge_blink_prompt;
                return context.getString(id);
            case MOUTH:
                id = R.string.challenge_mouth_prompt;
                return context.getString(id);
            case SMILE:
                id = R.string.challenge_smile_prompt;
                return context.getString(id);
            case RIGHT:
                id = R.string.challenge_right_prompt;
                return context.getString(id);
            case LEFT:
                id = R.string.challenge_left_prompt;
                return context.getString(id);
            case NOD:
                id = R.string.challenge_nod_prompt;
                return context.getString(id);

        }

        return null;
    }

    // Get cached drawable for challenge
    private Drawable getStepDrawable(ChallengeType challenge) {
        int id = -1;
        switch (challenge) {
            case BLINK:
                id = R.drawable.liveness_eye_open_closed;
                break;
            case MOUTH:
                id = R.drawable.liveness_mouth_open_closed;
                break;
            case SMILE:
                id = R.drawable.liveness_head_smile_unsmile;
                break;
            case RIGHT:
                id = R.drawable.liveness_head_move_right;
                break;
            case LEFT:
                id = R.drawable.liveness_head_move_left;
                break;
            case NOD:
                id = R.drawable.liveness_head_pitch;
                break;
        }

        // Use cache to avoid reloading drawables
        Drawable cachedDrawable = drawableCache.get(id);
        if (cachedDrawable != null) {
            return cachedDrawable;
        }

        Drawable drawable = context.getResources().getDrawable(id);
        drawableCache.put(id, drawable);
        return drawable;
    }

    // Preload all drawables
    public void preloadDrawables() {
        // The same six ids that getStepDrawable uses, so after a preload every step lookup hits
        // the cache.
        int[] ids = {
            R.drawable.liveness_head_move_right,
            R.drawable.liveness_head_move_left,
            R.drawable.liveness_head_pitch,
            R.drawable.liveness_mouth_open_closed,
            R.drawable.liveness_eye_open_closed,
            R.drawable.liveness_head_smile_unsmile
        };

        for (int id : ids) {
            Drawable drawable = context.getResources().getDrawable(id);
            drawableCache.put(id, drawable);
        }
    }

    //publics

    // displays a step
    public void showStep(ChallengeType challenge, long idleTime) {
        // The animations are loaded fresh on each call and are not shared between steps.
        Animation inAnimation = AnimationUtils.loadAnimation(context, R.anim.liveness_rightin);
        Animation outAnimation = AnimationUtils.loadAnimation(context, R.anim.liveness_leftout);

        if (activeLayout != -1) {
            stepLayouts[activeLayout].setVisibility(View.INVISIBLE);
            stepLayouts[activeLayout].setAnimation(outAnimation);
        } else {
            // On the first step layout 0 is hidden and given the out animation, then rebound and
            // shown with the in animation just below.
            stepLayouts[0].setVisibility(View.INVISIBLE);
            stepLayouts[0].startAnimation(outAnimation);
        }

        // Toggles the active layout: -1 becomes 0, 0 becomes 1 and 1 becomes 0, so steps use
        // layouts 0, 1, 0, 1 and so on.
        activeLayout = ((activeLayout == -1) || (activeLayout != 0))
                ? 0
                : 1;

        bindStep(challenge, stepLayouts[activeLayout]);
        stepLayouts[activeLayout].setVisibility(View.VISIBLE);
        stepLayouts[activeLayout].startAnimation(inAnimation);
    }

    // shuffles the challenges
    public void shuffleChallenges() {
        ArrayList<ChallengeType> all = new ArrayList<ChallengeType>();
        // Unrecognised names are skipped, and a name listed twice is added twice, so the same
        // challenge can be picked twice.
        for (String s : this.config.getChallenges()) {
            if (s.equals(ChallengeType.LEFT.toString()))
                all.add(ChallengeType.LEFT);
            else if (s.equals(ChallengeType.RIGHT.toString()))
                all.add(ChallengeType.RIGHT);
            else if (s.equals(ChallengeType.MOUTH.toString()))
                all.add(ChallengeType.MOUTH);
            else if (s.equals(ChallengeType.BLINK.toString()))
                all.add(ChallengeType.BLINK);
            else if (s.equals(ChallengeType.NOD.toString()))
                all.add(ChallengeType.NOD);
            else if (s.equals(ChallengeType.SMILE.toString()))
                all.add(ChallengeType.SMILE);
        }
        // The first challengeCount entries are taken after shuffling; config must supply at least
        // that many recognised names, or all.get throws IndexOutOfBoundsException.
        Collections.shuffle(all);
        challenges = new ArrayList<ChallengeType>(challengeCount);
        for (int i = 0; i < challengeCount; i++)
        {
            challenges.add(all.get(i));
        }
    }

    // hides both step layouts; the next showStep starts again from the first
    public void resetSteps() {
        for (View v : stepLayouts) {
            // Stops any running slide so the views are hidden at once rather than after their
            // animation.
            v.clearAnimation();
            v.setVisibility(View.INVISIBLE);
        }
        activeLayout = -1;
    }

    // init step layouts, 0-first, 1-second
    public void initLayouts() {
        stepLayouts = new View[2];
        stepLayouts[0] = rootView.findViewById(R.id.liveness_layout_first_layout);
        stepLayouts[1] = rootView.findViewById(R.id.liveness_layout_second_layout);
        for (View v : stepLayouts) {
            v.setVisibility(View.INVISIBLE);
        }
    }
}
