/*
 * Writes the chosen flash mode under the camera screen's flash key in the default shared
 * preferences.
 */
package ralvonix.frontflashcamera.Extra;

import android.content.Context;
import android.preference.PreferenceManager;

import ralvonix.frontflashcamera.Fragement.CameraFragment;

/**
 * Keeps the camera settings in the app's shared preferences.
 */
public class CameraSettingPreferences {

    public static void saveCameraFlashMode(Context context, String cameraFlashMode) {
        // apply() commits in the background, so the caller does not wait for the disk.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(CameraFragment.CAMERA_FLASH_KEY, cameraFlashMode).apply();
    }
}
