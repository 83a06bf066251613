/*
 * Starts the launcher activity on the two cameras registered by CameraAppTest and checks the
 * camera screen it shows. It covers the chosen camera and the sizes, orientation, focus mode and
 * flash button it is given. It also covers the covers that cut the preview to a square, and
 * falling back to the back camera.
 */
package ralvonix.frontflashcamera.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import ralvonix.frontflashcamera.CameraAppTest;
import ralvonix.frontflashcamera.R;

public class CameraActivityTest extends CameraAppTest {

    @Test
    public void startShowsTheCameraScreenWithTheFrontCameraPreviewing() {
        CameraActivity activity = start();
        assertSame(cameraFragment().getView(), ((ViewGroup) activity.findViewById(R.id.fragment_container)).getChildAt(0));
        // Id 1 is the front camera registered in CameraAppTest.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera()).isPreviewing());
        Camera.Parameters params = camera().getParameters();
        assertEquals(640, params.getPreviewSize().width);
        assertEquals(800, params.getPictureSize().width);
        // A front camera mounted at 270 on an upright screen needs a display orientation of (360 -
        // 270) % 360 = 90.
        assertEquals(90, shadowOf(camera()).getDisplayOrientation());
        // The camera offers the flash mode "on", so the flash button shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.flash).getVisibility());
        // The covers grow to leave a square of the 3:4 preview.
        View preview = activity.findViewById(R.id.camera_preview_view);
        // For a 3:4 preview 480 wide and 640 tall this gives (640 - 480) / 2 = 80.
        int cover = (preview.getHeight() - preview.getWidth()) / 2;
        assertTrue(cover > 0);
        assertEquals(cover, activity.findViewById(R.id.cover_top_view).getHeight());
        assertEquals(cover, activity.findViewById(R.id.cover_bottom_view).getHeight());
    }

    @Test
    public void bestSizesStayWithinTheirWidthsAndContinuousFocusIsTakenWhereOffered() {
        Camera front = Camera.open(1);
        // A larger 1280x960 preview is offered, yet the chosen preview stays 640x480.
        shadowOf(front.getParameters()).addSupportedPreviewSize(1280, 960);
        shadowOf(front.getParameters()).setSupportedFocusModes("auto", "continuous-picture");
        // Released so that start can open camera 1 again.
        front.release();
        start();
        Camera.Parameters params = camera().getParameters();
        assertEquals(640, params.getPreviewSize().width);
        assertEquals(480, params.getPreviewSize().height);
        assertEquals("continuous-picture", params.getFocusMode());
    }

    @Test
    public void withoutAFrontCameraTheBackOneOpens() {
        // With no front camera feature reported, the screen opens camera 0.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("android.hardware.camera.front", false);
        start();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera()).isPreviewing());
    }
}
