package ralvonix.frontflashcamera;

import android.graphics.Bitmap;
import android.hardware.Camera;

import java.io.ByteArrayOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Test stand-in for the device's camera: Robolectric's camera never answers the four-argument
 * takePicture, so this one hands the JPEG callback a real 400x300 JPEG, as a device would.
 */
@Implements(Camera.class)
public class CaptureCamera extends ShadowCamera {
    @RealObject
    private Camera camera;

    public static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                               Camera.PictureCallback postview, Camera.PictureCallback jpegCallback) {
        jpegCallback.onPictureTaken(jpeg(400, 300), camera);
    }
}
