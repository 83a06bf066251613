package ralvonix.frontflashcamera.Extra;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The preview's size and orientation and the size of the covers that leave a square of it. It is
 * kept across recreation and handed on with each photo.
 */
public class ImageParameters implements Parcelable {
    public static final Creator<ImageParameters> CREATOR = new Creator<ImageParameters>() {
        public ImageParameters createFromParcel(Parcel source) {
            return new ImageParameters(source);
        }

        public ImageParameters[] newArray(int size) {
            return new ImageParameters[size];
        }
    };
    public boolean mIsPortrait;
    public int mDisplayOrientation;
    public int mLayoutOrientation;
    public int mCoverHeight;
    public int mCoverWidth;
    public int mPreviewHeight;
    public int mPreviewWidth;

    public ImageParameters() {
    }

    private ImageParameters(Parcel in) {
        this.mIsPortrait = in.readByte() == 1;
        this.mDisplayOrientation = in.readInt();
        this.mLayoutOrientation = in.readInt();
        this.mCoverHeight = in.readInt();
        this.mCoverWidth = in.readInt();
        this.mPreviewHeight = in.readInt();
        this.mPreviewWidth = in.readInt();
    }

    public ImageParameters createCopy() {
        ImageParameters copy = new ImageParameters();
        copy.mIsPortrait = this.mIsPortrait;
        copy.mDisplayOrientation = this.mDisplayOrientation;
        copy.mLayoutOrientation = this.mLayoutOrientation;
        copy.mCoverHeight = this.mCoverHeight;
        copy.mCoverWidth = this.mCoverWidth;
        copy.mPreviewHeight = this.mPreviewHeight;
        copy.mPreviewWidth = this.mPreviewWidth;
        return copy;
    }

    /**
     * The size of each of the two covers: upright they take the height left above and below a
     * square of the preview, sideways the width left beside it.
     */
    public int calculateCoverWidthHeight() {
        if (isPortrait()) {
            return (this.mPreviewHeight - this.mPreviewWidth) / 2;
        }
        return (this.mPreviewWidth - this.mPreviewHeight) / 2;
    }

    public boolean isPortrait() {
        return this.mIsPortrait;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.mIsPortrait ? 1 : 0));
        dest.writeInt(this.mDisplayOrientation);
        dest.writeInt(this.mLayoutOrientation);
        dest.writeInt(this.mCoverHeight);
        dest.writeInt(this.mCoverWidth);
        dest.writeInt(this.mPreviewHeight);
        dest.writeInt(this.mPreviewWidth);
    }
}
