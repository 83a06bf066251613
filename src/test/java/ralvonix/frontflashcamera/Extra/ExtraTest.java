/*
 * Tests the helper classes on their own without starting an activity. It checks the cover size of
 * ImageParameters in both orientations and that its fields survive a round trip through a Parcel.
 * It also checks that a tap on SquareCameraPreview asks for focus only with a camera set and the
 * ready flag on.
 */
package ralvonix.frontflashcamera.Extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExtraTest {

    /**
     * Fills only the preview fields; the cover and orientation fields stay 0.
     */
    private static ImageParameters preview(boolean portrait, int width, int height) {
        ImageParameters params = new ImageParameters();
        params.mIsPortrait = portrait;
        params.mPreviewWidth = width;
        params.mPreviewHeight = height;
        return params;
    }

    @Test
    public void coversTakeTheRestBesideTheSquareInEitherOrientation() {
        // (640 - 480) / 2 = 80 upright, and the same sideways with the sides swapped.
        assertEquals(80, preview(true, 480, 640).calculateCoverWidthHeight());
        assertEquals(80, preview(false, 640, 480).calculateCoverWidthHeight());
    }

    @Test
    public void imageParametersSurviveAParcel() {
        ImageParameters params = preview(false, 640, 480);
        params.mCoverWidth = 80;
        params.mDisplayOrientation = 90;
        params.mLayoutOrientation = 270;
        Parcel parcel = Parcel.obtain();
        params.writeToParcel(parcel, 0);
        // Rewinds so that reading starts where writing began; fields are read in the order they
        // were written.
        parcel.setDataPosition(0);
        ImageParameters back = ImageParameters.CREATOR.createFromParcel(parcel);
        assertFalse(back.isPortrait());
        assertEquals(640, back.mPreviewWidth);
        assertEquals(480, back.mPreviewHeight);
        assertEquals(80, back.mCoverWidth);
        assertEquals(90, back.mDisplayOrientation);
        assertEquals(270, back.mLayoutOrientation);
    }

    @Test
    public void aTapFocusesOnlyWhileTheCameraIsSetAndFocusIsReady() {
        SquareCameraPreview preview = new SquareCameraPreview(RuntimeEnvironment.getApplication(), null);
        Camera camera = Camera.open();
        long now = SystemClock.uptimeMillis();
        MotionEvent tap = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0);
        preview.setIsFocusReady(true);
        // No camera is set yet, so this tap does nothing.
        preview.onTouchEvent(tap);
        preview.setCamera(camera);
        preview.setIsFocusReady(false);
        // The camera is set but focus is not ready, so this tap also does nothing.
        preview.onTouchEvent(tap);
        assertFalse(shadowOf(camera).hasRequestedAutoFocus());
        preview.setIsFocusReady(true);
        // Both conditions now hold, so the tap requests autofocus and clears the ready flag until
        // the camera answers.
        preview.onTouchEvent(tap);
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
    }
}
