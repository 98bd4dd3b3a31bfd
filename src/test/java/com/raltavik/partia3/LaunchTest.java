/*
 * Checks that the launcher intent opens javaGame and that javaGame's static handles point at the
 * new activity. Also checks that GotoReview opens the store page for this package only when an app
 * can handle that market URI.
 */
package com.raltavik.partia3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host launches javaGame; the game opens the store page for a review, where a store app is installed. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherStartsJavaGame() {
        // The launch intent is resolved from the app's manifest.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.raltavik.partia3");
        assertEquals(javaGame.class.getName(), launch.getComponent().getClassName());

        javaGame game = Robolectric.buildActivity(javaGame.class, launch).setup().get();

        // Both static accessors must return the activity that was just created, since the game's
        // static calls reach the activity through them.
        assertSame(game, javaGame.myself);
        assertSame(game, javaGame.getContext());
    }

    @Test
    public void reviewOpensTheStorePage() {
        javaGame game = Robolectric.buildActivity(javaGame.class).setup().get();
        // With activity checking on, starting an intent that nothing resolves throws. The first
        // GotoReview must therefore neither start anything nor let that error escape.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        javaGame.GotoReview();
        assertNull(shadowOf(game).getNextStartedActivity());

        // Registering a handler for the exact market URI lets the second GotoReview start the
        // ACTION_VIEW intent that is asserted below.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "org.store";
        store.activityInfo.name = "org.store.Details";
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.raltavik.partia3")), store);
        javaGame.GotoReview();

        Intent review = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        assertEquals("market://details?id=com.raltavik.partia3", review.getDataString());
    }
}
