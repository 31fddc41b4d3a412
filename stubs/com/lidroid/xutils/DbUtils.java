// Stands in for xUtils' com.lidroid.xutils.DbUtils, the ORM the records use: a small working
// replacement over android.database.sqlite with only the calls the app makes.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps entities in the app's SQLite database: one table per class (its @Table name), one column per
 * field of the class and its superclasses (the @Column name, else the field's own name; @Transient,
 * static, transient and synthetic fields are left out), the "id" column as the row's key. A table is
 * created when first used. Values go in as parameters; failures are unchecked exceptions.
 */
public class DbUtils {
    private static final String DB_NAME = "xUtils.db";
    private static final String ID = "id";
    private static final Map<String, DbUtils> OPEN = new HashMap<>();

    private final SQLiteDatabase db;

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    /** One DbUtils per database file, opened on first use. */
    public static synchronized DbUtils create(Context context) {
        String path = context.getDatabasePath(DB_NAME).getPath();
        DbUtils dbUtils = OPEN.get(path);
        if (dbUtils == null) {
            dbUtils = new DbUtils(context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
            OPEN.put(path, dbUtils);
        }
        return dbUtils;
    }

    /** Inserts the entity's row, or replaces the row with the same id. */
    public void saveOrUpdate(Object entity) {
        db.insertWithOnConflict(table(entity.getClass()), null, values(entity, columns(entity.getClass()).keySet()),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public <T> List<T> findAll(Class<T> type) {
        return query(type, null, null);
    }

    /** The entity whose id is the given one, or null when there is none. */
    public <T> T findById(Class<T> type, Object id) {
        List<T> found = query(type, ID + "=?", new String[]{String.valueOf(id)});
        return found.isEmpty() ? null : found.get(0);
    }

    /** Writes exactly the named columns of the entity into its row (found by its id). */
    public void update(Object entity, String... columns) {
        Object id = get(columns(entity.getClass()).get(ID), entity);
        db.update(table(entity.getClass()), values(entity, Arrays.asList(columns)), ID + "=?",
                new String[]{String.valueOf(id)});
    }

    private <T> List<T> query(Class<T> type, String selection, String[] args) {
        Map<String, Field> columns = columns(type);
        List<T> result = new ArrayList<>();
        try (Cursor cursor = db.query(table(type), null, selection, args, null, null, null)) {
            while (cursor.moveToNext()) {
                T entity = type.getDeclaredConstructor().newInstance();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    Field field = columns.get(cursor.getColumnName(i));
                    Object value = read(cursor, i, field.getType());
                    if (value != null) {
                        field.set(entity, value);
                    }
                }
                result.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    /** The entity's table name, after creating the table when it is missing. */
    private String table(Class<?> type) {
        String name = type.getAnnotation(Table.class).name();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + name + "\" (");
        String sep = "";
        for (Map.Entry<String, Field> column : columns(type).entrySet()) {
            sql.append(sep).append('"').append(column.getKey()).append("\" ").append(sqlType(column.getValue().getType()));
            if (column.getKey().equals(ID)) {
                sql.append(" PRIMARY KEY");
            }
            sep = ", ";
        }
        db.execSQL(sql.append(')').toString());
        return name;
    }

    private static Map<String, Field> columns(Class<?> type) {
        Map<String, Field> columns = new LinkedHashMap<>();
        for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || field.isAnnotationPresent(Transient.class)) {
                    continue;
                }
                Column column = field.getAnnotation(Column.class);
                field.setAccessible(true);
                columns.putIfAbsent(column != null ? column.column() : field.getName(), field);
            }
        }
        return columns;
    }

    private static ContentValues values(Object entity, Iterable<String> names) {
        Map<String, Field> columns = columns(entity.getClass());
        ContentValues values = new ContentValues();
        for (String name : names) {
            Object value = get(columns.get(name), entity);
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof byte[]) {
                values.put(name, (byte[]) value);
            } else {
                // The column's type affinity turns numbers given as text back into numbers.
                values.put(name, String.valueOf(value));
            }
        }
        return values;
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Object read(Cursor cursor, int i, Class<?> type) {
        if (cursor.isNull(i)) {
            return null;
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(i);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(i);
        }
        if (type == double.class || type == Double.class) {
            return cursor.getDouble(i);
        }
        if (type == byte[].class) {
            return cursor.getBlob(i);
        }
        return cursor.getString(i);
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class) {
            return "REAL";
        }
        return type == byte[].class ? "BLOB" : "TEXT";
    }
}
