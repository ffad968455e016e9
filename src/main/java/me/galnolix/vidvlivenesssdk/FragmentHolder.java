package me.galnolix.vidvlivenesssdk;

/** Hands the liveness screen to the runnables that its steps post (owner is the holder itself). */
class FragmentHolder {
    final IdentityCheckFragment fragment;
    final FragmentHolder owner;

    FragmentHolder(IdentityCheckFragment fragment) {
        this.fragment = fragment;
        // owner always refers to this same holder, never to another.
        this.owner = this;
    }
}
