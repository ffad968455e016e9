package me.galnolix.vidvlivenesssdk.sdk;

import android.content.Context;

import me.galnolix.vidvlivenesssdk.R;

/** The screens' colour and instruction texts, from the configuration. */
public class VIDVLivenessAssetsModel {
    /**
     * Indexed by instruction number; slot 0 is a placeholder so INSTRUCTION_SMILE (1) finds the
     * smile text.
     */
    private static final int[] INSTRUCTIONS = {0, R.string.vidv_liveness_instruction_smile,
            R.string.vidv_liveness_instruction_look_left, R.string.vidv_liveness_instruction_look_right,
            R.string.vidv_liveness_instruction_close_eyes, R.string.vidv_liveness_instruction_face};

    private final Context context;
    private final int color;

    public VIDVLivenessAssetsModel(Context context, int color) {
        this.context = context;
        this.color = color;
    }

    /** The primary colour, 0 when none was set. */
    public int getColor() {
        return color;
    }

    public boolean isCustomColorEnabled() {
        return color != 0;
    }

    /** The text of an instruction (VIDVLivenessConstants.INSTRUCTION_*). */
    public String getInstruction(int instruction) {
        // Only 1 to 5 are valid: 0 looks up resource id 0, and larger numbers fall off the array.
        return context.getString(INSTRUCTIONS[instruction]);
    }
}
