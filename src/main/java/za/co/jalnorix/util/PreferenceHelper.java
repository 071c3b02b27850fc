/*
 * Saves the tab order as a JSON array string under one preference key and reads it back, using the
 * caller's ObjectMapper in both directions.
 */
package za.co.jalnorix.util;

import android.content.SharedPreferences;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;

import za.co.jalnorix.Constants;

public class PreferenceHelper {
    public static ArrayList<String> readTabsFromPrefs(SharedPreferences prefs, ObjectMapper mapper) {
        // The method returns null both when nothing is saved and when the saved text fails to
        // parse, so callers must handle null rather than an empty list.
        ArrayList<String> tabs = null;
        String savedTabs = prefs.getString(Constants.PREF_TAB_ORDER, null);

        if (savedTabs != null) {
            try {
                tabs = mapper.readValue(savedTabs, new TypeReference<ArrayList<String>>() {
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return tabs;
    }

    public static void saveTabsToPrefs(SharedPreferences prefs, ObjectMapper mapper, ArrayList<String> tabs) {
        SharedPreferences.Editor editor = prefs.edit();
        try {
            String val = mapper.writeValueAsString(tabs);
            editor.putString(Constants.PREF_TAB_ORDER, val);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }

        editor.apply();
    }

}
