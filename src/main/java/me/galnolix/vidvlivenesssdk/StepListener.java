/*
 * Listener that receives the new step number whenever the step changes.
 */
package me.galnolix.vidvlivenesssdk;

public interface StepListener {
    void onStepChanged(int newStep);
}
