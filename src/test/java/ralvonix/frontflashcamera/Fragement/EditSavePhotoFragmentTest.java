/*
 * Robolectric tests for the photo edit screen. Each test starts the camera activity through the
 * shared base class and presses capture. They check when the edit fragment appears, what saving
 * writes and where back leads. Most tests turn the flash off first to skip the delayed front-flash
 * capture.
 */
package ralvonix.frontflashcamera.Fragement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import java.io.File;
import java.time.Duration;

import org.junit.Test;

import ralvonix.frontflashcamera.Activity.CameraActivity;
import ralvonix.frontflashcamera.CameraAppTest;
import ralvonix.frontflashcamera.R;

public class EditSavePhotoFragmentTest extends CameraAppTest {

    /**
     * Returns null while the edit fragment has not been added yet, or after it has been removed.
     */
    private Fragment editScreen() {
        return controller.get().getSupportFragmentManager().findFragmentByTag(EditSavePhotoFragment.TAG);
    }

    /** Starts the app, turns the flash off and takes a photo, which the edit screen then shows. */
    private void captureWithFlashOff() {
        start();
        click(R.id.flash);
        click(R.id.capture_image_button);
    }

    @Test
    public void frontFlashLightsTheScreenAndTakesThePhoto1500msLater() {
        CameraActivity activity = start();
        click(R.id.capture_image_button);
        assertEquals(100f, activity.getWindow().getAttributes().screenBrightness, 0f);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl).getVisibility());
        // After 1499 ms the capture must still be pending. One more millisecond reaches exactly
        // 1500 ms, so the edit screen must show then, which pins the delay at its boundary.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1499));
        assertNull(editScreen());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(editScreen().isVisible());
    }

    @Test
    public void withFlashOffOrOnTheBackCameraThePhotoIsTakenAtOnce() {
        captureWithFlashOff();
        assertNotNull(editScreen());
        controller.get().onBackPressed();
        idle();
        // After back, the preview surface is reported as created again before the camera is
        // switched and a second photo is taken.
        surfaceCreated();
        click(R.id.change_camera);
        click(R.id.capture_image_button);
        assertTrue(editScreen().isVisible());
    }

    @Test
    public void saveWritesTheTurnedSquarePhotoAndReturnsToTheCameraScreen() {
        captureWithFlashOff();
        click(R.id.save_photo);
        File[] saved = photoFolder().listFiles();
        assertEquals(1, saved.length);
        Bitmap photo = BitmapFactory.decodeFile(saved[0].getPath());
        // Both sides must be 300 pixels, so the saved file is square.
        assertEquals(300, photo.getWidth());
        assertEquals(300, photo.getHeight());
        assertNull(editScreen());
        assertTrue(cameraFragment().isVisible());
    }

    @Test
    public void backReturnsWithoutSaving() {
        captureWithFlashOff();
        controller.get().onBackPressed();
        idle();
        // Back must not create even the photo folder, let alone a file in it.
        assertFalse(photoFolder().exists());
        assertTrue(cameraFragment().isVisible());
    }
}
