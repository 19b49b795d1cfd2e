/*
 * Lists the places of one category, nearest first, and caches them in Realm. If rows for the
 * category are already cached, onCreateView shows them; otherwise fetchData checks connectivity,
 * downloads the JSON array with AQuery, and setTorealm upserts it in a background Realm
 * transaction. However that transaction ends, readRealm reads the category back and turns each row
 * into a PlaceInfo with its haversine distance from the location saved in the "info" preferences.
 * sortData then orders the list and sets the adapter. Pull-to-refresh repeats fetchData, and with
 * no connection a dialog offers the system network settings or closing the activity.
 */
package com.example.ishwor.nearu;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.example.ishwor.nearu.helper.PlaceInfo;
import com.example.ishwor.nearu.model.Data;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

import static java.lang.Math.asin;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.lang.Math.toRadians;

public class PlacesListFragment extends Fragment {
    ListView listView;
    String url;
    AQuery aQuery;
    ArrayList<PlaceInfo> list;
    List<Data> listItems;
    Realm realm;
    String categoryId;
    ProgressBar progressBar;
    SharedPreferences preferences;
    SwipeRefreshLayout swipeContainer;
    Dialog dialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Realm.init must run before getDefaultInstance. The instance obtained here is used on the
        // main thread by readRealm and by the transaction callbacks.
        Realm.init(getContext());
        realm = Realm.getDefaultInstance();
        dialog = new Dialog(getActivity());
        //getting categoryId from the fragment arguments
        categoryId = getArguments().getString("categoryId");
        //urlToFetch from category Id; the system property "nearu.service" points it at another server.
        url = System.getProperty("nearu.service", "http://places.example/") + "select.php?category_id="+categoryId;
        aQuery = new AQuery(getActivity());
        // The "info" preferences must hold latitude and longitude as decimal strings, because
        // readRealm parses them for every row's distance.
        preferences = getActivity().getSharedPreferences("info", Context.MODE_PRIVATE);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_json_parsing, null);
        listView = view.findViewById(R.id.listview);
        //implementing pullToRefresh
        swipeContainer=view.findViewById(R.id.swipeContainer);
        // A refresh always goes back to the server, even when cached rows exist.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchData(categoryId);

            }
        });
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        //progress bar
        progressBar = view.findViewById(R.id.progressbar);

        // An empty result prints as "[]", so the server is asked only when nothing for this
        // category is cached; otherwise the cached rows are shown without any network call. This
        // runs after listView, swipeContainer and progressBar are found, since both paths use
        // them.
        RealmResults<Data> realmObj = realm.where(Data.class).equalTo("category_id", categoryId).findAll();
        if (realmObj.toString().equals("[]")) {
              fetchData(categoryId);
        } else {
            readRealm();
        }
        return view;

    }

    //confirm mobile has an internet connectivity
    public static boolean isNetworkAvailable(Context context) {
        // Returns true as soon as any network reported by the manager is CONNECTED. It returns
        // false when the service or its list is missing, or when no network is connected.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null) {
                for (NetworkInfo ni : netInfo) {
                    if (ni.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void chooseNetwork() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.connection, null);
        dialog.setTitle("Internet Unavailable");
        view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog and also finishes the hosting activity, so the user
                // leaves the list entirely.
                dialog.dismiss();
                getActivity().finish();
            }
        });
        view.findViewById(R.id.btnWifi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two settings buttons leave the dialog open. The dialog cannot be cancelled,
                // so it stays until Cancel is pressed.
                startActivity(new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK));
            }
        });
        view.findViewById(R.id.btnMobile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        });
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //fetchdata from server with url .
    public void fetchData(String categoryId) {
        // Without a connection no request is sent and the dialog takes over; the progress bar and
        // refresh spinner are left as they are.
        if (!isNetworkAvailable(getActivity())) {
            chooseNetwork();
            return;
        }

        aQuery.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {

            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void callback(String url, JSONArray json, AjaxStatus status) {
                super.callback(url, json, status);

                    // Both indicators are stopped before the response is looked at, so a failed
                    // request does not leave them spinning.
                    progressBar.setVisibility(View.INVISIBLE);
                    swipeContainer.setRefreshing(false);
                    list = new ArrayList<PlaceInfo>();
                    try {
                        // setTorealm only schedules the write. If scheduling itself throws, the
                        // cached rows are shown instead.
                        setTorealm(json);

                    }catch (Exception e){
                        readRealm();
                    }






            }
        });
    }

    //store data to realm database fetched.
    private void setTorealm(final JSONArray obj) {
        // The transaction runs on a background thread with its own Realm. Its success or error
        // callback comes back to this thread, where readRealm uses the main instance.
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm bgRealm) {

                // A null array or a bad element throws inside this try, so the error is logged
                // here. The transaction still commits the rows written before the failure and ends
                // in onSuccess.
                try {

                    for (int i = 0; i < obj.length(); i++) {
                        // Inserts each element, or updates the stored row with the same primary
                        // key, so repeated downloads do not duplicate places.
                        bgRealm.createOrUpdateObjectFromJson(Data.class, obj.getJSONObject(i));
                    }
                } catch (Exception e) {
                    Log.i("debug", e.toString());
                }

            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {

                readRealm();
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                // Even when the commit fails, the list is rebuilt from whatever the cache holds.
                Log.i("debug", "set error: " + error.toString());
                readRealm();

            }
        });
    }

    private void readRealm() {
        //reading data from realm database.
        list = new ArrayList<PlaceInfo>();
        RealmResults<Data> realmObj = realm.where(Data.class).equalTo("category_id", categoryId).findAll();
        listItems = realm.copyFromRealm(realmObj);

        for (int i = 0; i < listItems.size(); i++) {
            PlaceInfo info = new PlaceInfo();
            info.name = listItems.get(i).getName();
            info.address = listItems.get(i).getAddress();
            info.description = listItems.get(i).getDescription();
            info.latitude  = listItems.get(i).getLatitude();
            info.longitude = listItems.get(i).getLongitude();
            info.phone = listItems.get(i).getPhone();
            info.imageUrl = listItems.get(i).getImage();
            info.category = listItems.get(i).getCategoryId();
            // Measures from the saved user location to the place. The text that distance returns
            // is parsed back to a Float so the list can be sorted by it.
            info.distance = Float.parseFloat(distance(Double.parseDouble(preferences.getString("latitude","")), Double.parseDouble(preferences.getString("longitude","")), Double.parseDouble(listItems.get(i).getLatitude()),Double.parseDouble(listItems.get(i).getLongitude())));
            list.add(info);

        }
         sortData();

    }
    //sorting
    public void sortData()
    {
        // Sorts ascending by distance, so the nearest place comes first. Ties keep their order
        // because Collections.sort is stable.
        Collections.sort(list, new Comparator<PlaceInfo>() {
            @Override
            public int compare(PlaceInfo obj1, PlaceInfo obj2) {
                // Ascending order
                return obj1.distance.compareTo(obj2.distance);
            }
        });
        progressBar.setVisibility(View.INVISIBLE);
        // A new adapter replaces the old one, so each reload shows exactly the rows just read.
        listView.setAdapter(new TravelListAdapter(getContext(), 0, list));
    }

    // haversine distance in km
    private  String distance(double lat1, double lon1, double lat2, double lon2) {

        final double R = 6372.8;

    double dLat = toRadians(lat2 - lat1);
    double dLon = toRadians(lon2 - lon1);
    lat1 = toRadians(lat1);
    lat2 = toRadians(lat2);

    // a is the haversine of the central angle, and c = 2·asin(√a) is that angle in radians. For
    // points one degree of latitude apart, dLat is 0.017453, a is 7.615e-5, c is 0.017453, and R·c
    // is 111.226 km, formatted as "111.23".
    double a = sin((dLat / 2)) * sin((dLat / 2)) + sin((dLon / 2)) * sin((dLon / 2)) * cos(lat1) * cos(lat2);
    double c = 2 * asin(sqrt(a));
    // Always two decimals, with the leading zero dropped below 1 (0.5 becomes ".50"), and a point
    // whatever the device's language, so that readRealm can parse it back.
    DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        return df.format(R * c);
}

	/*:: This function converts decimal degrees to radians						 :*/

    private  double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    /*:: This function converts radians to decimal degrees						 :*/
    private  double rad2deg(double rad) {
        return (rad * 180 / Math.PI);
    }

}
