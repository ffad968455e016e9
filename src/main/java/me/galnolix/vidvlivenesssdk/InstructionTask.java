package me.galnolix.vidvlivenesssdk;

/** Hands the liveness screen to the runnables that show an instruction's images. */
class InstructionTask {
    /**
     * Set once at construction; the runnables reach the screen's views through it.
     */
    final FragmentHolder parent;

    InstructionTask(FragmentHolder parent) {
        this.parent = parent;
    }
}
