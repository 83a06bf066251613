/*
 * Tests the crop screen, which shows the newest photo's thumbnail and saves a dragged rectangle as
 * a new photo. Solid-colour JPEGs are written into the photo folder with time-like names. The crop
 * screen is then opened with the intent that the camera screen's thumbnail button starts.
 */
package ralvonix.frontflashcamera.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;

import ralvonix.frontflashcamera.CameraAppTest;
import ralvonix.frontflashcamera.Glob;
import ralvonix.frontflashcamera.R;

public class CropActivityTest extends CameraAppTest {

    /**
     * Writes a 200x200 JPEG of one colour; the name sets its place in the time order.
     */
    private static void savePhoto(String name, int color) throws IOException {
        photoFolder().mkdirs();
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(new File(photoFolder(), name))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    /** Opens the crop screen as the camera screen's thumbnail button does. */
    private CropActivity openCropScreen() {
        // start runs the camera screen, which loads the thumbnail into Glob before the crop screen
        // reads it.
        start();
        click(R.id.imageView1);
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), next.getComponent().getClassName());
        // The crop screen is built from the intent the camera screen started, so it runs as the
        // app would run it.
        return Robolectric.buildActivity(CropActivity.class, next).setup().get();
    }

    @Test
    public void theNewestPhotoBecomesTheThumbnail() throws IOException {
        // Several photos, so that the order in which the folder lists them is unlikely to be theirs.
        for (int i = 1; i <= 8; i++) {
            // Names run 1700000000110.jpg up to 1700000000180.jpg, and only the last and newest is
            // blue.
            savePhoto("17000000001" + i + "0.jpg", i == 8 ? Color.BLUE : Color.RED);
        }
        start();
        // The 200-pixel photo comes back as a 100-pixel thumbnail.
        assertEquals(100, Glob.thumbnail.getWidth());
        int pixel = Glob.thumbnail.getPixel(50, 50);
        // JPEG shifts colours slightly, so the centre pixel is checked with margins rather than
        // for exact blue.
        assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 50 && Color.green(pixel) < 50);
    }

    @Test
    public void aDraggedRectangleIsCroppedIntoANewPhoto() throws IOException {
        savePhoto("1700000000100.jpg", Color.RED);
        savePhoto("1700000000200.jpg", Color.BLUE);
        CropActivity crop = openCropScreen();
        ImageView image = crop.findViewById(R.id.crop_image);
        // From the thumbnail's (10, 20) to its (60, 50), in the view's coordinates.
        float[] points = {10, 20, 60, 50};
        // Maps photo points into view points, since the crop button maps the marked rectangle back
        // through the inverse matrix.
        image.getImageMatrix().mapPoints(points);
        long now = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, points[0], points[1], 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, points[2], points[3], 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, points[2], points[3], 0));
        crop.findViewById(R.id.crop_button).performClick();
        assertTrue(crop.isFinishing());
        // The prefix filter leaves out the seeded photos, so only the file the crop wrote remains.
        File[] photos = photoFolder().listFiles((dir, name) -> !name.startsWith("17000"));
        assertEquals(1, photos.length);
        Bitmap cropped = BitmapFactory.decodeFile(photos[0].getPath());
        // The drag ran from (10, 20) to (60, 50): 60 - 10 = 50 wide and 50 - 20 = 30 tall.
        assertEquals(50, cropped.getWidth());
        assertEquals(30, cropped.getHeight());
    }

    @Test
    public void cropWithNothingMarkedOrNoPhotoWritesNothing() throws IOException {
        savePhoto("1700000000100.jpg", Color.RED);
        CropActivity crop = openCropScreen();
        // No drag was made, so the mark is empty and the screen stays open.
        crop.findViewById(R.id.crop_button).performClick();
        assertFalse(crop.isFinishing());
        Glob.thumbnail = null;
        // Built without an intent and with no thumbnail, so the crop button returns at once.
        crop = Robolectric.buildActivity(CropActivity.class).setup().get();
        crop.findViewById(R.id.crop_button).performClick();
        assertFalse(crop.isFinishing());
        // Only the seeded photo is in the folder, so neither click wrote a file.
        assertEquals(1, photoFolder().list().length);
    }
}
