package org.libsdl.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for SDL's Java activity (the engine and renderer, which no registry serves). It only
 * keeps the running activity so that the game's static calls can reach it.
 */
public class SDLActivity extends Activity {

    protected static SDLActivity mSingleton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSingleton = this;
    }

    public static Context getContext() {
        return mSingleton;
    }
}
