/*
 * Holds a static list of themes and picks the current one from the theme id saved in the default
 * shared preferences.
 */
package za.co.jalnorix.util;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import za.co.jalnorix.Constants;
import za.co.jalnorix.R;
import za.co.jalnorix.model.Theme;

public class ThemeUtils {

    public static final String SATURATED_SKY = "saturated_sky";

    private static ArrayList<Theme> sThemes = new ArrayList<Theme>();

    static {
        // Resource ids for the theme's name and style
        sThemes.add(
                new Theme(SATURATED_SKY, R.string.theme_saturated_sky, R.style.SaturatedSky));
    }

    public static Theme getCurrentTheme(Context context) {
        String current = PreferenceManager.getDefaultSharedPreferences(context).getString(Constants.PREF_CURRENT_THEME, null);
        for (Theme theme : sThemes) {
            // Matching ignores case. A null or unknown saved id matches nothing, so the first
            // theme in the list serves as the default.
            if (theme.getId().equalsIgnoreCase(current)) return theme;
        }
        return sThemes.get(0);
    }

    public static List<Theme> getThemes() {
        // The shared static list itself is returned, so any change a caller makes affects every
        // later lookup.
        return sThemes;
    }

}
