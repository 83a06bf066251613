/*
 * Drives the camera fragment through its views on the cameras set up by CameraAppTest. It covers
 * switching cameras, the flash and front flash controls, exposure, white balance and effect
 * buttons, tap to focus and links from a notification. It also covers the token broadcast, a
 * camera that cannot be opened, recreation, leaving and coming back, and an activity result. Each
 * check reads the fake camera's parameters or the views' state after click has run pending
 * main-thread work.
 */
package ralvonix.frontflashcamera.Fragement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import ralvonix.frontflashcamera.Activity.CameraActivity;
import ralvonix.frontflashcamera.Activity.CropActivity;
import ralvonix.frontflashcamera.CameraAppTest;
import ralvonix.frontflashcamera.R;

public class CameraFragmentTest extends CameraAppTest {

    /**
     * Looks up views in the running activity, the one the last start built.
     */
    private View find(int id) {
        return controller.get().findViewById(id);
    }

    private static int resId(android.graphics.drawable.Drawable drawable) {
        // The resource id a drawable was created from, so that icons can be compared by id.
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void switchCameraRestartsThePreviewOnTheOtherCamera() {
        start();
        // The first switch goes from the front camera to the back one (id 0), and the second goes
        // back to id 1.
        click(R.id.change_camera);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera()).isPreviewing());
        click(R.id.change_camera);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera()).isPreviewing());
        // The white view has a plain colour background.
        assertTrue(find(R.id.white).getBackground() instanceof ColorDrawable);
    }

    @Test
    public void flashButtonCyclesOffAndOnAndReappliesTheMode() {
        start();
        // The flash mode starts as "on", so the first click turns it off: label "Off", icon
        // ic_flash and camera mode "off".
        click(R.id.flash);
        assertEquals("Off", ((TextView) find(R.id.auto_flash_icon)).getText().toString());
        assertEquals(R.drawable.ic_flash, resId(((ImageView) find(R.id.flash_icon)).getDrawable()));
        assertEquals("off", camera().getParameters().getFlashMode());
        click(R.id.flash);
        assertEquals("On", ((TextView) find(R.id.auto_flash_icon)).getText().toString());
        assertEquals("on", camera().getParameters().getFlashMode());
    }

    @Test
    public void moreDropsThePopupWithTheFrontFlashToggleWhichTurnsItsOwnIcon() {
        start();
        // The white balance panel is opened first so that the test can see More hide it.
        click(R.id.wb_m);
        click(R.id.more);
        CameraFragment fragment = cameraFragment();
        assertTrue(fragment.pwindow.isShowing());
        assertEquals(View.GONE, find(R.id.ll_WB).getVisibility());
        View toggle = fragment.pwindow.getContentView();
        // The popup's content view is the front flash toggle itself.
        assertEquals(R.id.f_fl, toggle.getId());
        toggle.performClick();
        // Each click flips the toggle's icon between ic_flash_on and ic_flash.
        assertEquals(R.drawable.ic_flash_on, resId(toggle.findViewById(R.id.flash_icon_f).getBackground()));
        toggle.performClick();
        assertEquals(R.drawable.ic_flash, resId(toggle.findViewById(R.id.flash_icon_f).getBackground()));
        assertTrue(find(R.id.white).getBackground() instanceof ColorDrawable);
    }

    @Test
    public void exposureSeekBarSetsCompensationMinusThreeToThree() {
        start();
        click(R.id.brightness);
        assertEquals(View.VISIBLE, find(R.id.ll_seek).getVisibility());
        SeekBar seekBar = (SeekBar) find(R.id.seekBar);
        // Progress 6 gives +3 and progress 0 gives -3, i.e. compensation = progress - 3.
        seekBar.setProgress(6);
        assertEquals(3, camera().getParameters().getExposureCompensation());
        seekBar.setProgress(0);
        assertEquals(-3, camera().getParameters().getExposureCompensation());
    }

    @Test
    public void whiteBalanceAndEffectButtonsSetTheirModes() {
        start();
        click(R.id.wb_m);
        assertEquals(View.VISIBLE, find(R.id.ll_WB).getVisibility());
        int[] wbIds = {R.id.auto, R.id.daylight, R.id.incandesent, R.id.Florosent, R.id.cloudy};
        // Modes in the same order as the button ids above, as the camera names them.
        String[] wbModes = {"auto", "daylight", "incandescent", "fluorescent", "cloudy-daylight"};
        for (int i = 0; i < wbIds.length; i++) {
            click(wbIds[i]);
            assertEquals(wbModes[i], camera().getParameters().getWhiteBalance());
        }
        // Opening effects hides the white balance panel.
        click(R.id.effect);
        assertEquals(View.VISIBLE, find(R.id.horizontalScrollView1).getVisibility());
        assertEquals(View.GONE, find(R.id.ll_WB).getVisibility());
        int[] effectIds = {R.id.b, R.id.c, R.id.d, R.id.e, R.id.g, R.id.a};
        String[] effects = {"aqua", "mono", "blackboard", "negative", "sepia", "none"};
        for (int i = 0; i < effectIds.length; i++) {
            click(effectIds[i]);
            assertEquals(effects[i], camera().getParameters().getColorEffect());
        }
    }

    @Test
    public void tapOnTheRunningPreviewFocuses() {
        start();
        View preview = find(R.id.camera_preview_view);
        long now = SystemClock.uptimeMillis();
        // A DOWN before the UP makes the view receive the gesture; focus is asked for on UP.
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 50, 0));
        assertTrue(shadowOf(camera()).hasRequestedAutoFocus());
    }

    private Intent startFromNotification(String url) {
        // A notification start carries "From" and a JSON string whose AppURL names the link to
        // open.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)
                .putExtra("From", "NotiticationPage")
                .putExtra("NotificationJSONObject", "{\"AppURL\": \"" + url + "\"}");
        return shadowOf(start(intent)).getNextStartedActivity();
    }

    @Test
    public void notificationLinkOpensThePlayStoreOrTheLinkOrNothing() {
        assertEquals(Uri.parse("market://details?id=com.example.app"),
                startFromNotification("https://play.google.com/store/apps/details?id=com.example.app&hl=en").getData());
        Intent view = startFromNotification("https://example.com/page");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/page"), view.getData());
        // An empty link starts no activity.
        assertNull(startFromNotification(""));
    }

    @Test
    public void tokenBroadcastSetsRegidOfTheShownScreenOnly() {
        start();
        CameraFragment before = cameraFragment();
        // Recreating builds a new fragment; the broadcast is sent after it.
        controller.recreate();
        idle();
        LocalBroadcastManager.getInstance(controller.get()).sendBroadcast(new Intent("tokenReceiver").putExtra("token", "abc"));
        idle();
        assertEquals("abc", cameraFragment().regid);
        // The old fragment left the screen before the broadcast, so its regid stays empty.
        assertEquals("", before.regid);
    }

    /** A camera that another app holds: opening it fails, as on a device. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open(int cameraId) {
            // Opening any camera throws, as a device does when the camera is busy.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void aCameraThatCannotBeOpenedLeavesTheScreenWithoutAPreview() {
        start();
        // The screen still comes up; no camera is held and the capture button is still shown.
        assertNull(camera());
        assertEquals(View.VISIBLE, find(R.id.capture_image_button).getVisibility());
    }

    @Test
    public void recreateRestoresCameraFlashModeAndCovers() {
        start();
        // Switches to the back camera and turns the flash off, so both must survive recreation.
        click(R.id.change_camera);
        click(R.id.flash);
        int cover = find(R.id.cover_top_view).getHeight();
        controller.recreate();
        idle();
        assertTrue(cover > 0);
        // After recreation the covers' layout heights are restored from the saved size before any
        // new layout.
        assertEquals(cover, find(R.id.cover_top_view).getLayoutParams().height);
        assertEquals(cover, find(R.id.cover_bottom_view).getLayoutParams().height);
        assertEquals("Off", ((TextView) find(R.id.auto_flash_icon)).getText().toString());
        // The new preview surface has to be announced before the camera is opened again.
        surfaceCreated();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals("off", camera().getParameters().getFlashMode());
    }

    @Test
    public void leavingReleasesTheCameraAndSavesTheFlashModeAndReturningReopensIt() {
        start();
        Camera first = camera();
        // Pausing and stopping releases the camera and stores the flash mode, still "on".
        controller.pause().stop();
        assertTrue(shadowOf(first).isReleased());
        assertEquals("on", PreferenceManager.getDefaultSharedPreferences(controller.get())
                .getString(CameraFragment.CAMERA_FLASH_KEY, null));
        // Coming back opens a new camera object, which previews once the surface exists.
        controller.restart().resume();
        surfaceCreated();
        assertNotSame(first, camera());
        assertTrue(shadowOf(camera()).isPreviewing());
    }

    @Test
    public void resultOkForRequestOneOpensTheCropScreen() {
        start();
        // Request code 1 with RESULT_OK, even without data, opens the crop screen.
        cameraFragment().onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals(CropActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
