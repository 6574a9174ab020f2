package app.media;

import app.model.PicInPicArea;

import java.util.Comparator;

/**
 * Newest first by timestamp. Explicit comparisons avoid long subtraction overflow; anything but
 * PicInPicArea throws ClassCastException.
 */
public class DateDescComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        PicInPicArea p1 = (PicInPicArea) o1;
        PicInPicArea p2 = (PicInPicArea) o2;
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
