// Stand-in for the colorpicker library's ColorObserver: told each colour the ColorPickerView picks.
package top.defaults.colorpicker;

public interface ColorObserver {
    void onColor(int color, boolean fromUser, boolean shouldPropagate);
}
