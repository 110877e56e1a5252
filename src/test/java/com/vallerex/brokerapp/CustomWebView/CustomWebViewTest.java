/*
 * Robolectric tests for the custom web view package. Each test starts MainActivity, wraps it in a
 * resumed React context, and takes the first native module and view manager from the app's first
 * React package. chooseFile opens the file chooser on a fresh view and records what the page's
 * callback receives in page. This lets the tests check the camera, gallery, cancel and
 * denied-permission paths. hostResult feeds a captured start-for-result back through the React
 * context as the activity result.
 */
package com.vallerex.brokerapp.CustomWebView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.vallerex.brokerapp.AnalyticsWebInterface;
import com.vallerex.brokerapp.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboWebSettings;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomWebViewTest {

    private MainActivity activity;
    private ReactApplicationContext reactContext;
    private CustomWebViewModule module;
    private ViewManager<?> manager;
    /**
     * Each value passed to the file chooser callback, in order. A null entry means the page was
     * told nothing was picked.
     */
    private final List<Uri[]> page = new ArrayList<>();

    @Before
    public void playHost() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        reactContext = new ReactApplicationContext(activity);
        // onHostResume makes the activity the current activity, which the module needs in order to
        // start other activities for result.
        reactContext.onHostResume(activity);
        ReactPackage pkg = ((ReactApplication) activity.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getPackages().get(0);
        // The casts assume that the first module and the first view manager of the package are the
        // web view module and manager.
        module = (CustomWebViewModule) pkg.createNativeModules(reactContext).get(0);
        manager = pkg.createViewManagers(reactContext).get(0);
    }

    private WebView createView() {
        return (WebView) manager.createView(new ThemedReactContext(reactContext, activity));
    }

    private ShadowAlertDialog chooseFile() {
        WebView view = createView();
        // Cleared for each chooser so that page.get(0) always holds this chooser's answer.
        page.clear();
        // onShowFileChooser must return true, meaning the callback will be called later. The
        // chooser params are passed as null.
        assertTrue(shadowOf(view).getWebChromeClient().onShowFileChooser(view, page::add, null));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
    }

    private void hostResult(IntentForResult started, int resultCode, Intent data) {
        // Reuses the request code the module picked when it started the activity, so the module
        // can match the result to its pending request.
        reactContext.onActivityResult(activity, started.requestCode, resultCode, data);
    }

    @Test
    public void webViewRunsJavaScriptWithAnalyticsBridge() {
        WebView view = createView();
        assertEquals("RCTCustomWebView", manager.getName());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        // Geolocation stays off while no location permission is granted.
        assertFalse(((RoboWebSettings) view.getSettings()).getGeolocationEnabled());

        ((AnalyticsWebInterface) shadowOf(view).getJavascriptInterface("AnalyticsWebInterface"))
                .logEvent("lead_viewed", "{\"city\":\"Pune\"}");
        // The line logged under the FirebaseAnalytics tag shows that the JSON string became a
        // one-entry bundle.
        assertEquals("logEvent lead_viewed Bundle[{city=Pune}]",
                ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Checked on a view created after the coarse location grant.
        assertTrue(((RoboWebSettings) createView().getSettings()).getGeolocationEnabled());
    }

    @Test
    public void galleryHandsTickedImagesToThePage() {
        // Rows of id, display name and file path that the provider below returns for every query,
        // whatever is asked.
        MatrixCursor images = new MatrixCursor(new String[]{"_id", "_display_name", "_data"});
        images.addRow(new Object[]{1L, "a.jpg", "/sdcard/DCIM/a.jpg"});
        images.addRow(new Object[]{2L, "b.jpg", "/sdcard/DCIM/b.jpg"});
        images.addRow(new Object[]{3L, "c.jpg", "/sdcard/DCIM/c.jpg"});
        // Registered under the MediaStore authority so that the picker's queries reach this
        // provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return images; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });

        ShadowAlertDialog dialog = chooseFile();
        assertArrayEquals(new CharSequence[]{"Camera", "Gallery", "Cancel"}, dialog.getItems());
        // Item 1, Gallery, launches the multiple image picker for result.
        dialog.clickOnItem(1);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AlbumSelectActivity.class.getName(), started.intent.getComponent().getClassName());

        AlbumSelectActivity album = Robolectric.buildActivity(AlbumSelectActivity.class, started.intent).setup().get();
        // Walks the picker's layout: child 1 is the list and child 0 is the view whose click
        // finishes the selection.
        ViewGroup layout = (ViewGroup) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) layout.getChildAt(1);
        // Ticking rows 0 and 2 should hand the page a.jpg and c.jpg, as file URIs built from their
        // _data paths.
        list.setItemChecked(0, true);
        list.setItemChecked(2, true);
        layout.getChildAt(0).performClick();
        // The picker's own result code and intent are replayed to the host.
        hostResult(started, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());

        assertArrayEquals(new Uri[]{Uri.parse("file:///sdcard/DCIM/a.jpg"), Uri.parse("file:///sdcard/DCIM/c.jpg")},
                page.get(0));
    }

    @Test
    public void cameraShotReachesThePageThroughTheFileProvider() {
        // On a phone Pictures lies under external storage; Robolectric gives the two other roots.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Item 0, Camera, does not open the camera itself. It emits open_camera_activity to
        // JavaScript, which is expected to call openCameraActivity, as the next step does.
        chooseFile().clickOnItem(0);
        assertEquals("RCTDeviceEventEmitter.emit [open_camera_activity, {}]",
                ShadowLog.getLogsForTag("ReactNativeJS").get(0).msg);

        module.openCameraActivity();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI comes from a FileProvider with this authority and names the file IMG_
        // followed by an 8-digit and a 6-digit group.
        assertEquals("com.vallerex.android.agent.provider", output.getAuthority());
        assertTrue(output.getPath(), output.getPath().matches("/pictures/HousingBrokerApp/IMG_\\d{8}_\\d{6}\\.jpg"));
        // Nothing reaches the page until the camera activity returns.
        assertTrue(page.isEmpty());

        // RESULT_OK with null data still gives the page the URI the module chose beforehand, since
        // nothing is read from the result intent.
        hostResult(started, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{output}, page.get(0));

        // Backing out of the camera gives the page null.
        chooseFile().clickOnItem(0);
        module.openCameraActivity();
        hostResult(shadowOf(activity).getNextStartedActivityForResult(), Activity.RESULT_CANCELED, null);
        assertPageGotNull();
    }

    @Test
    public void cancelBackOutDeniedCameraAndCancelledGalleryGiveThePageNull() {
        // Four ways of picking nothing, each with its own chooser: the Cancel item, dismissing the
        // dialog, denying camera permission, and cancelling the gallery.
        chooseFile().clickOnItem(2);
        assertPageGotNull();
        chooseFile();
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        // Idles the main looper so the dialog's cancel handling, delivered as a message, runs
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertPageGotNull();
        chooseFile().clickOnItem(0);
        // A denied camera permission is reported through the module, not through an activity
        // result.
        module.onCameraPermissionDenied();
        assertPageGotNull();
        chooseFile().clickOnItem(1);
        hostResult(shadowOf(activity).getNextStartedActivityForResult(), Activity.RESULT_CANCELED, null);
        assertPageGotNull();
    }

    private void assertPageGotNull() {
        // Exactly one answer per chooser, so a missing or repeated callback fails here.
        assertEquals(1, page.size());
        assertNull(page.get(0));
    }
}
