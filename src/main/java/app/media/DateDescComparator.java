package app.media;

import app.model.PhotoItem;

import java.util.Comparator;

/**
 * Newest first by timestamp. Explicit comparisons avoid long subtraction overflow; anything but
 * PhotoItem throws ClassCastException.
 */
public class DateDescComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        PhotoItem p1 = (PhotoItem) o1;
        PhotoItem p2 = (PhotoItem) o2;
        if (p1.timestamp < p2.timestamp) {
            return 1;
        } else if (p1.timestamp == p2.timestamp) {
            return 0;
        } else {
            // p1.timestamp > p2.timestamp
            return -1;
        }
    }
}
