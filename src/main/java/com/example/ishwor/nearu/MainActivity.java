/*
 * Finds the device's position and opens the place list for one category. onCreate uses the last
 * known GPS fix if there is one; otherwise it registers for updates and waits. Either way,
 * onLocationChanged stores the latitude and longitude in the "info" preferences and only then adds
 * a PlacesListFragment, so the fragment can find the position already saved.
 */
package com.example.ishwor.nearu;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity implements LocationListener {
    LocationManager locationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            // No fix yet: wait for the first one.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        } else {
            // A cached fix takes the same path as a live one, so the list opens without waiting
            // for GPS.
            onLocationChanged(location);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Updates stop at the first fix, because each call adds one more fragment to the
        // container.
        locationManager.removeUpdates(this);
        // PlacesListFragment reads the position from here as decimal strings.
        getSharedPreferences("info", Context.MODE_PRIVATE).edit()
                .putString("latitude", String.valueOf(location.getLatitude()))
                .putString("longitude", String.valueOf(location.getLongitude()))
                .apply();
        String categoryId = getIntent().getStringExtra("categoryId");
        Bundle bundle = new Bundle();
        // A launch without a "categoryId" extra lists category "1".
        bundle.putString("categoryId", categoryId == null ? "1" : categoryId);
        PlacesListFragment fragment = new PlacesListFragment();
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
