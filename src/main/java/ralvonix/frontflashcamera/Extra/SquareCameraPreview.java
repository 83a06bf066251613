package ralvonix.frontflashcamera.Extra;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

/**
 * The camera preview. It keeps the camera's 4:3 shape (3:4 upright), so that the covers leave a
 * true square, and a tap asks the camera to focus once the preview runs.
 */
public class SquareCameraPreview extends SurfaceView implements Camera.AutoFocusCallback {
    private Camera mCamera;
    private boolean mIsFocusReady;

    public SquareCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCamera(Camera camera) {
        this.mCamera = camera;
    }

    public void setIsFocusReady(boolean isFocusReady) {
        this.mIsFocusReady = isFocusReady;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            height = width * 4 / 3;
        } else {
            width = height * 4 / 3;
        }
        setMeasuredDimension(width, height);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // One focus request at a time: the flag comes back when the camera answers.
        if (event.getAction() == MotionEvent.ACTION_UP && this.mCamera != null && this.mIsFocusReady) {
            this.mIsFocusReady = false;
            this.mCamera.autoFocus(this);
        }
        return true;
    }

    public void onAutoFocus(boolean success, Camera camera) {
        this.mIsFocusReady = true;
    }
}
