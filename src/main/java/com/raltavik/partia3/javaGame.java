/*
 * An SDLActivity that gives the native game static entry points for three jobs. It keeps a fixed
 * pool of up to ten NetworkManager slots addressed by index, and sound_ methods that pass through
 * to SSound. It also runs a portrait picker. The static initializer loads the native library and
 * allocates the pool before any instance exists. onCreate stores the activity in myself, which the
 * picker's static entry point depends on. The picker is a chain of activity results: source
 * dialog, camera or gallery, crop app. The returned bitmap is saved as a numbered PNG, then
 * refreshUserPortraitPick tells native code.
 */
package com.raltavik.partia3;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Toast;

import com.PbmKSgNq;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.libsdl.app.SDLActivity;

public class javaGame extends SDLActivity {


    /**
     * Slots are handed out in order and never returned; only indexes 0 to nmAvailable-1 hold
     * managers.
     */
    static NetworkManager[] pNMs;
    public static final int MAX_NUM_NM = 10;
    static int nmAvailable;

    static final int USE_AMAZON = 0;

    private static final int PICK_FROM_CAMERA = 1;
    private static final int CROP_FROM_CAMERA = 2;
    private static final int PICK_FROM_FILE = 3;
    public int imagePickerIndex;

    private Uri mImageCaptureUri;


    protected static javaGame myself;
    boolean bMusicPaused[] = new boolean[5];


    /*
     * A native method that is implemented by the 'main' native library,
     * which is packaged with this application.
     */
    public native String stringFromJNI();

    /*
     * Native initialization hook, called once when the class is loaded.
     */
    public native static int nativeInitExtra();


    static {
        // Load native library on application startup.
        System.loadLibrary("main");
        // Must follow loadLibrary, since the native method is only found once the library is
        // loaded.
        nativeInitExtra();

        pNMs = new NetworkManager[javaGame.MAX_NUM_NM];
        nmAvailable = 0;
    }


    public static boolean Facebook_IsLoggedIn() {
        return false;

    }

    public static void Facebook_Login() {
        return;

    }

    public static void Facebook_Share() {

    }

    /**
     * Opens the store listing for this package; if no app handles the market scheme, the exception
     * is printed and nothing else happens.
     */
    public static void GotoReview() {
        String szRequest = "market://details?id=" + "com.raltavik.partia3";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(szRequest));
        try {
            mSingleton.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call creates a new manager in the next slot. Example: after ten calls nmAvailable is
     * 10, which exceeds 9, so -1 is returned and no manager is made.
     */
    public static int NM_get() {
        int index = 0;
        if (nmAvailable > (MAX_NUM_NM - 1)) {
            // this is bad, no NM available
            index = -1;
            return index;
        } else {
            index = nmAvailable;
        }

        Context context = getContext();
        pNMs[index] = new NetworkManager(context);
        nmAvailable++;

        return index;
    }

    public static void NM_init(int index, String url) {
        // Only the upper bound is checked, so callers must not pass the -1 that NM_get returns
        // when the pool is full.
        if (index < nmAvailable) {
            pNMs[index].init(url);
        }
    }

    public static void NM_reset(int index) {
        if (index < nmAvailable) {
            pNMs[index].reset();
        }
    }

    public static void NM_update(int index) {
        if (index < nmAvailable) {
            pNMs[index].update(1);
        }
    }

    /**
     * Returns -1 for a slot not yet handed out, otherwise the manager's current state from 0 to 6.
     */
    public static int NM_getState(int index) {
        int state = -1;
        if (index < nmAvailable) {
            state = pNMs[index].state;
        }

        return state;
    }

    /**
     * An unused slot gives a single space. A valid slot must first reach state 2 or later, because
     * before any download succeeds its content is null.
     */
    public static String NM_getContentString(int index) {
        String contentString = " ";
        if (index < nmAvailable) {
            contentString = pNMs[index].getContentString();
        }
        return contentString;
    }

    // ---------------------------------------------------------------

    public static boolean sound_init() {
        // Creates room for one music track, which is why onPause and onResume only look at track
        // 0; calling it again releases all earlier sounds.
        return SSound.Init(getContext(), 100, 1);
    }

    public static boolean sound_loadEffect(String fileName, int effectId) {
        // The context is refreshed before each load so assets are read through the current
        // activity.
        SSound.SetContext(getContext());
        return SSound.LoadEffect(fileName, effectId);
    }

    public static boolean sound_loadMusic(String fileName, int trackId) {
        SSound.SetContext(getContext());
        return SSound.LoadMusicTrack(fileName, trackId);
    }

    public static boolean sound_startEffect(int soundId, float delay) {
        return SSound.StartEffect(soundId, delay);
    }

    public static boolean sound_startMusic(int soundId, float delay, boolean loop) {
        return SSound.StartMusic(soundId, delay, loop);
    }

    public static boolean sound_isMusicPlaying(int id) {
        return SSound.IsMusicPlaying(id);
    }

    public static boolean sound_areMusicsPlaying() {
        return SSound.IsMusicPlaying();
    }

    public static boolean sound_stopMusic(int id, float delay) {
        return SSound.StopMusic(id, delay);
    }

    public static boolean sound_stopMusics(float delay) {
        return SSound.StopMusics(delay);
    }

    public static boolean sound_pauseMusic(int id) {
        return SSound.PauseMusic(id);
    }

    public static boolean sound_resumeMusic(int id) {
        return SSound.ResumeMusic(id);
    }

    public static boolean sound_unloadMusic(int soundId) {
        return SSound.UnloadMusicTrack(soundId);
    }

    public static boolean sound_unloadEffect(int soundId) {
        return SSound.UnloadEffect(soundId);
    }

    public static boolean sound_setMusicVolume(int soundId, float volume) {
        return SSound.SetMusicVolume(soundId, volume);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before anything else so that static callers such as StartImagePicker find this
        // instance.
        myself = this;

        PbmKSgNq.hLWGtwBAf(myself);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    //============================================================================
    // Activity event handlers
    //============================================================================

    @Override
    protected void onPause() {
        super.onPause();

        // All flags are cleared first so that only tracks playing at this pause get resumed.
        for (int i = 0; i < 5; i++) {
            bMusicPaused[i] = false;
        }

        // pause
        int index = 0;
        for (int i = 0; i < 1; i++) {
            if (SSound.IsMusicPlaying(i) == true) {
                SSound.PauseMusic(i);
                bMusicPaused[index++] = true;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared on resume, so a second resume without a new pause does not restart
        // music.
        for (int i = 0, index = 0; i < 1; i++) {
            if (bMusicPaused[index] == true) {
                SSound.ResumeMusic(0);
                bMusicPaused[index] = false;
                index++;
            }
        }
    }


    // ============================================================================
    // Image Picker Stuff
    // ============================================================================

    public static void StartImagePicker(int index) {
        // Needs onCreate to have run so that myself is set; the index later names the saved
        // portrait file.
        myself.imagePickerIndex = index;
        myself.startImagePick();
    }

    public static native int refreshUserPortraitPick();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result other than OK ends the chain, so nothing is saved and the game is not
        // notified.
        if (resultCode != RESULT_OK) return;

        Log.v("partia", "requestCode: " + String.valueOf(requestCode));
        Log.v("partia", "resultCode: " + String.valueOf(resultCode));
        Log.v("partia", "Intent: " + data);

        switch (requestCode) {
            // The camera wrote to the file named by mImageCaptureUri in startImagePick, so the
            // crop reads that file.
            case PICK_FROM_CAMERA:
                doCrop();

                break;

            case PICK_FROM_FILE:
                // The gallery's URI replaces the stored one, so the crop and the later delete use
                // the chosen image.
                mImageCaptureUri = data.getData();
                doCrop();

                break;

            case CROP_FROM_CAMERA:

                // The crop returns its bitmap in the "data" extra because doCrop asked for
                // return-data.
                Bundle extras = data.getExtras();

                if (extras != null) {
                    Bitmap photo = extras.getParcelable("data");
                    // Without it the crop failed: nothing is saved and the game is not notified.
                    if (photo == null) return;

                    // The crop was asked for a 200×200 square, so scaling to 96×96 keeps the
                    // aspect ratio; false selects unfiltered scaling.
                    int newWidth = 96;
                    int newHeight = 96;
                    Bitmap scaledPhoto = Bitmap.createScaledBitmap(photo, newWidth, newHeight, false);

                    FileOutputStream fOut = null;
                    try {
                        String fileName = "char_user_";
                        // Pads the index to three digits: 7 gives char_user_007.png, 42 gives
                        // char_user_042.png, and 123 gives char_user_123.png.
                        if (imagePickerIndex < 10)
                            fileName += "00" + String.valueOf(imagePickerIndex) + ".png";
                        else if (imagePickerIndex < 100)
                            fileName += "0" + String.valueOf(imagePickerIndex) + ".png";
                        else
                            fileName += String.valueOf(imagePickerIndex) + ".png";
                        // The file is app-private and replaces any earlier one of the same name.
                        fOut = openFileOutput(fileName, MODE_PRIVATE);
                        // PNG is lossless, so the quality argument of 100 has no effect on the
                        // output.
                        scaledPhoto.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                        fOut.close();
                    } catch (Exception e) {
                        // A failed save keeps the source and leaves the game unnotified.
                        Log.e("saveToInternalStorage()", String.valueOf(e.getMessage()));
                        return;
                    }

                }

                // delete the source image
                File f = new File(mImageCaptureUri.getPath());
                // When extras is null, no portrait is written, yet the source is still deleted and
                // the game still notified.
                if (f.exists()) {
                    f.delete();
                }

                // notify game
                refreshUserPortraitPick();

                break;


        }


    }

    /**
     * Finds the apps that handle the crop action on the UI thread. With none it shows a toast and
     * stops; with one it starts that app directly; with several it lets the user choose. Each
     * path, except cancel, ends in a CROP_FROM_CAMERA result.
     */
    private void doCrop() {

        runOnUiThread(new Runnable() {
            public void run() {

                final ArrayList<CropOption> cropOptions = new ArrayList<CropOption>();


                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setType("image/*");

                // Resolving first means the crop action is never started when no app handles it,
                // which would throw ActivityNotFoundException.
                List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);

                int size = list.size();

                if (size == 0) {

                    Toast.makeText(myself, "Can not find image crop app", Toast.LENGTH_SHORT).show();

                    return;
                } else {
                    intent.setData(mImageCaptureUri);

                    // Asks for a 200×200 1:1 crop, returned inline as a bitmap rather than written
                    // to a file.
                    intent.putExtra("outputX", 200);
                    intent.putExtra("outputY", 200);
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("scale", true);
                    intent.putExtra("return-data", true);

                    if (size == 1) {
                        Intent i = new Intent(intent);
                        ResolveInfo res = list.get(0);

                        // An explicit component sends the request straight to the one resolved
                        // app, without a system chooser.
                        i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));

                        startActivityForResult(i, CROP_FROM_CAMERA);
                    } else {
                        for (ResolveInfo res : list) {
                            final CropOption co = new CropOption();

                            co.title = getPackageManager().getApplicationLabel(res.activityInfo.applicationInfo);
                            co.icon = getPackageManager().getApplicationIcon(res.activityInfo.applicationInfo);
                            co.appIntent = new Intent(intent);

                            co.appIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));

                            // cropOptions keeps the order of list, so the item index from the
                            // dialog click selects the matching app.
                            cropOptions.add(co);
                        }

                        CropOptionAdapter adapter = new CropOptionAdapter(getApplicationContext(), cropOptions);

                        AlertDialog.Builder builder = new AlertDialog.Builder(myself);
                        builder.setTitle("Choose Crop App");
                        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                startActivityForResult(cropOptions.get(item).appIntent, CROP_FROM_CAMERA);
                            }
                        });

                        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {

                                // Cancelling the chooser deletes the camera's file, as a saved
                                // crop does, and forgets the URI; a gallery image has no such file.
                                if (mImageCaptureUri != null) {
                                    new File(mImageCaptureUri.getPath()).delete();
                                    mImageCaptureUri = null;
                                }
                            }
                        });

                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            }
        });


    }


    /**
     * Builds the source dialog in runOnUiThread because dialogs must be created on the UI thread,
     * and StartImagePicker may be called from the game's thread.
     */
    public void startImagePick() {

        runOnUiThread(new Runnable() {
            public void run() {

                final String[] items = new String[]{"Take from camera", "Select from gallery"};
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(myself, android.R.layout.select_dialog_item, items);
                AlertDialog.Builder builder = new AlertDialog.Builder(myself);

                builder.setTitle("Select Image");
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {

                        if (item == 0) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The timestamp gives each capture a new file in external storage;
                            // EXTRA_OUTPUT makes the camera write the full image there.
                            mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));

                            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

                            try {
                                intent.putExtra("return-data", true);

                                startActivityForResult(intent, PICK_FROM_CAMERA);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }

                        } else {
                            Intent intent = new Intent();

                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);

                            // Wrapping the request in a chooser shows the app list each time
                            // instead of reusing a default handler.
                            startActivityForResult(Intent.createChooser(intent, "Complete action using"), PICK_FROM_FILE);

                        }
                    }
                });

                final AlertDialog dialog = builder.create();

                Button btnCrop = findViewById(R.id.btn_crop);

                dialog.show();
            }
        });

    }


}
