package com.example.ishwor.nearu;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import placesservice.PlacesServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's start of the app, not a test (the suite leaves it out): starts the places service's
 * stand-in, points the app at it, sets the device's GPS position, starts the launcher and prints
 * each row of the list once it has loaded. -Dcategory, -Dlatitude and -Dlongitude choose.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        PlacesServer server = new PlacesServer();
        System.setProperty("nearu.service", server.url());
        Activity activity = launch(System.getProperty("category", "1"),
                Double.parseDouble(System.getProperty("latitude", "27.7172")),
                Double.parseDouble(System.getProperty("longitude", "85.3240")));
        for (String row : rows(activity)) {
            System.out.println(row);
        }
        server.stop();
    }

    /** Starts the launcher with this GPS fix, as the phone would have it. */
    static Activity launch(String categoryId, double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, intent.putExtra("categoryId", categoryId)).setup().get();
    }

    /** Runs the main looper until the condition holds, while requests and writes run on their threads. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    /** Waits for the list to be shown, and gives what each row shows: name, address and distance. */
    static List<String> rows(Activity activity) throws Exception {
        final ListView list = activity.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.name)).getText() + " | " + ((TextView) row.findViewById(R.id.address)).getText()
                    + " | " + ((TextView) row.findViewById(R.id.distance)).getText());
        }
        return rows;
    }
}
