/*
 * Reads a configuration's locales the same way on every API level, and records them in a shared
 * store.
 */
package com.bririvan.visionai.compat;

import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import com.bririvan.visionai.locale.LocaleStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads a configuration's locales on every API level and keeps them in LocaleStore.locales.
 */
public class ConfigurationHelper {

    public static List<Locale> getLocales(Configuration configuration) {
        List<Locale> locales = new ArrayList<>();
        // LocaleList exists from API 24. Earlier configurations hold a single locale, so the list
        // then has exactly one entry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = configuration.getLocales();
            for (int i = 0; i < localeList.size(); i++) {
                locales.add(localeList.get(i));
            }
        } else {
            locales.add(configuration.locale);
        }
        // Each call replaces the stored list with a new one; it does not add to the old one.
        LocaleStore.locales = locales;
        return locales;
    }
}
