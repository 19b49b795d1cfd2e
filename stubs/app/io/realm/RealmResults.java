package io.realm;

import java.util.ArrayList;

/** Stand-in for Realm's results: a list of the stored objects that a query found. */
public class RealmResults<E extends RealmObject> extends ArrayList<E> {
}
