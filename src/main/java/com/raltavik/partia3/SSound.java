/*
 * Gives static control of sound: one SoundPool plays short effects and an array of MediaPlayers
 * holds music tracks, indexed by track ID. Init must run first; it stores the context, releases
 * the pool and players from any earlier Init, and creates a new pool and numMusics fresh players.
 * Load calls read files from the app's assets through the stored context. Stopping or unloading a
 * track releases its player and puts a new, unprepared one in that slot, so the track must be
 * loaded again before it can play.
 */
package com.raltavik.partia3;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.IOException;
import java.util.HashMap;

public class SSound {

    private static int numMusics;
    private static Context ctx;
    private static MediaPlayer[] mps;
    /**
     * The constructor runs during static initialization while INSTANCE is still null, so it passes
     * once; any later construction throws.
     */
    private static SSound INSTANCE = new SSound();


    // Effect variables
    private static SoundPool soundPool;
    /**
     * Maps the caller's effect ID to the sample ID that SoundPool.load returns.
     */
    private static HashMap<Integer, Integer> soundPoolMap;

    private SSound() {
        if (INSTANCE != null) {
            throw new IllegalStateException("Already instantiated");
        }
    }

    /**
     * Releases only the effect pool; music players are left alone.
     */
    public static void Free() {
        if (soundPool != null) {
            soundPool.release();
        }
        soundPool = null;
        soundPoolMap = null;
    }

    public static boolean Init(Context ctx, int numEffects, int numMusics) {
        SSound.ctx = ctx;

        // A second Init releases what the first one made.
        Free();
        // Uses the previous numMusics, read before it is overwritten below, so exactly the players
        // of the last Init are released.
        for (int i = 0; mps != null && i < SSound.numMusics; i++) {
            mps[i].release();
        }

        // effect init
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);
        // numEffects is only the map's starting capacity; it does not limit how many effects can
        // be loaded.
        soundPoolMap = new HashMap<Integer, Integer>(numEffects);

        // music player init
        SSound.numMusics = numMusics;
        mps = new MediaPlayer[numMusics];
        for (int i = 0; i < numMusics; i++) {
            mps[i] = new MediaPlayer();
        }

        return true;
    }

    public static boolean IsEnabled() {
        return false;
    }

    public static boolean IsMusicLibraryEnabled() {
        return false;
    }

    /**
     * Needs Init first, since mps is read without a null check.
     */
    public static boolean IsMusicPlaying() {
        for (int i = 0; i < numMusics; i++) {
            if (mps[i] != null && mps[i].isPlaying() == true) {
                return true;
            }
        }
        return false;
    }

    public static boolean IsMusicPlaying(int trackID) {
        // trackID must lie in 0 to numMusics-1; any other index throws.
        if (mps != null && mps[trackID] != null && mps[trackID].isPlaying() == true) {
            return true;
        }
        return false;
    }

    public static boolean LoadEffect(String filename, int effect_id) {


        try {
            AssetManager assetManager = ctx.getAssets();
            AssetFileDescriptor afd = assetManager.openFd(filename);
            // SoundPool loads asynchronously, so playing right after this call may be silent.
            // Loading the same effect_id again points it at the new sample.
            soundPoolMap.put(effect_id, soundPool.load(afd, 1));
            afd.close();

        } catch (IOException e) {
            return false;
        }

        return true;
    }

    public static boolean LoadMusicTrack(String pTrack, int trackID) {

        try {
            AssetManager assetManager = ctx.getAssets();
            AssetFileDescriptor afd = assetManager.openFd(pTrack);

            //Load Media Player
            mps[trackID].setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            // prepare blocks until the track is ready, so StartMusic can start it without waiting.
            mps[trackID].prepare();
            mps[trackID].setVolume(1.0f, 1.0f);


        } catch (IOException e) {
            return false;
        }
        return true;
    }

    public static boolean PauseMusic(int trackID) {
        if (mps[trackID] != null) {
            mps[trackID].pause();
        }

        return true;
    }

    public static boolean ResumeMusic(int trackID) {
        if (mps[trackID] != null) {
            mps[trackID].start();
        }

        return true;
    }

    public static void SetEnabled(boolean enabled) {
    }

    public static void TriggerMusicLibrary(boolean skip) {
    }

    public static boolean SetMasterVolume(float volume) {
        return false;
    }

    public static boolean SetEffectsVolume(float volume) {
        return false;
    }

    public static boolean SetEffectLevel(int effectId, float volume) {
        return false;
    }

    public static boolean SetMusicVolume(int trackID, float volume) {
        if (mps[trackID] != null) {
            mps[trackID].setVolume(volume, volume);
        } else {
            return false;
        }

        return true;
    }

    public static boolean StartEffect(int effectID, float volume) {
        // Returns false only before Init or after Free; an unknown effect ID plays nothing but
        // still returns true.
        if (soundPool == null || soundPoolMap == null) {
            return false;
        }

        if (soundPoolMap.get(effectID) != null) {
            soundPool.play(soundPoolMap.get(effectID), 0.5f, 0.5f, 1, 0, 1f);
        }

        return true;
    }

    public static boolean StartMusic(int trackID, float speed, boolean looping) {

        if (mps[trackID] != null) {
            // Looping is set after start, so it applies to the playback already running.
            mps[trackID].start();
            mps[trackID].setLooping(looping);
        }

        return true;
    }

    public static boolean StopEffect(int effectID, float multiplier) {
        return false;
    }

    public static boolean StopMusic(int trackID, float multiplier) {

        if (mps[trackID] != null) {
            if (mps[trackID].isPlaying() == true) {
                mps[trackID].stop();
            }

            // The slot gets a new idle player, so the track stays silent until LoadMusicTrack runs
            // again.
            mps[trackID].release();
            mps[trackID] = new MediaPlayer();

        } else {
            return false;
        }

        return true;
    }

    /**
     * Does the same as StopMusic for every slot from 0 to numMusics-1.
     */
    public static boolean StopMusics(float multiplier) {
        for (int i = 0; i < numMusics; i++) {
            if (mps[i] != null) {
                if (mps[i].isPlaying() == true) {
                    mps[i].stop();
                }

                mps[i].release();
                mps[i] = new MediaPlayer();
            }
        }

        return true;
    }

    public static boolean UnloadEffect(int effectID) {
        return false;
    }

    /**
     * Does the same as StopMusic, so a later LoadMusicTrack can reuse the slot.
     */
    public static boolean UnloadMusicTrack(int trackID) {
        if (mps[trackID] != null) {
            if (mps[trackID].isPlaying() == true) {
                mps[trackID].stop();
            }

            mps[trackID].release();
            mps[trackID] = new MediaPlayer();

        } else {
            return false;
        }

        return true;
    }


    public static boolean isEffectPlaying(int audId) {
        return false;
    }

    public static void Tick(float timeDelta) {
    }

    public static SSound getInstance() {
        return INSTANCE;
    }

    /**
     * Load calls read assets through this context, so callers refresh it before loading.
     */
    public static void SetContext(Context context) {
        ctx = context;
    }
}
