/*
 * Checks the poster table made by PosterDatabaseHelper. A row inserted with only id, name and
 * update_time reads back with is_download 0, and a second insert with the same id throws.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PosterDatabaseHelperTest {

    @Test
    public void posterTableStoresRowsWithUniqueIdsAndNotDownloadedByDefault() {
        SQLiteDatabase db = new PosterDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("id", 7);
        row.put("name", "Spring");
        row.put("update_time", 100L);
        // insertOrThrow raises SQLiteException on a constraint violation, whereas insert would
        // only return -1; the duplicate check below depends on this.
        db.insertOrThrow("poster", null, row);

        try (Cursor cursor = db.rawQuery("select name, update_time, is_download from poster where id = ?", new String[]{"7"})) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Spring", cursor.getString(0));
            assertEquals(100L, cursor.getLong(1));
            assertEquals(0, cursor.getInt(2));
        }
        boolean rejected = false;
        try {
            // This inserts the same values again, so the id is again 7.
            db.insertOrThrow("poster", null, row);
        } catch (SQLiteException e) {
            rejected = true;
        }
        assertTrue("a second row with the same id is rejected", rejected);
    }
}
