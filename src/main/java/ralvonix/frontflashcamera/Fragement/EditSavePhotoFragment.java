package ralvonix.frontflashcamera.Fragement;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ralvonix.frontflashcamera.Extra.ImageParameters;
import ralvonix.frontflashcamera.R;

/**
 * Shows the photo just taken, turned upright and cut to the square that the camera screen showed,
 * and saves it on request. Back returns to the camera screen without saving.
 */
public class EditSavePhotoFragment extends Fragment {
    public static final String TAG = EditSavePhotoFragment.class.getSimpleName();
    private static final String BITMAP_KEY = "bitmap_byte_array";
    private static final String ROTATION_KEY = "rotation";

    /**
     * The covers leave the centred square of the preview in either orientation, so the photo's own
     * shape is all that the cut needs of the image parameters.
     */
    public static Fragment newInstance(byte[] bitmapByteArray, int rotation, ImageParameters parameters) {
        Bundle args = new Bundle();
        args.putByteArray(BITMAP_KEY, bitmapByteArray);
        args.putInt(ROTATION_KEY, rotation);
        Fragment fragment = new EditSavePhotoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_save_photo, container, false);
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        byte[] data = getArguments().getByteArray(BITMAP_KEY);
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.postRotate(getArguments().getInt(ROTATION_KEY));
        final Bitmap photo = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side, matrix, true);
        ((ImageView) view.findViewById(R.id.photo)).setImageBitmap(photo);
        view.findViewById(R.id.save_photo).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                savePicture(getActivity(), photo);
                getFragmentManager().popBackStack();
            }
        });
    }

    /**
     * Writes the bitmap as a JPEG into Pictures/app_name, the folder that the camera screen takes
     * its thumbnail from. Names are the time in milliseconds, so they sort oldest first.
     */
    public static void savePicture(Context context, Bitmap bitmap) {
        File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/" + context.getString(R.string.app_name));
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, System.currentTimeMillis() + ".jpg"))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.d(TAG, "Can't save photo " + e);
        }
    }
}
