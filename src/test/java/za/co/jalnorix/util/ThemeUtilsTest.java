/*
 * Robolectric test that a stored theme name matching no theme resolves to SATURATED_SKY, with its
 * name string and its style resource checked.
 */
package za.co.jalnorix.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import za.co.jalnorix.model.Theme;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemeUtilsTest {

    @Test
    public void currentThemeResolvesItsPinnedNameAndStyle() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("PREF_CURRENT_THEME", "no_such_theme").commit();

        Theme theme = ThemeUtils.getCurrentTheme(context);

        assertEquals(ThemeUtils.SATURATED_SKY, theme.getId());
        assertEquals("Saturated Sky", context.getString(theme.getName()));
        assertEquals("SaturatedSky", context.getResources().getResourceEntryName(theme.getThemeId()));
    }
}
