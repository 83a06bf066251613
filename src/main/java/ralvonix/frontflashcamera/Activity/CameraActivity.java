package ralvonix.frontflashcamera.Activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import ralvonix.frontflashcamera.Fragement.CameraFragment;
import ralvonix.frontflashcamera.R;

/**
 * The launcher activity: holds the camera screen, and the edit/save screen that replaces it.
 */
public class CameraActivity extends FragmentActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        // On recreate the fragment manager restores the camera screen itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, CameraFragment.newInstance(), CameraFragment.TAG).commit();
        }
    }
}
