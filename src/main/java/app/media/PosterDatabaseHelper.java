/*
 * Opens the local SQLite database DB_PIS at schema version 1 and creates its single poster table
 * when the database file is first created.
 */
package app.media;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

public class PosterDatabaseHelper extends SQLiteOpenHelper {

    public PosterDatabaseHelper(@Nullable Context context) {
        super(context, "DB_PIS", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite uses these declared types only as affinities and does not enforce varchar
        // lengths; is_download is 0 for inserted rows that omit it.
        db.execSQL("create table poster(id int primary key," +
                "name varchar(50)," +
                "type int," +
                "thumbnail varchar(100)," +
                "file_path varchar(100)," +
                "width double," +
                "height double," +
                "max_count int," +
                "object_id int," +
                "tag_id int," +
                "lock_type int," +
                "promote_url varchar(100)," +
                "list_order int," +
                "status int," +
                "more varchar(100)," +
                "create_time long," +
                "update_time long," +
                "delete_time long," +
                "is_download int default (0)," +
                "storage_path varchar(100))");
    }

    /**
     * Runs only when the version passed to the constructor is raised; being empty, it leaves
     * existing tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
