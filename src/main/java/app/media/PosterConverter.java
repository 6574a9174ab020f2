package app.media;

import android.content.ContentValues;
import android.database.Cursor;

import app.model.PosterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the poster table (PosterDatabaseHelper) to PosterItem and back. Each column is a key
 * of the same name, boxed by its column type: int columns Integer, double Double, long Long, varchar
 * String.
 */
public class PosterConverter {

    private static final String[] INT_COLUMNS = {"id", "type", "max_count", "object_id", "tag_id",
            "lock_type", "list_order", "status", "is_download"};
    private static final String[] DOUBLE_COLUMNS = {"width", "height"};
    private static final String[] LONG_COLUMNS = {"create_time", "update_time", "delete_time"};
    private static final String[] STRING_COLUMNS = {"name", "thumbnail", "file_path", "promote_url",
            "more", "storage_path"};

    /**
     * Every row of the cursor (from its start), in order. The caller closes the cursor.
     */
    public static List<PosterItem> fromCursor(Cursor cursor) {
        List<PosterItem> items = new ArrayList<>();
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            PosterItem item = new PosterItem();
            for (String column : INT_COLUMNS) {
                item.put(column, cursor.getInt(cursor.getColumnIndexOrThrow(column)));
            }
            for (String column : DOUBLE_COLUMNS) {
                item.put(column, cursor.getDouble(cursor.getColumnIndexOrThrow(column)));
            }
            for (String column : LONG_COLUMNS) {
                item.put(column, cursor.getLong(cursor.getColumnIndexOrThrow(column)));
            }
            for (String column : STRING_COLUMNS) {
                item.put(column, cursor.getString(cursor.getColumnIndexOrThrow(column)));
            }
            items.add(item);
        }
        return items;
    }

    /**
     * The item's values for every column of the poster table.
     */
    public static ContentValues toContentValues(PosterItem item) {
        ContentValues values = new ContentValues();
        for (String column : INT_COLUMNS) {
            values.put(column, (Integer) item.get(column));
        }
        for (String column : DOUBLE_COLUMNS) {
            values.put(column, (Double) item.get(column));
        }
        for (String column : LONG_COLUMNS) {
            values.put(column, (Long) item.get(column));
        }
        for (String column : STRING_COLUMNS) {
            values.put(column, (String) item.get(column));
        }
        return values;
    }
}
