package com.raltavik.partia3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherStartsJavaGame() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.raltavik.partia3");
        assertEquals(javaGame.class.getName(), launch.getComponent().getClassName());

        javaGame game = Robolectric.buildActivity(javaGame.class, launch).setup().get();

        assertSame(game, javaGame.myself);
        assertSame(game, javaGame.getContext());
    }
}
