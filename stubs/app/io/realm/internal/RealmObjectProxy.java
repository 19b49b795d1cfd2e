package io.realm.internal;

/** Stand-in for the interface of Realm's managed proxies; this store makes none. */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
