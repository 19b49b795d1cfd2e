package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for Realm Java, whose native engine does not load on the JVM: an in-memory store, one for
 * the app's process, holding each class's objects by primary key in the order they were first stored.
 */
public class Realm {
    private static Context application;
    private static Map<Class<?>, Map<Object, RealmObject>> store;

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    /** A new application, as the host makes for each run, starts with an empty store. */
    public static synchronized void init(Context context) {
        if (application != context.getApplicationContext()) {
            application = context.getApplicationContext();
            store = new HashMap<>();
        }
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        synchronized (store) {
            return new RealmQuery<>((Collection<E>) table(clazz).values());
        }
    }

    /** Runs the transaction on a background thread, then one of the callbacks on this thread's looper. */
    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                       final Transaction.OnError onError) {
        final Handler handler = new Handler(Looper.myLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    transaction.execute(new Realm());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onSuccess.onSuccess();
                        }
                    });
                } catch (final Throwable error) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onError.onError(error);
                        }
                    });
                }
            }
        }).start();
    }

    /** Sets each field from the JSON key of its name and stores the object, or updates the one with its primary key. */
    public <E extends RealmObject> E createOrUpdateObjectFromJson(Class<E> clazz, JSONObject json) {
        try {
            Object key = null;
            for (Field field : fields(clazz)) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    key = json.getString(field.getName());
                }
            }
            synchronized (store) {
                Map<Object, RealmObject> table = table(clazz);
                E object = clazz.cast(table.get(key));
                if (object == null) {
                    object = clazz.newInstance();
                }
                for (Field field : fields(clazz)) {
                    if (json.has(field.getName())) {
                        field.set(object, json.getString(field.getName()));
                    }
                }
                table.put(key, object);
                return object;
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Detached copies, which later writes do not change. */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        try {
            for (E object : objects) {
                E copy = (E) object.getClass().newInstance();
                for (Field field : fields(object.getClass())) {
                    field.set(copy, field.get(object));
                }
                copies.add(copy);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return copies;
    }

    private static Map<Object, RealmObject> table(Class<?> clazz) {
        if (!store.containsKey(clazz)) {
            store.put(clazz, new LinkedHashMap<Object, RealmObject>());
        }
        return store.get(clazz);
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field field : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }
}
