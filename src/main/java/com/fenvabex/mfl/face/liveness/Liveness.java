/*
 * Configures which liveness challenge a session runs and starts it on demand. A client stores
 * checks with setLivenessChecks and may set randomizeLivenessChecks.
 * prepareLivenessCheckInternally then reduces that setup to a single-entry processing list, which
 * getProcessingLivenessChecks exposes. go() reaches the fragment through the listener given to
 * setTaskGOListener, so the listener must be set first. The isReadyForLiveness flag is raised by
 * go() and lowered by pauseLivenessCheckProcess.
 */
package com.fenvabex.mfl.face.liveness;

import androidx.annotation.Keep;

import com.fenvabex.mfl.face.exception.InvalidArgumentException;
import com.fenvabex.mfl.face.model.Feedback;
import com.fenvabex.mfl.face.model.ProcessStatus;
import com.fenvabex.mfl.face.pl.VideoPhotoLivenessFragment;
import com.fenvabex.mfl.face.util.Logger;

import java.util.Random;

@Keep
public class Liveness {

    /**
     * Read only in prepareLivenessCheckInternally, so a change takes effect at the next
     * preparation.
     */
    public boolean randomizeLivenessChecks = false;
    private boolean isReadyForLiveness;
    private TaskGoListener taskGOListener;

    /**
     * Receives the task 'GO' notification; gives access to the liveness fragment that reacts to it.
     */
    public interface TaskGoListener {
        VideoPhotoLivenessFragment getFragment();

        void onLivenessPhotosReceived(float elapsedSec);
    }


    /**
     * Null until setLivenessChecks succeeds, and reset to null when that method is given null or
     * an empty array.
     */
    private LivenessCheckProcess[] clientDefinedLivenessChecks;
    /**
     * Null until prepareLivenessCheckInternally runs, and every branch there stores a one-element
     * array.
     */
    private LivenessCheckProcess[] processingLivenessChecks;
    private LivenessCheckDescriptor[] availableLivenessCheckDescriptors;

    public void go() {
        this.isReadyForLiveness = true;
        // With no listener set this throws NullPointerException, after the ready flag has already
        // been raised.
        VideoPhotoLivenessFragment fragment = taskGOListener.getFragment();
        Logger.log("taskGOListener-> go event received from client application.");
        // The start time is stamped before the INPROGRESS feedback with progress 0.0 is sent and
        // before the action is started.
        fragment.livenessActionStartTime = System.currentTimeMillis();
        Feedback.FeedbackBuilder builder = Feedback.newFeedback();
        builder.livenessCheckState = fragment.getLivenessCheckState(ProcessStatus.INPROGRESS, 0.0F);
        fragment.sendFeedback(builder.build());
        fragment.startPureLiveLivenessAction();
    }

    public LivenessCheckDescriptor[] getAvailableLivenessChecks() {
        // Built once and cached, so later calls return the same array and any change a caller
        // makes to its entries persists.
        if (availableLivenessCheckDescriptors == null) {
            availableLivenessCheckDescriptors = new LivenessCheckDescriptor[7];
            availableLivenessCheckDescriptors[0] = new LivenessCheckDescriptor(LivenessCheck.CLOSE_EYES_AND_OPEN, "Instructs the user to close their eyes and then open them", "Close your eyes and open them");
            availableLivenessCheckDescriptors[1] = new LivenessCheckDescriptor(LivenessCheck.SMILE, "Instructs the user to smile", "Smile");
            availableLivenessCheckDescriptors[2] = new LivenessCheckDescriptor(LivenessCheck.TURN_HEAD_TO_LEFT, "Instructs the user to turn their head to the left", "TURNING YOUR HEAD, look to your left");
            availableLivenessCheckDescriptors[3] = new LivenessCheckDescriptor(LivenessCheck.TURN_HEAD_TO_RIGHT, "Instructs the user to turn their head to the right", "TURNING YOUR HEAD, look to your right");
            availableLivenessCheckDescriptors[4] = new LivenessCheckDescriptor(LivenessCheck.RAISE_HEAD_UP, "Instructs the user to raise their head up", "Raise your head up");
            availableLivenessCheckDescriptors[5] = new LivenessCheckDescriptor(LivenessCheck.LOWER_HEAD_DOWN, "Instructs the user to lower their head down", "Lower your head down");
            // BEST_SHOT is listed, but random selection in prepareLivenessCheckInternally never
            // picks it.
            availableLivenessCheckDescriptors[6] = new LivenessCheckDescriptor(LivenessCheck.BEST_SHOT, "Instructs the user to stay still facing the camera", "Face straight to the camera");
        }
        return availableLivenessCheckDescriptors;
    }

    public int getProcessingLivenessCheckSize() {
        // Returns 0 before preparation and 1 after it.
        return (processingLivenessChecks == null ? 0 : processingLivenessChecks.length);
    }

    public LivenessCheckProcess[] getProcessingLivenessChecks() {
        return this.processingLivenessChecks;
    }

    public boolean isReadyForLiveness() {
        return this.isReadyForLiveness;
    }

    public void pauseLivenessCheckProcess() {
        this.isReadyForLiveness = false;
    }

    public void prepareLivenessCheckInternally() {
        if (this.randomizeLivenessChecks) {
            if (this.clientDefinedLivenessChecks != null && this.clientDefinedLivenessChecks.length != 0) {
                Logger.log( "prepareLivenessCheckInternally()-> randomization enabled, getting liveness from client defined liveness check list.");
                // Uniform pick from the client list: with three entries, nextInt(3) yields 0, 1 or
                // 2, and that entry is used with its own timeout and cycle count.
                int index = new Random().nextInt(this.clientDefinedLivenessChecks.length);
                this.processingLivenessChecks = new LivenessCheckProcess[]{this.clientDefinedLivenessChecks[index]};
            } else {
                Logger.log( "prepareLivenessCheckInternally()-> randomization enabled, getting liveness from all liveness check list.");
                LivenessCheckDescriptor[] allChecks = this.getAvailableLivenessChecks();
                LivenessCheckDescriptor descriptor;
                // Redraws until the pick is not BEST_SHOT, which leaves six of the seven
                // descriptors possible. The chosen check runs one cycle with the default 25-second
                // timeout.
                do {
                    int index = new Random().nextInt(this.getAvailableLivenessChecks().length);
                    descriptor = allChecks[index];
                } while (descriptor.getCode() == LivenessCheck.BEST_SHOT);
                this.processingLivenessChecks = new LivenessCheckProcess[]{new LivenessCheckProcess(descriptor.getCode(), (byte) 1)};
            }
        } else {
            Logger.log( "prepareLivenessCheckInternally()-> randomization disabled");
            if (this.clientDefinedLivenessChecks != null && this.clientDefinedLivenessChecks.length != 0) {
                // Without randomization only the first client entry is used, and any further
                // entries are ignored.
                this.processingLivenessChecks = new LivenessCheckProcess[]{this.clientDefinedLivenessChecks[0]};
            } else {
                /* The default liveness check is CLOSE_EYES_AND_OPEN */
                this.processingLivenessChecks = new LivenessCheckProcess[]{new LivenessCheckProcess(LivenessCheck.CLOSE_EYES_AND_OPEN, (byte) 1)};
            }
        }
    }

    public void setLivenessChecks(LivenessCheckProcess[] livenessArray) throws InvalidArgumentException {
        if (livenessArray != null && livenessArray.length != 0) {
            Logger.log( "setLivenessChecks() invoked with liveness array of size=" + livenessArray.length);
            // The array is stored as given.
            this.clientDefinedLivenessChecks = livenessArray;
        } else {
            // Clearing before throwing means a failed call leaves no earlier list behind, so
            // preparation falls back to the built-in choices.
            this.clientDefinedLivenessChecks = null;
            throw new InvalidArgumentException("Illegal null or empty argument.");
        }
    }

    public void setTaskGOListener(TaskGoListener taskGoListener) {
        this.taskGOListener = taskGoListener;
    }
}
