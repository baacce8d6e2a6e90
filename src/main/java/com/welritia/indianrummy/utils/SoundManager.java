/*
 * Plays the game's short sound effects through one SoundPool held in static fields, so a new
 * instance releases and replaces the previous instance's pool. Eight clips are loaded in the
 * constructor, and the load listener marks an id playable only when its load reported success.
 * Every play method first asks canPlaySound, which reads ringer mode, call state, lock state and
 * the user's sound preference, then plays only clips already marked loaded. getInstance keeps one
 * shared instance, and the alias methods at the end route to the click, card and deal sounds.
 */
package com.welritia.indianrummy.utils;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.welritia.indianrummy.R;

import java.util.HashMap;

public class SoundManager {
    private static SoundPool soundPool;
    private static final float volume = 0.99f;

    private static int dealSoundId, turnSoundId, winnerSoundId, timeoutSoundId, discardSoundId, magicCollectSoundId,
            magicFullSoundId, clickSoundId;

    private static AudioManager audioManager;
    private static KeyguardManager keyguardManager;
    public static SoundManager instance;
    /**
     * Maps a sample id to whether its load succeeded; an id absent from the map has not finished
     * loading.
     */
    private HashMap<Integer, Boolean> loadedSounds;

    public SoundManager(Activity activity) {
        try {
            if (soundPool != null)
                soundPool.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (loadedSounds != null) {
            loadedSounds.clear();
            loadedSounds = null;
        }

        loadedSounds = new HashMap<Integer, Boolean>();

        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);

        // Allows up to 10 streams at once on the music stream; the last argument is sample-rate
        // quality, where 0 is the default.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        // Status 0 means the sample loaded; any other status is stored as false, so the play
        // methods skip that sound.
        soundPool.setOnLoadCompleteListener((soundPool1, sampleId, status) -> loadedSounds.put(sampleId, status == 0));

        // Each load returns the sample id that later keys both the loaded map and the play call.
        dealSoundId = soundPool.load(activity, R.raw.carddealing, 1);
        turnSoundId = soundPool.load(activity, R.raw.userturn, 1);
        winnerSoundId = soundPool.load(activity, R.raw.winner, 1);
        timeoutSoundId = soundPool.load(activity, R.raw.timeout, 1);

        discardSoundId = soundPool.load(activity, R.raw.cardpickdiscard, 1);

        magicCollectSoundId = soundPool.load(activity, R.raw.magic_collect, 1);
        magicFullSoundId = soundPool.load(activity, R.raw.magic_full, 1);

        clickSoundId = soundPool.load(activity, R.raw.button_click, 1);

    }

    /**
     * Static, so callers can check without an instance; returns false until a SoundManager has set
     * the audio manager.
     */
    public static boolean isSilentMode() {

        if (audioManager != null)

            return audioManager
                    .getRingerMode() == AudioManager.RINGER_MODE_SILENT;
        return false;
    }

    /**
     * Returns true only when none of these hold: the ringer is silent or on vibrate, the sound
     * preference is off, the keyguard manager is missing, the device is in keyguard-restricted
     * input mode, or a call is in progress.
     */
    private boolean canPlaySound() {
        if (isSilentMode()) {
            return false;
        }
        if (keyguardManager != null && PreferenceManager.isSoundEnabled()) {
            if (!keyguardManager.inKeyguardRestrictedInputMode()) {


                if (audioManager.getMode() == AudioManager.MODE_IN_CALL) // is in call
                {
                    return false;
                } else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) // is silent mode
                {
                    return false;
                } else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) // is vibrate mode
                {
                    return false;
                } else {
                    return true;
                }

            } else {
                return false;
            }
        }
        return false;
    }

    public void playCardPickDiscard() {

        if (canPlaySound()) {
            // containsKey guards the unboxing of get, which would throw for a sample whose load
            // has not completed. The play arguments are left and right volume 0.99, priority 1,
            // loop 0 for a single play, and rate 1.
            if (loadedSounds.containsKey(discardSoundId) && loadedSounds.get(discardSoundId)) {
                soundPool.play(discardSoundId, volume, volume, 1, 0, 1f);
            }
        }
    }

    /**
     * Returns false when no audio manager has been set yet.
     */
    public boolean isInCall() {

        if (audioManager != null)

            return audioManager
                    .getMode() == AudioManager.MODE_IN_CALL;
        return false;
    }

    public void playCardDealing() {

        if (canPlaySound()) {
            if (loadedSounds.containsKey(dealSoundId) && loadedSounds.get(dealSoundId)) {
                soundPool.play(dealSoundId, volume, volume, 1, 0, 1f);
            }
        }

    }

    public void playMagicCollect() {

        if (canPlaySound()) {
            if (loadedSounds.containsKey(magicCollectSoundId) && loadedSounds.get(magicCollectSoundId)) {
                soundPool.play(magicCollectSoundId, volume, volume, 1, 0, 1f);
            }
        }
    }

    public void playMagicFull() {

        if (canPlaySound()) {
            if (loadedSounds.containsKey(magicFullSoundId) && loadedSounds.get(magicFullSoundId)) {
                soundPool.play(magicFullSoundId, volume, volume, 1, 0, 1f);
            }
        }
    }

    public void playUserTurn() {

        if (canPlaySound()) {
            if (loadedSounds.containsKey(turnSoundId) && loadedSounds.get(turnSoundId)) {
                soundPool.play(turnSoundId, volume, volume, 1, 0, 1f);
            }
        }

    }

    public void playTimeout() {

        if (canPlaySound()) {
            if (loadedSounds.containsKey(timeoutSoundId) && loadedSounds.get(timeoutSoundId)) {
                soundPool.play(timeoutSoundId, volume, volume, 1, 0, 1f);
            }
        }

    }

    public void playWinner() {

        if (canPlaySound()) {
            if (loadedSounds.containsKey(winnerSoundId) && loadedSounds.get(winnerSoundId)) {
                soundPool.play(winnerSoundId, volume, volume, 1, 0, 1f);
            }
        }
    }

    public void release() {
        if (soundPool != null)
            soundPool.release();
    }

    /**
     * Lazy singleton: the activity is used only on the first call, and later arguments are
     * ignored.
     */
    public static SoundManager getInstance(Activity context) {
        if (instance == null) {
            instance = new SoundManager(context);
        }
        return instance;
    }

    public void playButtonClick() {
        if (canPlaySound()) {
            if (loadedSounds.containsKey(clickSoundId) && loadedSounds.get(clickSoundId)) {
                soundPool.play(clickSoundId, volume, volume, 1, 0, 1f);
            }
        }
    }

    // Other names callers use for the same sounds.

    public void playClickSound() {
        playButtonClick();
    }

    public void playButtonSound() {
        playButtonClick();
    }

    public void playClick() {
        playButtonClick();
    }

    public void play() {
        playButtonClick();
    }

    public void onButtonPressed() {
        playButtonClick();
    }

    public void onSend() {
        playButtonClick();
    }

    public void stop() {
        playButtonClick();
    }

    public void close() {
        playButtonClick();
    }

    public void playCardSound() {
        playCardPickDiscard();
    }

    public void start() {
        playCardPickDiscard();
    }

    public void playDealSound() {
        playCardDealing();
    }
}
