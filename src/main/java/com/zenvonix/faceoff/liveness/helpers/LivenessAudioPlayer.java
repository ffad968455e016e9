/*
 * Plays the spoken instruction for a liveness challenge through one shared MediaPlayer.
 * getAudioResource maps a challenge to a raw clip, playRaw loads that clip and starts it once
 * asynchronous preparation finishes, and queueAudioPrompt waits for the current clip to end before
 * playing a challenge's clip.
 */
package com.zenvonix.faceoff.liveness.helpers;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.zenvonix.faceoff.liveness.R;
import com.zenvonix.faceoff.liveness.g.ChallengeType;

public class LivenessAudioPlayer
{
    public MediaPlayer player;

    private Context context;

    public LivenessAudioPlayer(Context context)
    {
        this.context = context;
        player = new MediaPlayer();
    }

    public int getAudioResource(ChallengeType challenge)
    {
        // Stays -1 for any challenge not matched below.
        int resId = -1;
        switch (challenge)
        {
            case BLINK:
                resId = R.raw.faceoff_eye_blink;
                break;
            case MOUTH:
                resId = R.raw.faceoff_open_mouth;
                break;
            case NOD:
                resId = R.raw.faceoff_nod_head;
                break;
            case RIGHT:
                resId = R.raw.faceoff_face_right;
                break;
            case LEFT:
                resId = R.raw.faceoff_face_left;
                break;
            case SMILE:
                resId = R.raw.faceoff_have_smile;
                break;
        }
        return resId;
    }

    public void playRaw(int id)
    {
        if (player == null)
            return;

        // Returns the player to its idle state, which setDataSource needs when a clip was already
        // loaded or playing.
        player.reset();

        try {
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(id);
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    LivenessAudioPlayer.this.player.start();
                }
            });
            // Preparation runs in the background and playback starts in onPrepared; any failure,
            // such as an invalid id, is printed and swallowed, leaving the player silent.
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void queueAudioPrompt(ChallengeType challenge)
    {
        // Takes effect when the current clip completes; if nothing is playing it waits for a later
        // clip to end. A second call replaces the listener, so only the latest challenge is
        // played. The listener clears itself, so it fires only once.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer player)
            {
                playRaw(getAudioResource(challenge));
                // cleanup
                LivenessAudioPlayer.this.player.setOnCompletionListener(null);
            }
        });
    }
}
