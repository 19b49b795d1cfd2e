package io.realm;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Iterator;

/** Stand-in for Realm's query: filters the objects stored when the query began. */
public class RealmQuery<E extends RealmObject> {
    private final RealmResults<E> rows = new RealmResults<>();

    RealmQuery(Collection<E> rows) {
        this.rows.addAll(rows);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        try {
            for (Iterator<E> it = rows.iterator(); it.hasNext(); ) {
                E row = it.next();
                Field field = row.getClass().getDeclaredField(fieldName);
                field.setAccessible(true);
                if (!value.equals(field.get(row))) {
                    it.remove();
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public RealmResults<E> findAll() {
        // This list stays as it was found, unlike Realm's RealmResults, which update live after
        // later writes.
        return rows;
    }
}
