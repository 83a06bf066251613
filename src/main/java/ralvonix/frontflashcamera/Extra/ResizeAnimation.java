/*
 * Grows a cover from nothing to its final size: its height when the screen is upright, its width
 * when sideways. The size is read from the shared image parameters on every frame, and each frame
 * asks for a new layout.
 */
package ralvonix.frontflashcamera.Extra;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows a cover from nothing to its size: its height upright, its width sideways.
 */
public class ResizeAnimation extends Animation {
    private final View mView;
    /**
     * Read on each frame rather than copied, so mCoverHeight or mCoverWidth must be set before the
     * animation starts.
     */
    private final ImageParameters mImageParameters;

    public ResizeAnimation(View view, ImageParameters imageParameters) {
        this.mView = view;
        this.mImageParameters = imageParameters;
    }

    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (this.mImageParameters.isPortrait()) {
            // interpolatedTime runs from 0 to 1, so an 80-pixel cover is 40 pixels tall halfway
            // through.
            this.mView.getLayoutParams().height = (int) (this.mImageParameters.mCoverHeight * interpolatedTime);
        } else {
            this.mView.getLayoutParams().width = (int) (this.mImageParameters.mCoverWidth * interpolatedTime);
        }
        // Changing the layout params alone does not resize the view; the new layout applies them.
        this.mView.requestLayout();
    }

    public boolean willChangeBounds() {
        return true;
    }
}
