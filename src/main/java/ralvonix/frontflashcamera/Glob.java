package ralvonix.frontflashcamera;

import android.graphics.Bitmap;

/**
 * State shared between the screens: the camera screen keeps the newest photo's thumbnail here for
 * the crop screen.
 */
public class Glob {
    public static Bitmap thumbnail;
}
