/*
 * Runs the photo-picking flow behind a web page's file input. startPhotoPickerIntent stores the
 * WebView callback and shows a Camera / Gallery / Cancel dialog. Gallery starts an album picker,
 * or the system content chooser below Lollipop. Camera emits an event to JS and continues through
 * openCameraActivity or onCameraPermissionDenied. Results arrive in onActivityResult by request
 * code and go to the callback field for the current API level, which is then cleared, while
 * outputFileUri carries the camera's target between starting a capture and reading its result.
 */
package com.vallerex.brokerapp.CustomWebView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.vallerex.brokerapp.util.MediaUtil;

import java.io.File;
import java.util.ArrayList;

public class CustomWebViewModule extends ReactContextBaseJavaModule implements ActivityEventListener {

    public static final String REACT_CLASS = "CustomWebViewModule";
    private static final int REQUEST_CAMERA = 1;
    private static final int SELECT_FILE = 2;
    // Request code used for the multiple image selection album screen
    private static final int SELECT_MULTIPLE_IMAGES = 2000;
    /**
     * Name of the device event emitted when Camera is picked in the dialog.
     */
    private static final String OPEN_CAMERA_ACTIVITY = "open_camera_activity";
    private final String TAKE_PHOTO = "Camera";
    private final String CHOOSE_FILE = "Gallery";
    private final String CANCEL = "Cancel";

    private Context context;
    /**
     * Set by openCameraActivity and read in onActivityResult on Lollipop and later, where the
     * capture result is taken from this URI rather than from the returned intent.
     */
    private Uri outputFileUri ;
    /**
     * Only one of the two callbacks is used, chosen by API level: the array form from Lollipop on,
     * the single-URI form before it.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private ValueCallback<Uri> filePathCallbackPreL;
    private CustomWebViewPackage customPackage;

    public CustomWebViewModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Registering here means results of activities started from this React context arrive in
        // onActivityResult.
        reactContext.addActivityEventListener(this);
        this.context = reactContext;
    }

    @Override
    public void onActivityResult(Activity activity, final int requestCode, int resultCode, final Intent intent) {

        // With no pending callback for this API level the result is ignored and nothing is
        // cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (filePathCallback == null) {
                return;
            }
        } else {
            if (filePathCallbackPreL == null) {
                return;
            }
        }

        switch (requestCode) {

            case REQUEST_CAMERA:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (outputFileUri != null){
                        // A result other than RESULT_OK passes null, which ends the page's chooser
                        // with no file selected.
                        filePathCallback.onReceiveValue(resultCode == Activity.RESULT_OK ? new Uri[] {outputFileUri} : null);
                    }
                } else {
                    Uri result = (intent == null || resultCode != Activity.RESULT_OK) ? null : intent.getData();
                    filePathCallbackPreL.onReceiveValue(result);
                }
                break;

            case SELECT_FILE:
                // This code is only used by the pre-Lollipop content chooser in the dialog, so the
                // single-URI callback is answered.
                Uri result = (intent == null || resultCode != Activity.RESULT_OK) ? null : intent.getData();
                filePathCallbackPreL.onReceiveValue(result);
                break;

            case SELECT_MULTIPLE_IMAGES:

                if (resultCode == Activity.RESULT_OK && intent != null) {
                    ArrayList<Image> images = intent.getParcelableArrayListExtra("images");

                    Uri[] results = new Uri[images.size()];
                    for (int i = 0; i < images.size(); i++) {
                        results[i] = Uri.fromFile(new File(images.get(i).path));
                    }
                    filePathCallback.onReceiveValue(results);
                } else {
                    filePathCallback.onReceiveValue(null);
                }
                break;
        }

        // Clearing the callback makes the early return above ignore later results until a new
        // chooser stores one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            filePathCallback = null;
        } else {
            filePathCallbackPreL = null;
        }
    }

    public boolean startPhotoPickerIntent(ValueCallback<Uri[]> subFilePathCallback) {
        this.filePathCallback = subFilePathCallback;
        openDialogWithOption();
        return true;
    }

    /**
     * Only stores the callback; unlike the array variant it shows no dialog.
     */
    public boolean startPhotoPickerIntentPreL(ValueCallback<Uri> subFilePathCallback) {
        this.filePathCallbackPreL = subFilePathCallback;
        return true;
    }

    private void checkPermissionAndOpenCameraOnJSLayer() {

        // The event carries an empty map; what happens next is up to the JS listener.
        WritableMap sendEventMap = Arguments.createMap();
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(OPEN_CAMERA_ACTIVITY, sendEventMap);
    }

    private void onCancelPress(){
        // Passing null is how a WebView file chooser is told it was cancelled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            filePathCallback.onReceiveValue(null);
        } else {
            filePathCallbackPreL.onReceiveValue(null);
        }
    }

    private void openDialogWithOption() {

        final CharSequence[] items = {TAKE_PHOTO, CHOOSE_FILE, CANCEL};

        AlertDialog.Builder builder = new AlertDialog.Builder(getCurrentActivity());
        // Tapping a list item dismisses the dialog without firing the cancel listener, so the
        // Cancel item must answer the callback itself.
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int item) {
                if (items[item].equals(TAKE_PHOTO)) {
                        checkPermissionAndOpenCameraOnJSLayer();
                } else if (items[item].equals(CHOOSE_FILE)) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Intent i = new Intent(getCurrentActivity(), AlbumSelectActivity.class);
                        getCurrentActivity().startActivityForResult(i, SELECT_MULTIPLE_IMAGES);
                    } else {
                        Intent intent = new Intent()
                                .setType("image/*")
                                .setAction(Intent.ACTION_GET_CONTENT)
                                .addCategory(Intent.CATEGORY_OPENABLE);
                        getCurrentActivity().startActivityForResult(Intent.createChooser(intent, "Select Image"), SELECT_FILE);
                    }
                } else if (items[item].equals(CANCEL)) {
                    dialogInterface.dismiss();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        filePathCallback.onReceiveValue(null);
                    } else {
                        filePathCallbackPreL.onReceiveValue(null);
                    }
                }
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // A back press or an outside touch cancels the dialog; the page still gets a null
                // result.
                onCancelPress();
            }
        });
        builder.show();
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    public CustomWebViewPackage getPackage() {
        return customPackage;
    }

    public void setPackage(CustomWebViewPackage pkg) {
        customPackage = pkg;
    }

    @ReactMethod
    public void openCameraActivity(){
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The URI is stored before the capture starts so onActivityResult can hand it to the
            // page once the camera returns.
            outputFileUri = MediaUtil.getOutputMediaFileUri(context, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            getCurrentActivity().startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e){
            // Any failure, including a missing current activity, shows a toast, logs to
            // Crashlytics and cancels the chooser so the page is not left waiting.
            Toast.makeText(context,"Something went wrong! Please try again.",Toast.LENGTH_LONG).show();
            Crashlytics.logException(e);
            onCancelPress();
        }
    }

    @ReactMethod
    public void onCameraPermissionDenied() {
        // Exposed to JS; ends the chooser with no file.
        onCancelPress();
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
