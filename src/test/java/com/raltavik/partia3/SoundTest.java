package com.raltavik.partia3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Sound effects and music through javaGame's sound_ calls, and music across pause and resume. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {

    private ActivityController<javaGame> controller;

    @Before
    public void startGame() {
        controller = Robolectric.buildActivity(javaGame.class).setup();
        // Robolectric's player knows no media: give it what a device's decoder would find, and
        // have it refuse calls in the wrong state, as a device's player does.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        assertTrue(javaGame.sound_init());
    }

    @Test
    public void effectsLoadFromAssetsAndStart() {
        assertTrue(javaGame.sound_loadEffect("beep.ogg", 1));
        assertFalse(javaGame.sound_loadEffect("missing.ogg", 2));
        assertTrue(javaGame.sound_startEffect(1, 1.0f));
    }

    @Test
    public void musicPlaysPausesResumesAndStops() {
        assertFalse(javaGame.sound_loadMusic("missing.ogg", 0));
        assertTrue(javaGame.sound_loadMusic("beep.ogg", 0));
        assertTrue(javaGame.sound_startMusic(0, 1.0f, true));
        assertTrue(javaGame.sound_isMusicPlaying(0));
        assertTrue(javaGame.sound_areMusicsPlaying());

        assertTrue(javaGame.sound_pauseMusic(0));
        assertFalse(javaGame.sound_areMusicsPlaying());
        assertTrue(javaGame.sound_resumeMusic(0));
        assertTrue(javaGame.sound_isMusicPlaying(0));
        assertTrue(javaGame.sound_setMusicVolume(0, 0.5f));

        assertTrue(javaGame.sound_stopMusic(0, 1.0f));
        assertFalse(javaGame.sound_isMusicPlaying(0));

        // Each stop and unload leaves a fresh player in the slot, ready to load and play again.
        assertTrue(javaGame.sound_loadMusic("beep.ogg", 0));
        javaGame.sound_startMusic(0, 1.0f, false);
        assertTrue(javaGame.sound_isMusicPlaying(0));
        assertTrue(javaGame.sound_stopMusics(1.0f));
        assertFalse(javaGame.sound_areMusicsPlaying());

        assertTrue(javaGame.sound_loadMusic("beep.ogg", 0));
        javaGame.sound_startMusic(0, 1.0f, false);
        assertTrue(javaGame.sound_isMusicPlaying(0));
        assertTrue(javaGame.sound_unloadMusic(0));
        assertFalse(javaGame.sound_isMusicPlaying(0));
        assertTrue(javaGame.sound_loadMusic("beep.ogg", 0));
        javaGame.sound_startMusic(0, 1.0f, false);
        assertTrue(javaGame.sound_isMusicPlaying(0));
    }

    @Test
    public void musicFollowsTheActivity() {
        javaGame.sound_loadMusic("beep.ogg", 0);
        javaGame.sound_startMusic(0, 1.0f, true);

        controller.pause();
        assertFalse(javaGame.sound_isMusicPlaying(0));
        controller.resume();
        assertTrue(javaGame.sound_isMusicPlaying(0));

        // A track that was not playing when the activity paused stays silent on resume.
        javaGame.sound_pauseMusic(0);
        controller.pause();
        controller.resume();
        assertFalse(javaGame.sound_isMusicPlaying(0));
    }
}
