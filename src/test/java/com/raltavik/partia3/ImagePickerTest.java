/*
 * Exercises javaGame.StartImagePicker from its first dialog through to the saved portrait. A
 * picture comes from the camera (dialog item 0) or the gallery (item 1). Crop apps registered with
 * the package manager decide what happens next: with none there is a toast, one is started at
 * once, and two or more are offered in the "Choose Crop App" dialog. An OK crop result carrying a
 * "data" bitmap is saved as a 96x96 PNG in the files directory. The file is named from the
 * three-digit zero-padded index, so 7 becomes char_user_007.png and 42 becomes char_user_042.png.
 */
package com.raltavik.partia3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The game asks for an avatar portrait: pick from camera or gallery, crop, save 96x96. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    private javaGame game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(javaGame.class).setup().get();
    }

    /** The host's part: a crop app installed on the device. */
    private void installCropApp(String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Crop";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.activityInfo.applicationInfo.nonLocalizedLabel = label;
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.android.camera.action.CROP").setType("image/*"), info);
    }

    /** Picks from the camera, which writes its photo to the file it was given. */
    private File takePhoto(int index) throws Exception {
        javaGame.StartImagePicker(index);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Select Image", shadowOf(picker).getTitle());
        shadowOf(picker).clickOnItem(0);

        // The camera intent names its output file in EXTRA_OUTPUT. The test creates that file
        // itself, since no camera app runs.
        IntentForResult camera = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(output.getPath());
        // The parent directory may not exist yet. createNewFile returning true also proves no
        // earlier photo was left at that path.
        photo.getParentFile().mkdirs();
        assertTrue(photo.createNewFile());
        // Null result data: the camera result is carried by the output file, not by the returned
        // intent.
        shadowOf(game).receiveResult(camera.intent, Activity.RESULT_OK, null);
        return photo;
    }

    /** Picks from the gallery, which answers with an image of the media store. */
    private Uri pickFromGallery(int index) {
        javaGame.StartImagePicker(index);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        // The gallery is started through a chooser, so the GET_CONTENT intent sits inside it under
        // EXTRA_INTENT.
        IntentForResult chooser = shadowOf(game).getNextStartedActivityForResult();
        Intent gallery = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        // Inserting a row into Robolectric's media store gives a real content URI for the result
        // data, and later lets the test see whether that row was deleted.
        ContentValues picture = new ContentValues();
        picture.put(MediaStore.Images.Media.DISPLAY_NAME, "beach.jpg");
        picture.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri image = game.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
        shadowOf(game).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(image));
        return image;
    }

    /** The crop app answers with its cropped bitmap. */
    private void crop(IntentForResult crop, int resultCode) {
        // The crop app's bitmap is 200x200. The 96x96 checks below therefore show the game scales
        // it rather than saving it as given.
        Intent result = new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        shadowOf(game).receiveResult(crop.intent, resultCode, result);
    }

    private File portrait(String name) {
        return new File(game.getFilesDir(), name);
    }

    @Test
    public void cameraPhotoCroppedByChosenAppIsSavedAsPortrait() throws Exception {
        installCropApp("org.crop.one", "Crop One");
        installCropApp("org.crop.two", "Crop Two");
        File photo = takePhoto(7);

        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Choose Crop App", shadowOf(chooser).getTitle());
        // With two crop apps the rows come from the dialog's adapter in registration order.
        Adapter rows = shadowOf(chooser).getAdapter();
        assertEquals(2, rows.getCount());
        for (int i = 0; i < 2; i++) {
            // Passing a null convertView makes getView inflate a fresh row.
            View row = rows.getView(i, null, chooser.getListView());
            assertNotNull(((ImageView) row.findViewById(R.id.iv_icon)).getDrawable());
            assertEquals(i == 0 ? "Crop One" : "Crop Two", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        }
        shadowOf(chooser).clickOnItem(1);

        IntentForResult crop = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("org.crop.two.Crop", crop.intent.getComponent().getClassName());
        // The camera photo reaches the crop app by file URI, and the gallery image by its content
        // URI.
        assertEquals(Uri.fromFile(photo), crop.intent.getData());
        crop(crop, Activity.RESULT_OK);

        Bitmap saved = BitmapFactory.decodeFile(portrait("char_user_007.png").getPath());
        assertEquals(96, saved.getWidth());
        assertEquals(96, saved.getHeight());
        // Once the portrait is saved, the temporary camera photo is deleted.
        assertFalse(photo.exists());
    }

    @Test
    public void galleryImageGoesStraightToTheOnlyCropApp() {
        installCropApp("org.crop.one", "Crop One");
        Uri image = pickFromGallery(42);

        IntentForResult crop = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("org.crop.one.Crop", crop.intent.getComponent().getClassName());
        assertEquals(image, crop.intent.getData());
        crop(crop, Activity.RESULT_OK);

        assertTrue(portrait("char_user_042.png").exists());
    }

    @Test
    public void onlyAnOkCropWithItsBitmapIsSaved() throws Exception {
        // Three rounds at the same index. A cancelled crop saves nothing, and so does an OK result
        // whose bitmap is under "output" instead of "data". Only the third round, OK with "data",
        // writes the file.
        installCropApp("org.crop.one", "Crop One");
        takePhoto(123);
        crop(shadowOf(game).getNextStartedActivityForResult(), Activity.RESULT_CANCELED);
        assertFalse(portrait("char_user_123.png").exists());

        takePhoto(123);
        Intent elsewhere = new Intent().putExtra("output", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_OK, elsewhere);
        assertFalse(portrait("char_user_123.png").exists());

        takePhoto(123);
        crop(shadowOf(game).getNextStartedActivityForResult(), Activity.RESULT_OK);
        assertTrue(portrait("char_user_123.png").exists());
    }

    @Test
    public void withoutCropAppNothingIsSaved() throws Exception {
        takePhoto(3);

        assertEquals("Can not find image crop app", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        // The files directory stays empty: no portrait, and nothing else left behind.
        assertEquals(0, game.getFilesDir().list().length);
    }

    @Test
    public void cancellingTheCropChooserDeletesTheCameraPhotoOnly() throws Exception {
        installCropApp("org.crop.one", "Crop One");
        installCropApp("org.crop.two", "Crop Two");
        File photo = takePhoto(3);

        // Cancelling only posts work to the main looper, so idling it runs the dialog's cancel
        // handling before the assertions.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(photo.exists());
        assertNull(shadowOf(game).getNextStartedActivityForResult());

        pickFromGallery(3);
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();

        // Cancelling after a gallery pick deletes nothing from the media store; only a camera
        // photo is removed.
        assertTrue(shadowOf(game.getContentResolver()).getDeletedUris().isEmpty());
    }
}
