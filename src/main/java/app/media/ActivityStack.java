/*
 * Holds a single static, shared, mutable list of Activity objects.
 */
package app.media;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
    public static List<Activity> activities = new ArrayList<>();
}
