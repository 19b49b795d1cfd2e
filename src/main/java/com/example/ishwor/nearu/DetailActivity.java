/*
 * Shows one place's details. onCreate copies the name, phone, description and image address from
 * the launching intent's extras into fields and finds the views. populateViews then writes those
 * fields into the views and has AQuery load the image from its address into the ImageView.
 */
package com.example.ishwor.nearu;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.emrekose.pinchzoom.Touch;
import com.example.ishwor.nearu.model.Data;

public class DetailActivity extends AppCompatActivity {
    ImageView image;
    Data info;
    TextView name,description,phone;
    AQuery aQuery;
    String placeName,placeDescription,placePhone,imageUrl;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail2);

        placeName=getIntent().getStringExtra("name");
        placePhone=getIntent().getStringExtra("phone");
        placeDescription=getIntent().getStringExtra("description");
        imageUrl=getIntent().getStringExtra("image");
        aQuery=new AQuery(this);


        name=findViewById(R.id.name);
        phone=findViewById(R.id.phone);
        description=findViewById(R.id.description);
        image=findViewById(R.id.image);
        image.setOnTouchListener(new Touch());

        // Runs last, because it needs both the extras and the views found above.
        populateViews();
    }
    public void populateViews()
    {
        name.setText(placeName);
        // The phone extra is appended directly after the label, with no space between them.
        phone.setText("Phone Number:"+placePhone);
        description.setText(placeDescription);
        aQuery.id(image).image(imageUrl);



    }
}
