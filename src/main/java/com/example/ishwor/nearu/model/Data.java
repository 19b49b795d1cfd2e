/*
 * Realm-stored model of one place record, keyed by id. Each public getter and setter forwards to a
 * realmGet$ or realmSet$ method, whose base versions here just read or write the private field. A
 * managed proxy subclass overrides those methods, so the same public accessor works both on
 * unmanaged objects and on objects backed by the database. Category is stored in the field
 * category_id but exposed through getCategoryId and setCategoryId.
 */
package com.example.ishwor.nearu.model;

import io.realm.DataRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class Data extends RealmObject implements DataRealmProxyInterface {


    /**
     * Realm primary key, so no two stored Data objects can share the same id value.
     */
    @PrimaryKey
    private String id;
    private String name;
    private String address;
    /**
     * Coordinates are kept as strings, so any distance or map calculation has to parse them first.
     */
    private String latitude;
    private String longitude;
    private String phone;
    private String category_id;
    private String image;
    private String description;

    /**
     * For a plain new Data() the instanceof check is false, so the constructor does nothing and
     * the object is unmanaged.
     */
    public Data() {
        // Managed proxies need their Realm context set up on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }


    /**
     * Goes through realmGet$id rather than the field, so a proxy's override is what runs on
     * managed instances; every accessor below follows the same pattern.
     */
    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getAddress() {
        return realmGet$address();
    }

    public void setAddress(String address) {
        realmSet$address(address);
    }

    public String getLatitude() {
        return realmGet$latitude();
    }

    public void setLatitude(String latitude) {
        realmSet$latitude(latitude);
    }

    public String getLongitude() {
        return realmGet$longitude();
    }

    public void setLongitude(String longitude) {
        realmSet$longitude(longitude);
    }

    public String getPhone() {
        return realmGet$phone();
    }

    public void setPhone(String phone) {
        realmSet$phone(phone);
    }


    public String getImage() {
        return realmGet$image();
    }

    public void setImage(String image) {
        realmSet$image(image);
    }

    /**
     * Java-style name over the snake_case field, while the realmGet$ and realmSet$ pair keeps the
     * field's own name.
     */
    public String getCategoryId() {
        return realmGet$category_id();
    }

    public void setCategoryId(String categoryId) {
        realmSet$category_id(categoryId);
    }

    public String getDescription() {
        return realmGet$description();
    }

    public void setDescription(String description) {
        realmSet$description(description);
    }

    /**
     * Base implementation touches only this instance's field; a proxy subclass replaces it.
     */
    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public String realmGet$address() {
        return address;
    }

    @Override
    public void realmSet$address(String address) {
        this.address = address;
    }

    @Override
    public String realmGet$latitude() {
        return latitude;
    }

    @Override
    public void realmSet$latitude(String latitude) {
        this.latitude = latitude;
    }

    @Override
    public String realmGet$longitude() {
        return longitude;
    }

    @Override
    public void realmSet$longitude(String longitude) {
        this.longitude = longitude;
    }

    @Override
    public String realmGet$phone() {
        return phone;
    }

    @Override
    public void realmSet$phone(String phone) {
        this.phone = phone;
    }

    @Override
    public String realmGet$category_id() {
        return category_id;
    }

    @Override
    public void realmSet$category_id(String category_id) {
        this.category_id = category_id;
    }

    @Override
    public String realmGet$image() {
        return image;
    }

    @Override
    public void realmSet$image(String image) {
        this.image = image;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    /**
     * This base setter accepts any value, including null or an empty string, without checks.
     */
    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }
}
