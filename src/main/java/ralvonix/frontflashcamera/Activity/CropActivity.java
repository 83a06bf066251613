/*
 * Shows the photo kept in Glob.thumbnail and lets a drag mark a rectangle over it. The touch
 * listener keeps the marked rectangle in view coordinates and moves a red frame drawn on the
 * image's overlay to match it. The Crop button maps that rectangle back through the image matrix,
 * clips it to the photo and saves that part with EditSavePhotoFragment.savePicture, then closes.
 */
package ralvonix.frontflashcamera.Activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;

import ralvonix.frontflashcamera.Fragement.EditSavePhotoFragment;
import ralvonix.frontflashcamera.Glob;
import ralvonix.frontflashcamera.R;

/**
 * Shows the photo that the camera screen handed on in Glob. A drag marks a rectangle over it, and
 * Crop saves the marked part as a new photo.
 */
public class CropActivity extends Activity {
    /**
     * Marked rectangle in view coordinates, kept sorted so that left <= right and top <= bottom;
     * it is empty until the first touch.
     */
    private final Rect mMark = new Rect();
    /**
     * Where the current drag began; only ACTION_DOWN sets it, so MOVE and UP events stretch the
     * rectangle from this corner.
     */
    private int mStartX;
    private int mStartY;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        final ImageView image = (ImageView) findViewById(R.id.crop_image);
        image.setImageBitmap(Glob.thumbnail);
        final GradientDrawable frame = new GradientDrawable();
        frame.setStroke(4, Color.RED);
        // A drawable starts with empty bounds, so the frame stays invisible until a touch sets
        // them.
        image.getOverlay().add(frame);
        image.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mStartX = (int) event.getX();
                    mStartY = (int) event.getY();
                }
                mMark.set(mStartX, mStartY, (int) event.getX(), (int) event.getY());
                // Sorting lets a drag run up or left: from (60, 50) to (10, 20) gives (10, 20, 60,
                // 50) rather than a negative width.
                mMark.sort();
                frame.setBounds(mMark);
                return true;
            }
        });
        findViewById(R.id.crop_button).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Bitmap photo = Glob.thumbnail;
                if (photo == null) {
                    return;
                }
                // From the view's coordinates to the photo's, then kept within the photo.
                RectF marked = new RectF(mMark);
                Matrix toPhoto = new Matrix();
                // The image matrix maps photo pixels to view pixels, so its inverse takes the
                // marked rectangle into the photo's pixels.
                image.getImageMatrix().invert(toPhoto);
                toPhoto.mapRect(marked);
                Rect part = new Rect();
                marked.round(part);
                // Crop does nothing when the rectangle misses the photo or has no area, e.g. when
                // nothing was dragged and mMark is still (0, 0, 0, 0).
                if (!part.intersect(0, 0, photo.getWidth(), photo.getHeight()) || part.isEmpty()) {
                    return;
                }
                EditSavePhotoFragment.savePicture(CropActivity.this, Bitmap.createBitmap(photo, part.left, part.top, part.width(), part.height()));
                finish();
            }
        });
    }
}
