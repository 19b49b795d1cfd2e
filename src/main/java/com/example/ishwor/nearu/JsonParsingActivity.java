/*
 * Downloads a JSON array of places for one category and lists them. onCreate requests category
 * "1", and AQuery runs the request and calls back with the parsed array. The callback turns each
 * element into a PlaceInfo, hands the whole list to a TravelListAdapter on the ListView and hides
 * the progress bar.
 */
package com.example.ishwor.nearu;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.example.ishwor.nearu.helper.PlaceInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParsingActivity extends AppCompatActivity {
    ListView listView;
    /**
     * The service base comes from the system property "nearu.service" when it is set; fetchData
     * appends the category id after the trailing "=".
     */
    String url=System.getProperty("nearu.service", "http://10.0.2.2/nearuwebservice/") + "select.php?category_id=";
    AQuery aQuery;
    ArrayList<PlaceInfo> list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_json_parsing);
       listView=findViewById(R.id.listview);
        aQuery=new AQuery(this);
        fetchData("1");
    }
    public void fetchData(String categoryId)
    {

        aQuery.ajax(url + categoryId,JSONArray.class,new AjaxCallback<JSONArray>(){
            @Override
            public void callback(String url, JSONArray json, AjaxStatus status) {
                super.callback(url, json, status);
                // A fresh list is made for each response, so a repeated fetch never adds to an
                // earlier result.
                list=new ArrayList<PlaceInfo>();
                // request failed, nothing to parse
                if (json == null) {
                    // Leaves the list empty, the adapter unset and the progress bar still showing.
                    return;
                }
                for (int i=0;i<json.length();i++)
                {
                    // An element missing any of the seven keys throws; it is logged and skipped,
                    // and the elements after it still load.
                    try {
                        JSONObject obj=json.getJSONObject(i);
                        PlaceInfo info=new PlaceInfo();
                        info.name=obj.getString("name");
                        info.address=obj.getString("address");
                        info.latitude=obj.getString("latitude");
                        info.longitude=obj.getString("longitude");
                        info.phone=obj.getString("phone");
                        info.imageUrl=obj.getString("image");
                        info.category=obj.getString("category");
                        list.add(info);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                listView.setAdapter(new TravelListAdapter(JsonParsingActivity.this, 0, list));
                findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
            }
        });
    }
}
