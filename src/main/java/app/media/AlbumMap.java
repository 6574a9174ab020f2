/*
 * Keeps photo lists keyed by album name and lists those names with one chosen album moved to the
 * front.
 */
package app.media;

import android.content.Context;

import app.model.PhotoItem;

import com.zw.pis.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumMap {
    public Map<String, List<PhotoItem>> albums = new HashMap<>();

    public List<PhotoItem> getImages(String name) {
        // An unknown name gets a new empty list that is not stored, so adding to it leaves the map
        // unchanged.
        return albums.containsKey(name) ? albums.get(name) : new ArrayList<>();
    }

    public List<String> getAlbumNames(Context context) {
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, List<PhotoItem>> entry : albums.entrySet()) {
            // HashMap order is unspecified, so only the camera album's first position is fixed; a
            // null key is still listed, in iteration order.
            if(null != entry.getKey() && entry.getKey().equals(context.getResources().getString(R.string.album_camera)) ){
                names.add(0,entry.getKey());
            }else{
                names.add(entry.getKey());
            }

        }
        return names;
    }

    public List<String> getSortedAlbumNames(Context context) {
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, List<PhotoItem>> entry : albums.entrySet()) {
            System.out.println(entry.getKey());
            // Unlike getAlbumNames, this skips a null key and puts the all-photos album first.
            if(null != entry.getKey()){
                if(entry.getKey().equals(context.getResources().getString(R.string.all_photos)) ){
                    names.add(0,entry.getKey());
                }else{
                    names.add(entry.getKey());
                }
            }

        }
        return names;
    }
}
