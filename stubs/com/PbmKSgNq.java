package com;

import android.content.Context;

/**
 * Stand-in for an obfuscated third-party SDK that javaGame.onCreate calls. It does nothing; its
 * names stay as given.
 */
public class PbmKSgNq {

    public static void hLWGtwBAf(Context context) {
    }
}
