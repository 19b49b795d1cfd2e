/*
 * Runs the app under Robolectric against a PlacesServer started fresh for each test. Each test
 * launches MainActivity with a chosen GPS fix through Start.launch and reads the list back as
 * "name | address | distance" strings through Start.rows. The tests cover nearest-first order,
 * listing from the store, pull-to-refresh merging by id, failed requests, a missing network, the
 * detail screen and its picture gestures. server.requests counts only category queries, so the
 * tests use it to tell whether the app asked the service.
 */
package com.example.ishwor.nearu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import placesservice.PlacesServer;

import static com.example.ishwor.nearu.Start.launch;
import static com.example.ishwor.nearu.Start.rows;
import static com.example.ishwor.nearu.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NearUTest {
    /**
     * These are the rows the bundled places.json gives for category 1 at 27.7172, 85.3240, with
     * distances rising.
     */
    static final List<String> CATEGORY_1 = Arrays.asList("Thamel Momo House | Thamel | 1.38 km",
            "Himalayan Cafe | Lazimpat | 1.42 km", "Patan Kitchen | Patan | 4.92 km", "Lakeside Grill | Pokhara | 142.43 km");
    PlacesServer server;

    @Before
    public void startServer() throws Exception {
        server = new PlacesServer();
        // This points the app at this test's server; it must be set before launch.
        System.setProperty("nearu.service", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void launcherListsCategoryNearestFirst() throws Exception {
        // A device whose language writes decimals with a comma.
        Locale.setDefault(Locale.GERMANY);
        Activity activity = launch("1", 27.7172, 85.3240);
        assertEquals(CATEGORY_1, rows(activity));
        // String.valueOf writes a dot under every locale, so the German comma reaches neither the
        // stored position nor the "1.38 km" rows.
        assertEquals("27.7172", activity.getSharedPreferences("info", 0).getString("latitude", ""));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressbar).getVisibility());
        // Exactly one category query went out for this launch.
        assertEquals(1, server.requests.get());
    }

    @Test
    public void storedRowsAreListedWithoutRequest() throws Exception {
        // Both launches run in one test application, so the Realm stub keeps what the first one
        // stored for the second.
        rows(launch("1", 27.7172, 85.3240));
        assertEquals(CATEGORY_1, rows(launch("1", 27.7172, 85.3240)));
        // Still one request, so the second list came from the store.
        assertEquals(1, server.requests.get());
    }

    @Test
    public void pullUpdatesRowsByIdAndAddsNewOnes() throws Exception {
        Activity activity = launch("1", 27.7172, 85.3240);
        rows(activity);
        // Row 1 brings only a new name, so its address and distance stay. New row 7 (3.77 km)
        // falls between 1.42 and 4.92 km. Rows the answer leaves out are still listed.
        serve("[{'id':'1','name':'Himalayan Bar','category_id':'1'}," + place("7", "Boudha Cafe", "27.7215", "85.3620") + "]");
        assertEquals(Arrays.asList("Thamel Momo House | Thamel | 1.38 km", "Himalayan Bar | Lazimpat | 1.42 km",
                "Boudha Cafe | Boudha | 3.77 km", "Patan Kitchen | Patan | 4.92 km", "Lakeside Grill | Pokhara | 142.43 km"), pull(activity));
        // The spinner must be off once the refreshed list is in.
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swipeContainer)).isRefreshing());
    }

    @Test
    public void failedRequestListsStoredRowsAndClearsSpinners() throws Exception {
        // With no data file the server answers 500 and nothing is stored yet, so the list comes
        // out empty rather than missing.
        server.data = new File("missing.json");
        Activity activity = launch("1", 27.7172, 85.3240);
        assertEquals(new ArrayList<String>(), rows(activity));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressbar).getVisibility());
        // The bundled file is back, so the next pull succeeds.
        server.data = new File(PlacesServer.FOLDER, "places.json");
        assertEquals(CATEGORY_1, pull(activity));
        // With the server stopped the request cannot connect, and the rows from the last pull must
        // still be listed.
        server.stop();
        assertEquals(CATEGORY_1, pull(activity));
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swipeContainer)).isRefreshing());
    }

    @Test
    public void rowWithoutIdEndsTheWriteAndEarlierRowsStay() throws Exception {
        // The stub's createOrUpdateObjectFromJson throws on the row without "id". The test expects
        // the write to stop there: "First" stays, and "Third" is never stored.
        serve("[" + place("1", "First", "27.72", "85.33") + ",{'name':'No id','category_id':'1'},"
                + place("3", "Third", "27.72", "85.33") + "]");
        // From 27.7172, 85.3240, the step of 0.0028° north is about 0.31 km and 0.006° east about
        // 0.59 km at this latitude, about 0.67 km in all.
        assertEquals(Arrays.asList("First | Boudha | 0.67 km"), rows(launch("1", 27.7172, 85.3240)));
    }

    @Test
    public void noNetworkShowsDialogInsteadOfRequesting() throws Exception {
        // Every network is marked disconnected, so the app's connectivity check finds none.
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        for (NetworkInfo info : manager.getAllNetworkInfo()) {
            shadowOf(manager).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    info.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
        }
        Activity activity = launch("1", 27.7172, 85.3240);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Internet Unavailable", shadowOf(dialog).getTitle());
        // The dialog cannot be dismissed without choosing one of its buttons.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.btnWifi).performClick();
        // Wi-Fi opens the system's network picker.
        assertEquals(WifiManager.ACTION_PICK_WIFI_NETWORK, shadowOf(activity).getNextStartedActivity().getAction());
        dialog.findViewById(R.id.btnMobile).performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel closes the dialog and finishes the launcher.
        assertTrue(activity.isFinishing());
        // No request may reach the service while offline.
        assertEquals(0, server.requests.get());
    }

    @Test
    public void tappingPlaceOpensItsDetail() throws Exception {
        Activity activity = launch("1", 27.7172, 85.3240);
        rows(activity);
        ListView list = activity.findViewById(R.id.listview);
        // Row 0 is the nearest place, Thamel Momo House. Its click starts DetailActivity, and the
        // next line builds that activity from the recorded intent.
        list.getAdapter().getView(0, null, list).performClick();
        Activity detail = Robolectric.buildActivity(DetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Thamel Momo House", ((TextView) detail.findViewById(R.id.name)).getText().toString());
        assertEquals("Phone Number:01-4410002", ((TextView) detail.findViewById(R.id.phone)).getText().toString());
        assertEquals("Momo of every kind.", ((TextView) detail.findViewById(R.id.description)).getText().toString());
        final ImageView image = detail.findViewById(R.id.image);
        // The picture loads off the main thread from the server's URL, so the test waits for it;
        // the served image is 16 pixels wide.
        waitFor(() -> image.getDrawable() != null);
        assertEquals(16, image.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void dragMovesAndPinchScalesThePicture() throws Exception {
        // A path with no query is served straight from the server's folder.
        Intent intent = new Intent().putExtra("image", server.url() + "images/1.png");
        final ImageView image = Robolectric.buildActivity(DetailActivity.class, intent).setup().get().findViewById(R.id.image);
        waitFor(() -> image.getDrawable() != null);
        float[] before = new float[9], after = new float[9];
        image.getImageMatrix().getValues(before);
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A one-finger drag from (10, 10) to (30, 50) must move the picture by (20, 40).
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 30, 50, 0));
        image.getImageMatrix().getValues(after);
        assertEquals(before[Matrix.MTRANS_X] + 20, after[Matrix.MTRANS_X], 0.01);
        assertEquals(before[Matrix.MTRANS_Y] + 40, after[Matrix.MTRANS_Y], 0.01);
        // The second finger goes down at pointer index 1, shifted into the action. The fingers sit
        // at x 30 and 60, a span of 30.
        image.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 30, 60));
        // The span grows to 60 (15 to 75), so the picture scales by 60 / 30 = 2 about their
        // midpoint.
        image.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 15, 75));
        image.getImageMatrix().getValues(after);
        assertEquals(before[Matrix.MSCALE_X] * 2, after[Matrix.MSCALE_X], 0.01);
        assertEquals(before[Matrix.MSCALE_Y] * 2, after[Matrix.MSCALE_Y], 0.01);
    }

    @Test
    public void jsonParsingActivityListsCategoryOneSkippingIncompleteRows() throws Exception {
        // The row without an address is expected to be skipped, and both kept rows show a blank
        // distance.
        serve("[" + place("1", "First", "1", "1") + ",{'name':'No address','category_id':'1'},"
                + place("3", "Third", "1", "1") + "]");
        Activity activity = Robolectric.buildActivity(JsonParsingActivity.class).setup().get();
        assertEquals(Arrays.asList("First | Boudha | ", "Third | Boudha | "), rows(activity));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressbar).getVisibility());
    }

    /** Pulls the list down, as the user's gesture ends, and gives the rows listed again. */
    static List<String> pull(Activity activity) throws Exception {
        // The gesture itself is not replayed. The app's OnRefreshListener is read from
        // SwipeRefreshLayout's private "mListener" field and called directly.
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeContainer);
        final ListView list = activity.findViewById(R.id.listview);
        final Adapter before = list.getAdapter();
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // setRefreshing(true) does not call the listener, but it turns the spinner on, so a later
        // isRefreshing() of false shows the app turned it off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The app must install a new adapter after a refresh; otherwise this times out after 10
        // seconds.
        waitFor(() -> list.getAdapter() != before);
        return rows(activity);
    }

    void serve(String json) throws Exception {
        // A new temporary file each time leaves the bundled places.json untouched; deleteOnExit
        // removes it when the JVM ends.
        server.data = File.createTempFile("places", ".json");
        server.data.deleteOnExit();
        // org.json reads the single-quoted JSON, and the server writes it back with double quotes.
        Files.write(server.data.toPath(), json.getBytes("UTF-8"));
    }

    static String place(String id, String name, String latitude, String longitude) {
        // Every value is a string. The address is always "Boudha", and the server turns the
        // relative image path into a URL on itself.
        return "{'id':'" + id + "','name':'" + name + "','address':'Boudha','latitude':'" + latitude + "','longitude':'"
                + longitude + "','phone':'1','category_id':'1','category':'Cafe','image':'images/1.png','description':'-'}";
    }

    static MotionEvent fingers(int action, float x0, float x1) {
        MotionEvent.PointerCoords first = new MotionEvent.PointerCoords();
        MotionEvent.PointerCoords second = new MotionEvent.PointerCoords();
        first.x = x0;
        second.x = x1;
        // Both fingers share y = 50, so the span between them is just their x distance.
        first.y = second.y = 50;
        return MotionEvent.obtain(0, 0, action, 2, new int[] {0, 1},
                new MotionEvent.PointerCoords[] {first, second}, 0, 1, 1, 0, 0, 0, 0);
    }
}
