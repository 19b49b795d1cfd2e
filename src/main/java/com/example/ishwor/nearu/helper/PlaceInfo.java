/*
 * Plain Serializable holder of one place's details; coordinates are text, and distance is a boxed
 * Float that can be null.
 */
package com.example.ishwor.nearu.helper;

import java.io.Serializable;

public class PlaceInfo implements Serializable {

    public String id;
    public String name;
    public String address;
    public String latitude;
    public String longitude;
    public String phone;
    public String category;
    public String description;
    public Float distance;
    public String imageUrl;

}
