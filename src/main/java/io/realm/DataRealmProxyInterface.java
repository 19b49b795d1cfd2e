/*
 * Declares one getter and setter pair for each of the nine Data fields, named realmGet$ or
 * realmSet$ plus the exact field name. Data implements them with direct field access, and its
 * public accessors reach the fields only through these methods.
 */
package io.realm;

/**
 * Field accessors of the Data model, overridden by Realm's managed proxies.
 */
public interface DataRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$address();
    public void realmSet$address(String value);
    public String realmGet$latitude();
    public void realmSet$latitude(String value);
    public String realmGet$longitude();
    public void realmSet$longitude(String value);
    public String realmGet$phone();
    public void realmSet$phone(String value);
    /**
     * Keeps the snake_case field name category_id, unlike Data's public getCategoryId.
     */
    public String realmGet$category_id();
    public void realmSet$category_id(String value);
    public String realmGet$image();
    public void realmSet$image(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
}
