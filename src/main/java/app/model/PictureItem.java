package app.model;

/**
 * Holds one picture's name, path and order, stored as given and not checked here.
 */
public class PictureItem {
    public String name;
    public String path;
    public int order;

    public PictureItem(String name, String path, int order) {
        this.name = name;
        this.path = path;
        this.order = order;
    }
}
