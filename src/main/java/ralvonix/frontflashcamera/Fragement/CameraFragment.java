/*
 * Runs a square camera screen. It opens a hardware camera into a SquareCameraPreview and lets the
 * user switch cameras and choose flash mode, white balance, colour effect and exposure. A capture
 * hands the JPEG bytes, a rotation and a copy of the ImageParameters to EditSavePhotoFragment. The
 * camera is opened in surfaceCreated, and in onResume below API 23, through getCamera, which
 * releases any earlier instance first; determineDisplayOrientation and setupCamera then configure
 * it, and onStop releases it. mCameraID, mFlashMode and mImageParameters survive recreation, and
 * mFlashMode drives both the camera's own flash and a white-screen flash for the front camera. On
 * create and resume the fragment also scans the app's Pictures folder and keeps a thumbnail of the
 * newest jpg in Glob.thumbnail.
 */
package ralvonix.frontflashcamera.Fragement;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ralvonix.frontflashcamera.Activity.CropActivity;
import ralvonix.frontflashcamera.Extra.CameraSettingPreferences;
import ralvonix.frontflashcamera.Extra.ImageParameters;
import ralvonix.frontflashcamera.Extra.ResizeAnimation;
import ralvonix.frontflashcamera.Extra.SquareCameraPreview;
import ralvonix.frontflashcamera.Glob;
import ralvonix.frontflashcamera.R;

/**
 * As the SurfaceHolder.Callback it learns when the preview surface exists, and as the
 * PictureCallback it receives the JPEG bytes of each shot in onPictureTaken.
 */
public class CameraFragment extends Fragment implements Callback, PictureCallback {
    public static final String CAMERA_FLASH_KEY = "flash_mode";
    public static final String CAMERA_ID_KEY = "camera_id";
    public static final String TAG = CameraFragment.class.getSimpleName();
    /**
     * Width caps passed to determineBestSize: the picture size is the widest 4:3 size at most 1280
     * pixels wide, and the preview size the widest at most 640.
     */
    private static final int PICTURE_SIZE_MAX_WIDTH = 1280;
    private static final int PREVIEW_SIZE_MAX_WIDTH = 640;
    public static Uri myURI;
    int[] colorEffectIcons;
    ImageView wh, pic;
    RelativeLayout rl;
    /**
     * Number of jpg files found by the last gallery scan, so count - 1 indexes the last entry of
     * imgList.
     */
    int count;
    String st;
    private Camera mCamera;
    private SurfaceHolder mSurfaceHolder;
    private ImageParameters mImageParameters;
    private CameraOrientationListener mOrientationListener;
    /**
     * Camera index handed to Camera.open: 1 when getFrontCameraID finds a front camera, 0 from
     * getBackCameraID. The capture handler treats 1 as the front camera.
     */
    private int mCameraID;
    Context mContext;
    /**
     * One of "auto", "on" or "off". It is applied to the camera in setupCamera when supported, and
     * for the front camera it also chooses the white-screen behaviour in the capture handler.
     */
    private String mFlashMode;
    private SquareCameraPreview mPreviewView;
    private ImageView activeIcon;
    ArrayList<String> imgList;
    Boolean flashEnabled;
    /**
     * Set true once a preview is running or a picture has arrived, and set false by each capture
     * and by stopCameraPreview, so takePicture never calls into the camera twice for one shot.
     */
    private boolean mIsSafeToTakePhoto = false;
    String regid = "";
    /**
     * Listens on the local broadcast action "tokenReceiver", registered in onViewCreated and
     * unregistered in onDestroyView.
     */
    BroadcastReceiver tokenReceiver = new BroadcastReceiver() {

        @Override

        public void onReceive(Context context, Intent intent) {


            String token = intent.getStringExtra("token");

            // Both branches copy the extra into regid, so an intent without "token" sets regid to
            // null.
            if (token != null) {

                regid = token;

            } else {

                regid = token;

            }
        }
    };
    LinearLayout ll_f;
    PopupWindow pwindow;

    /**
     * Fragments are recreated by the framework through this public no-argument constructor, so
     * setup that must survive recreation lives here or in onCreate, not in newInstance.
     */
    public CameraFragment() {
        this.colorEffectIcons = new int[]{R.drawable.img_none, R.drawable.img_aqua, R.drawable.img_mono, R.drawable.img_blackboard, R.drawable.img_negative, R.drawable.img_poster, R.drawable.img_sepia};
        this.flashEnabled = Boolean.valueOf(false);
    }

    public static Fragment newInstance() {
        return new CameraFragment();
    }

    /**
     * The orientation listener needs a Context, so it is built here. onViewCreated enables it and
     * onStop disables it.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        this.mOrientationListener = new CameraOrientationListener(context);
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A first creation starts on the front camera when the device has one, with flash "on". A
        // restored one reads back the three values written in onSaveInstanceState under the same
        // keys.
        if (savedInstanceState == null) {
            this.mCameraID = getFrontCameraID();
            this.mFlashMode = "on";
            this.mImageParameters = new ImageParameters();

        } else {
            this.mCameraID = savedInstanceState.getInt(CAMERA_ID_KEY);
            this.mFlashMode = savedInstanceState.getString(CAMERA_FLASH_KEY);
            this.mImageParameters = (ImageParameters) savedInstanceState.getParcelable("image_info");
        }
        // The gallery folder is external storage / Pictures / the app name. onResume repeats the
        // same scan.
        String path = Environment.getExternalStorageDirectory()
                .getPath() + "/" + "Pictures" + "/"
                + getResources().getString(R.string.app_name);

        imgList = new ArrayList<>();

        // imgList is rebuilt on each scan, so entries from an earlier scan never linger.
        if (imgList != null)
            imgList.clear();

        File mGalleryFolder = new File(path);
        if (mGalleryFolder.exists()) {
            // File.list() has no guaranteed order, so the names are sorted: with time-ordered
            // names the entry at count - 1 is the newest. count always equals imgList.size().
            String[] FileList = mGalleryFolder.list();
            Arrays.sort(FileList);
            count = 0;
            for (String file : FileList) {

                File aFile = new File(mGalleryFolder.getPath() + "/"
                        + file);

                // The test is a case-sensitive suffix match: "a.jpg" is kept, while "a.jpeg" and
                // "a.JPG" are skipped.
                if (aFile.getName().endsWith("jpg")) {
                    imgList.add(aFile.getPath());
                    count++;
                }
            }

        }
        if (!imgList.isEmpty()) {
            Bitmap thumbImage, thumbnail;
            // With three jpgs in sorted order, count is 3, so index 2, the last name in that
            // order, is decoded.
            thumbImage = BitmapFactory.decodeFile(imgList.get(count - 1));
            // Stores a 100x100 thumbnail of that newest jpg in Glob.thumbnail.
            thumbnail = Bitmap.createScaledBitmap(thumbImage, 100, 100, false);
            Glob.thumbnail = thumbnail;

        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cam_display, container, false);
    }

    /**
     * Wires every control on the cam_display layout. Listeners that change camera parameters read
     * mCamera when clicked, so they work on whichever camera is open at that moment.
     */
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mOrientationListener.enable();

        // Registered here and unregistered in onDestroyView, so the receiver lives exactly as long
        // as the view.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(tokenReceiver,
                new IntentFilter("tokenReceiver"));
        Intent intent = getActivity().getIntent();

        // A launch from a notification carries a JSON string whose "AppURL" is opened as soon as
        // the view is created.
        if (intent != null && intent.hasExtra("From") && intent.getStringExtra("From").equals("NotiticationPage")) {
            try {
                JSONObject jsonObject = new JSONObject(intent.getStringExtra("NotificationJSONObject"));
                if (!jsonObject.getString("AppURL").equals("")) {
                    if (jsonObject.getString("AppURL").contains("play.google.com")) {
                        String link = jsonObject.getString("AppURL");
                        String appID = link.split("=")[1];
                        appID = appID.split("&")[0];
                        this.shareApp(appID);
                    } else {
                        // Any other non-empty URL is handed to whatever activity handles
                        // ACTION_VIEW for it.
                        Intent viewIntent =
                                new Intent("android.intent.action.VIEW",
                                        Uri.parse(jsonObject.getString("AppURL")));
                        startActivity(viewIntent);
                    }
                }

            } catch (JSONException | ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }


        this.mPreviewView = (SquareCameraPreview) view.findViewById(R.id.camera_preview_view);


        // Registering this fragment as the surface callback is what later triggers surfaceCreated,
        // and with it the first camera open.
        this.mPreviewView.getHolder().addCallback(this);
        wh = (ImageView) view.findViewById(R.id.white1);
        rl = (RelativeLayout) view.findViewById(R.id.rl);
        final View topCoverView = view.findViewById(R.id.cover_top_view);
        final View btnCoverView = view.findViewById(R.id.cover_bottom_view);
        // Configuration orientation 1 is portrait. The flag tells the cover code whether to size
        // covers by height or by width.
        this.mImageParameters.mIsPortrait = getResources().getConfiguration().orientation == 1;
        // On a first creation the preview has no size yet, so the covers are sized once the first
        // layout pass reports real dimensions. After that the listener removes itself, so later
        // layouts do not animate again.
        if (savedInstanceState == null) {
            ViewTreeObserver observer = this.mPreviewView.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
                @SuppressLint("NewApi")
                public void onGlobalLayout() {
                    CameraFragment.this.mImageParameters.mPreviewWidth = CameraFragment.this.mPreviewView.getWidth();
                    CameraFragment.this.mImageParameters.mPreviewHeight = CameraFragment.this.mPreviewView.getHeight();
                    // Top and bottom covers share a single value used as both height and width.
                    // The layout branch picks which dimension applies.
                    CameraFragment.this.mImageParameters.mCoverHeight = CameraFragment.this.mImageParameters.mCoverWidth = CameraFragment.this.mImageParameters.calculateCoverWidthHeight();
                    CameraFragment.this.resizeTopAndBtmCover(topCoverView, btnCoverView);
                    // API 16 introduced the name removeOnGlobalLayoutListener. Older releases only
                    // have removeGlobalOnLayoutListener.
                    if (VERSION.SDK_INT >= 16) {
                        CameraFragment.this.mPreviewView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        CameraFragment.this.mPreviewView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });

        } else if (this.mImageParameters.isPortrait()) {
            topCoverView.getLayoutParams().height = this.mImageParameters.mCoverHeight;
            btnCoverView.getLayoutParams().height = this.mImageParameters.mCoverHeight;
        } else {
            topCoverView.getLayoutParams().width = this.mImageParameters.mCoverWidth;
            btnCoverView.getLayoutParams().width = this.mImageParameters.mCoverWidth;
        }


        // The thumbnail image opens CropActivity through CropClickListener.
        pic = (ImageView) view.findViewById(R.id.imageView1);
        CropClickListener cropToClick = new CropClickListener();
        pic.setOnClickListener(cropToClick);

        final ImageView wb = (ImageView) view.findViewById(R.id.wb_m);
        final ImageView bri = (ImageView) view.findViewById(R.id.brightness);
        final ImageView effect = (ImageView) view.findViewById(R.id.effect);
        final LinearLayout wb_main = (LinearLayout) view.findViewById(R.id.ll_WB);
        final LinearLayout seek_main = (LinearLayout) view.findViewById(R.id.ll_seek);
        final HorizontalScrollView hr_main = (HorizontalScrollView) view.findViewById(R.id.horizontalScrollView1);
        ll_f = (LinearLayout) view.findViewById(R.id.f_fl);
        final ImageView whiteView = (ImageView) view.findViewById(R.id.white);
        ImageView fl = (ImageView) view.findViewById(R.id.flash_icon_f);
        // The front-flash toggle row leaves the layout for the More button's popup.
        ((ViewGroup) ll_f.getParent()).removeView(ll_f);
        // ll_f is detached from its parent first because a view can have only one parent, and the
        // popup needs to become its parent.
        pwindow = new PopupWindow(ll_f, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final ImageView img1 = (ImageView) view.findViewById(R.id.auto);
        final ImageView img2 = (ImageView) view.findViewById(R.id.daylight);
        final ImageView img3 = (ImageView) view.findViewById(R.id.incandesent);
        final ImageView img4 = (ImageView) view.findViewById(R.id.Florosent);
        final ImageView img5 = (ImageView) view.findViewById(R.id.cloudy);
        final ImageView img6 = (ImageView) view.findViewById(R.id.a);
        final ImageView img7 = (ImageView) view.findViewById(R.id.b);
        final ImageView img8 = (ImageView) view.findViewById(R.id.c);
        final ImageView img9 = (ImageView) view.findViewById(R.id.d);
        final ImageView img10 = (ImageView) view.findViewById(R.id.e);
        final ImageView img13 = (ImageView) view.findViewById(R.id.g);

        final SeekBar SeekEx = (SeekBar) view.findViewById(R.id.seekBar);
        ImageView more = (ImageView) view.findViewById(R.id.more);
        // The More button closes the white-balance, effect and exposure panels, resets the effect
        // icon to unpressed, and drops down the flash-toggle popup 20 pixels below itself. It is
        // outside-touchable, so a tap elsewhere dismisses it.
        more.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                effect.setBackgroundResource(R.drawable.ic_color);
                // Each panel button shows its own panel and hides the others.
                wb_main.setVisibility(View.GONE);
                hr_main.setVisibility(View.GONE);
                seek_main.setVisibility(View.INVISIBLE);
                SeekEx.setVisibility(View.INVISIBLE);
                pwindow.setFocusable(true);
                // -2 is the platform's WRAP_CONTENT, so the popup sizes itself to ll_f.
                pwindow.setWindowLayoutMode(-2, -2);
                pwindow.setOutsideTouchable(true);
                pwindow.showAsDropDown(v, 0, 20);


            }
        });

        // Progress 3 is the middle of 0..6, exposure 0. The listener is attached only afterwards,
        // so this initial value never calls into a camera that may not be open yet.
        SeekEx.setProgress(3);
        SeekEx.setMax(6);
        SeekEx.setOnSeekBarChangeListener(new ExposureSeekListener());
        wb.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                effect.setBackgroundResource(R.drawable.ic_color);
                wb_main.setVisibility(View.VISIBLE);
                hr_main.setVisibility(View.GONE);
                seek_main.setVisibility(View.INVISIBLE);
                SeekEx.setVisibility(View.INVISIBLE);
            }
        });

        // Hiding and then showing the same views leaves the exposure bar visible, with the other
        // two panels gone.
        bri.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                effect.setBackgroundResource(R.drawable.ic_color);
                SeekEx.setVisibility(View.INVISIBLE);
                seek_main.setVisibility(View.INVISIBLE);
                wb_main.setVisibility(View.GONE);
                hr_main.setVisibility(View.GONE);
                seek_main.setVisibility(View.VISIBLE);
                SeekEx.setVisibility(View.VISIBLE);
            }
        });

        // Only this panel button switches the effect icon to its pressed drawable. The others
        // switch it back.
        effect.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                effect.setBackgroundResource(R.drawable.ic_color_press);
                wb_main.setVisibility(View.GONE);
                hr_main.setVisibility(View.VISIBLE);
                seek_main.setVisibility(View.INVISIBLE);
                SeekEx.setVisibility(View.INVISIBLE);
            }
        });
        this.activeIcon = (ImageView) view.findViewById(R.id.change_camera);
        // Toggles between ids 1 and 0 and reopens the camera through restartPreview. Only the
        // switch towards the front camera changes the button's drawable.
        this.activeIcon.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (CameraFragment.this.mCameraID == 1) {
                    CameraFragment.this.mCameraID = CameraFragment.this.getBackCameraID();
                } else {
                    v.setBackgroundResource(R.drawable.camera);
                    CameraFragment.this.mCameraID = CameraFragment.this.getFrontCameraID();
                }
                CameraFragment.this.restartPreview();
            }
        });


        // Flips flashEnabled and swaps the drawable on the fl icon inside the popup.
        ll_f.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (flashEnabled) {
                    flashEnabled = false;
                    fl.setBackgroundResource(R.drawable.ic_flash);


                } else {
                    fl.setBackgroundResource(R.drawable.ic_flash_on);
                    flashEnabled = true;

                }

            }
        });
        // Each white-balance button reads the live parameters, changes one value and writes them
        // all back, so colour effect, exposure and flash are kept. mCamera must be open when it is
        // clicked.
        img1.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Camera.Parameters parameters = mCamera.getParameters();

                st = "auto";
                parameters.setWhiteBalance(st);

                mCamera.setParameters(parameters);
            }
        });
        img2.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Camera.Parameters parameters = mCamera.getParameters();
                st = "warm-fluorescent";
                parameters.setWhiteBalance("daylight");

                mCamera.setParameters(parameters);
            }
        });
        img3.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Camera.Parameters parameters = mCamera.getParameters();
                st = "incandescent";
                parameters.setWhiteBalance("incandescent");

                mCamera.setParameters(parameters);
            }
        });
        img4.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Camera.Parameters parameters = mCamera.getParameters();

                parameters.setWhiteBalance("fluorescent");

                mCamera.setParameters(parameters);
            }
        });
        img5.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Camera.Parameters parameters = mCamera.getParameters();

                parameters.setWhiteBalance("cloudy-daylight");

                mCamera.setParameters(parameters);
            }
        });

        // The colour-effect buttons follow the same read, change, write pattern with
        // setColorEffect, one effect name per button.
        img6.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Camera.Parameters parameters = mCamera.getParameters();
                parameters.setColorEffect("none");
                mCamera.setParameters(parameters);

            }

        });
        img7.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Camera.Parameters parameters = mCamera.getParameters();
                parameters.setColorEffect("aqua");
                mCamera.setParameters(parameters);


            }

        });
        img8.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Camera.Parameters parameters = mCamera.getParameters();
                parameters.setColorEffect("mono");
                mCamera.setParameters(parameters);


            }

        });
        img9.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Camera.Parameters parameters = mCamera.getParameters();
                parameters.setColorEffect("blackboard");
                mCamera.setParameters(parameters);


            }

        });
        img10.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Camera.Parameters parameters = mCamera.getParameters();
                parameters.setColorEffect("negative");
                mCamera.setParameters(parameters);


            }

        });
        img13.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Camera.Parameters parameters = mCamera.getParameters();
                parameters.setColorEffect("sepia");
                mCamera.setParameters(parameters);
            }
        });
        // Cycles auto → on, on → off and off → on, so after the first tap "auto" is never chosen
        // again from here. Both the label and the camera parameters are refreshed.
        view.findViewById(R.id.flash).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (CameraFragment.this.mFlashMode.equalsIgnoreCase("auto")) {
                    CameraFragment.this.mFlashMode = "on";
                } else if (CameraFragment.this.mFlashMode.equalsIgnoreCase("on")) {
                    CameraFragment.this.mFlashMode = "off";
                } else if (CameraFragment.this.mFlashMode.equalsIgnoreCase("off")) {
                    CameraFragment.this.mFlashMode = "on";
                }
                CameraFragment.this.setupFlashMode();
                // setupCamera also hides this button when the current camera does not list
                // mFlashMode among its supported flash modes.
                CameraFragment.this.setupCamera();
            }
        });
        // Sets the flash label to match the mFlashMode chosen in onCreate before any tap.
        setupFlashMode();
        // activeIcon is read by the listeners when they are clicked, not when they are attached.
        // From here on, the capture handler acts on this white view.
        this.activeIcon = whiteView;
        ((ImageView) view.findViewById(R.id.capture_image_button)).setOnClickListener(new OnClickListener() {
            // Hides the exposure bar, then chooses how to shoot. The front camera (id 1) uses the
            // screen as a flash, and any other camera shoots at once with its own flash parameter.
            public void onClick(View v) {

                seek_main.setVisibility(View.INVISIBLE);
                SeekEx.setVisibility(View.INVISIBLE);
                if (CameraFragment.this.mCameraID == 1) {

                    LayoutParams layout = CameraFragment.this.getActivity().getWindow().getAttributes();

                    // Overrides this window's screen brightness before the white view is shown, so
                    // the white view below is as bright as the window allows.
                    layout.screenBrightness = 100f;
                    CameraFragment.this.getActivity().getWindow().setAttributes(layout);


                    if ("auto".equalsIgnoreCase(CameraFragment.this.mFlashMode)) {
                        CameraFragment.this.activeIcon.setVisibility(View.VISIBLE);
                        CameraFragment.this.activeIcon.setBackgroundColor(-1);


                    } else if ("on".equalsIgnoreCase(CameraFragment.this.mFlashMode)) {
                        // For "on", the white full-screen view (-1 is opaque white) and rl become
                        // visible at once. The shot itself waits 1500 ms on the main thread, which
                        // is when the runnable below runs.
                        CameraFragment.this.activeIcon.setVisibility(View.VISIBLE);
                        CameraFragment.this.activeIcon.setBackgroundColor(-1);
                        wh.setVisibility(View.INVISIBLE);
                        rl.setVisibility(View.VISIBLE);
                        Handler mHandler = new Handler();

                        // The delayed runnable keeps its own reference to the white view so it
                        // does not depend on activeIcon at run time.
                        final ImageView imageView = CameraFragment.this.activeIcon;
                        // Front "flash": show the white screen, then capture after a delay
                        mHandler.postDelayed(new Runnable() {
                            public void run() {


                                imageView.setVisibility(View.VISIBLE);
                                imageView.setBackgroundColor(-1);

                                wh.setVisibility(View.VISIBLE);
                                takePicture();
                            }
                        }, 1500);

                    } else if ("off".equalsIgnoreCase(CameraFragment.this.mFlashMode)) {

                        // With "off" the white view is hidden and the picture is taken
                        // immediately.
                        CameraFragment.this.activeIcon.setVisibility(View.GONE);
                        CameraFragment.this.activeIcon.setBackgroundColor(-1);
                        takePicture();

                    }

                    // This second chain runs synchronously right after the first, long before the
                    // 1500 ms runnable fires. For "on" the white view is hidden here, and the
                    // runnable makes it visible again just before takePicture.
                    if ("auto".equalsIgnoreCase(CameraFragment.this.mFlashMode)) {


                        CameraFragment.this.activeIcon.setVisibility(View.GONE);
                        CameraFragment.this.activeIcon.setBackgroundColor(-1);


                    } else if ("on".equalsIgnoreCase(CameraFragment.this.mFlashMode)) {

                        CameraFragment.this.activeIcon.setVisibility(View.GONE);
                        CameraFragment.this.activeIcon.setBackgroundColor(-1);

                    } else if ("off".equalsIgnoreCase(CameraFragment.this.mFlashMode)) {

                        CameraFragment.this.activeIcon.setVisibility(View.GONE);
                        CameraFragment.this.activeIcon.setBackgroundColor(-1);

                    }
                } else {
                    // The back camera relies on the flash mode already set on the camera in
                    // setupCamera.
                    takePicture();
                }
            }
        });
    }

    /**
     * Shows the text and icon for mFlashMode. getView is null before onCreateView returns and
     * after the view is destroyed, and then nothing is updated. A mode other than the three names
     * leaves the label unchanged.
     */
    private void setupFlashMode() {
        View view = getView();
        if (view != null) {
            TextView autoFlashIcon = (TextView) view.findViewById(R.id.auto_flash_icon);
            ImageView FlashIcon = (ImageView) view.findViewById(R.id.flash_icon);
            if ("auto".equalsIgnoreCase(this.mFlashMode)) {
                autoFlashIcon.setText("Auto");
                FlashIcon.setImageResource(R.drawable.ic_flash_auto);
            } else if ("on".equalsIgnoreCase(this.mFlashMode)) {
                autoFlashIcon.setText("On");
                FlashIcon.setImageResource(R.drawable.ic_flash_on);
            } else if ("off".equalsIgnoreCase(this.mFlashMode)) {
                autoFlashIcon.setText("Off");
                FlashIcon.setImageResource(R.drawable.ic_flash);
            }
        }
    }

    /**
     * These keys are the ones onCreate reads back. mImageParameters is stored as a Parcelable, so
     * cover sizes and orientation flags survive rotation.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CAMERA_ID_KEY, this.mCameraID);
        outState.putString(CAMERA_FLASH_KEY, this.mFlashMode);
        outState.putParcelable("image_info", this.mImageParameters);
    }

    /**
     * Animates both covers to the size held in mImageParameters over 800 ms with an ease-in-out
     * curve. Each cover gets its own ResizeAnimation.
     */
    private void resizeTopAndBtmCover(View topCover, View bottomCover) {
        ResizeAnimation resizeTopAnimation = new ResizeAnimation(topCover, this.mImageParameters);
        resizeTopAnimation.setDuration(800);
        resizeTopAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        topCover.startAnimation(resizeTopAnimation);
        ResizeAnimation resizeBtmAnimation = new ResizeAnimation(bottomCover, this.mImageParameters);
        resizeBtmAnimation.setDuration(800);
        resizeBtmAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        bottomCover.startAnimation(resizeBtmAnimation);
    }

    /**
     * Releases any open camera before opening the requested one, because the old Camera would
     * otherwise stay held. If open fails, the exception is logged and mCamera stays null, which
     * startCameraPreview then checks.
     */
    private void getCamera(int cameraID) {
        try {
            releaseCameraAndPreview();
            this.mCamera = Camera.open(cameraID);
            this.mPreviewView.setCamera(this.mCamera);
        } catch (Exception e) {
            Log.d(TAG, "Can't open camera with id " + cameraID);
            e.printStackTrace();
        }
    }

    /**
     * The preview view drops its camera reference before the camera is released, so it never holds
     * a released Camera.
     */
    private void releaseCameraAndPreview() {
        this.mPreviewView.setCamera(null);
        if (this.mCamera != null) {
            this.mCamera.release();
            this.mCamera = null;
        }
    }

    /**
     * Stops and releases the current camera, then opens mCameraID and starts the preview again. It
     * is used for camera switches and for reopening in onResume.
     */
    private void restartPreview() {
        if (this.mCamera != null) {
            stopCameraPreview();
            this.mCamera.release();
            this.mCamera = null;
        }
        getCamera(this.mCameraID);
        startCameraPreview();
    }

    private void startCameraPreview() {
        // When getCamera could not open the camera there is no preview to start.
        if (this.mCamera == null) {
            return;
        }
        // Display orientation is set before the parameters and before startPreview, and the
        // preview display must be attached before startPreview. mSurfaceHolder comes from
        // surfaceCreated.
        determineDisplayOrientation();
        setupCamera();
        try {
            this.mCamera.setPreviewDisplay(this.mSurfaceHolder);
            if (this.mCamera != null) {
                this.mCamera.startPreview();
                // Capture and tap-to-focus become available only after the preview is actually
                // running.
                setSafeToTakePhoto(true);
                setCameraFocusReady(true);
            }
        } catch (IOException e) {
            Log.d(TAG, "Can't start camera preview due to IOException " + e);
            e.printStackTrace();
        }
    }

    /**
     * The flags are cleared first, so no capture or focus request reaches a camera whose preview
     * is stopping. Callers check mCamera for null before calling this.
     */
    private void stopCameraPreview() {
        setSafeToTakePhoto(false);
        setCameraFocusReady(false);
        this.mCamera.stopPreview();
        this.mPreviewView.setCamera(null);
    }

    private void setSafeToTakePhoto(boolean isSafeToTakePhoto) {
        this.mIsSafeToTakePhoto = isSafeToTakePhoto;
    }

    private void setCameraFocusReady(boolean isFocusReady) {
        if (this.mPreviewView != null) {
            this.mPreviewView.setIsFocusReady(isFocusReady);
        }
    }

    /**
     * Combines the display rotation (rotation codes 0..3 map to 0, 90, 180 and 270 degrees) with
     * the sensor's mounting angle from CameraInfo to get the preview rotation.
     */
    private void determineDisplayOrientation() {
        CameraInfo cameraInfo = new CameraInfo();
        Camera.getCameraInfo(this.mCameraID, cameraInfo);
        int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        int displayOrientation;
        switch (rotation) {
            case 0:
                degrees = 0;
                break;
            case 1:
                degrees = 90;
                break;
            case 2:
                degrees = 180;
                break;
            case 3:
                degrees = 270;
                break;
        }
        // Front example: sensor 270 with display rotation 0 gives (360 - 270) % 360 = 90. Back
        // example: sensor 90 with rotation 1 (90 degrees) gives (90 - 90 + 360) % 360 = 0.
        if (cameraInfo.facing == 1) {
            // Front camera preview is mirrored
            displayOrientation = (360 - (cameraInfo.orientation + degrees) % 360) % 360;
        } else {
            displayOrientation = ((cameraInfo.orientation - degrees) + 360) % 360;
        }
        // Both values are stored in mImageParameters, which travels with the captured photo to
        // EditSavePhotoFragment.
        this.mImageParameters.mDisplayOrientation = displayOrientation;
        this.mImageParameters.mLayoutOrientation = degrees;
        this.mCamera.setDisplayOrientation(this.mImageParameters.mDisplayOrientation);
    }

    /**
     * Applies the chosen preview and picture sizes, continuous autofocus when the camera supports
     * it, and the flash mode, all in one setParameters call.
     */
    private void setupCamera() {
        Parameters params = this.mCamera.getParameters();
        Size bestPreviewSize = determineBestPreviewSize(params);
        Size bestPictureSize = determineBestPictureSize(params);
        params.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
        params.setPictureSize(bestPictureSize.width, bestPictureSize.height);
        // Cameras that lack "continuous-picture" keep their default focus mode.
        if (params.getSupportedFocusModes().contains("continuous-picture")) {
            params.setFocusMode("continuous-picture");
        }
        // getView must be non-null here, which holds while the fragment's view exists.
        View changeCameraFlashModeBtn = getView().findViewById(R.id.flash);
        List<String> flashModes = params.getSupportedFlashModes();
        // Front cameras often report no flash modes (a null list). Then the hardware flash button
        // is hidden, and mFlashMode is left for the white-screen flash.
        if (flashModes == null || !flashModes.contains(this.mFlashMode)) {
            changeCameraFlashModeBtn.setVisibility(View.GONE);
        } else {
            params.setFlashMode(this.mFlashMode);
            changeCameraFlashModeBtn.setVisibility(View.VISIBLE);
        }
        this.mCamera.setParameters(params);
    }

    private Size determineBestPreviewSize(Parameters parameters) {
        return determineBestSize(parameters.getSupportedPreviewSizes(), PREVIEW_SIZE_MAX_WIDTH);
    }

    private Size determineBestPictureSize(Parameters parameters) {
        return determineBestSize(parameters.getSupportedPictureSizes(), PICTURE_SIZE_MAX_WIDTH);
    }

    /**
     * Keeps the widest size that is roughly 4:3 and no wider than widthThreshold. Example with
     * threshold 640: among 1280x960, 640x480 and 320x240, 640x480 wins, since 1280 is too wide and
     * 320 is narrower.
     */
    private Size determineBestSize(List<Size> sizes, int widthThreshold) {
        Size bestSize = null;
        int numOfSizes = sizes.size();
        for (int i = 0; i < numOfSizes; i++) {
            Size s = (Size) sizes.get(i);
            boolean isDesireRatio;
            // Integer division compares width/4 with height/3. 640x480 gives 160 and 160 and
            // matches, while 1280x720 gives 320 and 240 and does not. Sizes within a few pixels of
            // 4:3 also pass.
            if (s.width / 4 == s.height / 3) {
                isDesireRatio = true;
            } else {
                isDesireRatio = false;
            }
            boolean isBetterSize;
            // Among 4:3 sizes, keeps the widest one.
            if (bestSize == null || s.width > bestSize.width) {
                isBetterSize = true;
            } else {
                isBetterSize = false;
            }
            boolean isInBounds;
            // Only sizes no wider than widthThreshold are in bounds.
            if (isDesireRatio && isBetterSize && s.width <= widthThreshold) {
                isInBounds = true;
            } else {
                isInBounds = false;
            }
            if (isInBounds) {
                bestSize = s;
            }
        }
        // When nothing qualifies, the last entry of the camera's list is used, so the list must
        // not be empty.
        if (bestSize == null) {
            Log.d(TAG, "cannot find the best camera size");
            bestSize = (Size) sizes.get(sizes.size() - 1);
        }
        return bestSize;
    }

    /**
     * The feature check only tells whether a front camera exists. The id 1 returned here is passed
     * straight to Camera.open.
     */
    private int getFrontCameraID() {
        PackageManager pm = getActivity().getPackageManager();
        if (pm.hasSystemFeature("android.hardware.camera.front")) {
            return 1;
        }
        return getBackCameraID();
    }

    private int getBackCameraID() {
        return 0;
    }

    /**
     * The flag is cleared before takePicture, so a second tap before onPictureTaken does nothing.
     * The device orientation at the moment of the tap is remembered for getPhotoRotation.
     */
    private void takePicture() {
        if (this.mIsSafeToTakePhoto) {
            setSafeToTakePhoto(false);
            this.mOrientationListener.rememberOrientation();
            // Shutter, raw and postview callbacks are null, so only the JPEG reaches
            // onPictureTaken.
            this.mCamera.takePicture(null, null, null, this);
        }
    }

    /**
     * Rescans the gallery, so a photo saved while away becomes the new thumbnail.
     */
    public void onResume() {

        super.onResume();
        String path = Environment.getExternalStorageDirectory()
                .getPath() + "/" + "Pictures" + "/"
                + getResources().getString(R.string.app_name);

        imgList = new ArrayList<>();


        File mGalleryFolder = new File(path);
        if (mGalleryFolder.exists()) {
            String[] FileList = mGalleryFolder.list();
            Arrays.sort(FileList);
            count = 0;
            for (String file : FileList) {

                File aFile = new File(mGalleryFolder.getPath() + "/"
                        + file);

                if (aFile.getName().endsWith("jpg")) {
                    imgList.add(aFile.getPath());
                    count++;
                }
            }

        }
        if (!imgList.isEmpty()) {
            Bitmap thumbImage, thumbnail;
            thumbImage = BitmapFactory.decodeFile(imgList.get(count - 1));
            thumbnail = Bitmap.createScaledBitmap(thumbImage, 100, 100, false);
            Glob.thumbnail = thumbnail;

        }
        // Below API 23 the camera is reopened here when onStop released it. Otherwise opening
        // happens in surfaceCreated.
        if (this.mCamera == null && VERSION.SDK_INT < 23) {
            restartPreview();
        }
    }

    /**
     * Releases the camera so other apps can use it while this screen is stopped, and hands
     * mFlashMode to CameraSettingPreferences.saveCameraFlashMode.
     */
    public void onStop() {
        super.onStop();
        this.mOrientationListener.disable();
        if (this.mCamera != null) {
            stopCameraPreview();
            this.mCamera.release();
            this.mCamera = null;
        }
        CameraSettingPreferences.saveCameraFlashMode(getActivity(), this.mFlashMode);
    }

    /**
     * The token receiver registered in onViewCreated goes with the view.
     */
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(tokenReceiver);
    }

    /**
     * The holder is stored before startCameraPreview, which attaches it as the preview display.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        this.mSurfaceHolder = holder;
        getCamera(this.mCameraID);
        startCameraPreview();
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * -1 is Activity.RESULT_OK. Request 1 then opens CropActivity, other request codes go to the
     * superclass, and results that are not OK are dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == -1) {
            switch (requestCode) {
                case 1:
                    startActivity(new Intent(getActivity(), CropActivity.class));
                    return;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
            }
        }
    }

    /**
     * The editor replaces this fragment in fragment_container and is put on the back stack, so
     * Back returns to the camera. It receives a copy of mImageParameters, so later changes here do
     * not reach it.
     */
    public void onPictureTaken(byte[] data, Camera camera) {
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, EditSavePhotoFragment.newInstance(data, getPhotoRotation(), this.mImageParameters.createCopy()), EditSavePhotoFragment.TAG).addToBackStack(null).commit();

        // Re-allows capture now that the earlier picture has been delivered.
        setSafeToTakePhoto(true);
    }

    /**
     * Turns the device orientation remembered at the tap into a rotation for the JPEG. Front,
     * sensor 270, device 90: (270 - 90 + 360) % 360 = 180. Back, sensor 90, device 90: (90 + 90) %
     * 360 = 180.
     */
    private int getPhotoRotation() {
        int orientation = this.mOrientationListener.getRememberedNormalOrientation();
        CameraInfo info = new CameraInfo();
        Camera.getCameraInfo(this.mCameraID, info);
        if (info.facing == 1) {
            return ((info.orientation - orientation) + 360) % 360;
        }
        return (info.orientation + orientation) % 360;
    }

    public void shareApp(String appID) {

        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + appID)));

    }

    /**
     * Keeps the device orientation snapped to 0, 90, 180 or 270, and keeps a second copy frozen at
     * capture time so that the rotation matches the moment of the tap, not when the JPEG arrives.
     */
    private static class CameraOrientationListener extends OrientationEventListener {
        private int mCurrentNormalizedOrientation;
        private int mRememberedNormalOrientation;

        public CameraOrientationListener(Context context) {
            // The second argument is the sensor rate passed through to OrientationEventListener.
            super(context, 3);
        }

        public void onOrientationChanged(int orientation) {
            // -1 is ORIENTATION_UNKNOWN (for example a phone lying flat). It is ignored, so the
            // last known orientation is kept.
            if (orientation != -1) {
                this.mCurrentNormalizedOrientation = normalize(orientation);
            }
        }

        /**
         * Snaps to the nearest quarter turn with 45-degree borders: 30 and 316 give 0, 100 gives
         * 90, 200 gives 180, 300 gives 270. The border itself goes to the lower band, for example
         * 45 gives 0 and 135 gives 90.
         */
        private int normalize(int degrees) {
            if (degrees > 315 || degrees <= 45) {
                return 0;
            }
            if (degrees > 45 && degrees <= 135) {
                return 90;
            }
            if (degrees > 135 && degrees <= 225) {
                return 180;
            }
            if (degrees <= 225 || degrees > 315) {
                throw new RuntimeException("The physics as we know them are no more. Watch out for anomalies.");
            }
            return 270;
        }

        /**
         * Called from takePicture, so getRememberedNormalOrientation returns the orientation at
         * the shutter tap.
         */
        public void rememberOrientation() {
            this.mRememberedNormalOrientation = this.mCurrentNormalizedOrientation;
        }

        public int getRememberedNormalOrientation() {
            return this.mRememberedNormalOrientation;
        }
    }

    /**
     * Drives exposure compensation from the bar. Only progress changes matter, and touch start and
     * stop are ignored.
     */
    class ExposureSeekListener implements SeekBar.OnSeekBarChangeListener {
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        /**
         * Runs on every progress change and needs an open mCamera. Progress 0 sets -3 and progress
         * 6 sets +3.
         */
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress 0..6 maps to exposure compensation -3..+3
            Parameters parameters = CameraFragment.this.mCamera.getParameters();
            parameters.setExposureCompensation(progress - 3);
            CameraFragment.this.mCamera.setParameters(parameters);
        }
    }

    /**
     * Opens CropActivity when the thumbnail is tapped.
     */
    class CropClickListener implements OnClickListener {
        CropClickListener() {
        }

        public void onClick(View view) {
            CameraFragment.this.startActivity(new Intent(CameraFragment.this.getActivity(), CropActivity.class));
        }
    }
}
