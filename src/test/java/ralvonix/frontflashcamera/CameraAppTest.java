/*
 * Base class for the app's Robolectric tests. Before each test it registers a back camera (id 0,
 * mounted at 90) and a front camera (id 1, mounted at 270) and reports a front camera feature.
 * start builds and resumes the launcher activity, runs pending main-thread work and then fires the
 * preview surface callbacks. The other helpers reach the camera fragment, its open camera and
 * views through the activity held in controller.
 */
package ralvonix.frontflashcamera;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import ralvonix.frontflashcamera.Activity.CameraActivity;
import ralvonix.frontflashcamera.Fragement.CameraFragment;

/**
 * Runs the app as the device would: a back camera (id 0) and a front camera (id 1), the launcher
 * activity started, and the preview surface created.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CaptureCamera.class)
public abstract class CameraAppTest {
    /**
     * Set by start and read by every helper, so start must run before them.
     */
    protected ActivityController<CameraActivity> controller;

    @Before
    public void registerCameras() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        // Reported as present so that a test can turn it off and expect the back camera.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("android.hardware.camera.front", true);
    }

    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    protected CameraActivity start() {
        return start(new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class));
    }

    protected CameraActivity start(Intent intent) {
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        // Runs work posted to the main looper, such as fragment transactions, before the surface
        // callbacks fire.
        idle();
        // The fake surface does not call its callbacks on its own, so this stands in for the
        // system.
        surfaceCreated();
        return controller.get();
    }

    /** What the system does once the preview's surface exists. */
    protected void surfaceCreated() {
        SurfaceView preview = controller.get().findViewById(R.id.camera_preview_view);
        // Every callback registered on the preview's holder is told that the surface exists.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
    }

    protected CameraFragment cameraFragment() {
        return (CameraFragment) controller.get().getSupportFragmentManager().findFragmentByTag(CameraFragment.TAG);
    }

    protected Camera camera() {
        // Reads the fragment's private mCamera field by reflection; it is null while no camera is
        // open.
        return ReflectionHelpers.getField(cameraFragment(), "mCamera");
    }

    protected void click(int id) {
        controller.get().findViewById(id).performClick();
        // Idling after the click lets posted work finish before the test checks the result.
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static File photoFolder() {
        // Matches the folder savePicture writes to only while app_name is Camera.
        return new File(Environment.getExternalStorageDirectory(), "Pictures/Camera");
    }
}
