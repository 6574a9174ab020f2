package app.model;

/**
 * Holds one album's name, cover path and photo count, stored as given and not checked here.
 */
public class AlbumItem {
    public String name;
    public String path;
    public int photoCount;

    public AlbumItem(String name, String path, int photoCount) {
        this.name = name;
        this.path = path;
        this.photoCount = photoCount;
    }
}
