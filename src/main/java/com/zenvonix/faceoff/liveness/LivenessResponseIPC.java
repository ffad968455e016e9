/*
 * Hands one liveness response across components through a process-wide singleton, guarded by a
 * random token returned when the response is stored.
 */
package com.zenvonix.faceoff.liveness;

public class LivenessResponseIPC {

    private static LivenessResponseIPC instance;
    private int token;

    private int generateToken(){
        // Math.random() is in [0,1), so the cast gives 1 to 99999; the unset token 0 is never
        // produced.
        return (int) ((Math.random() * 99999) + 1);
    }

    public static synchronized LivenessResponseIPC getInstance() {
        if (instance == null) {
            instance = new LivenessResponseIPC();
        }
        return instance;
    }

    private LivenessResponse livenessResponse;

    public LivenessResponse getLivenessResponse(int token) {
        if (token==this.token){
            return livenessResponse;
        }
        return null;
    }

    public int setLivenessResponse(LivenessResponse livenessResponse) {
        this.livenessResponse = livenessResponse;
        this.token=generateToken();
        return token;
    }

}
