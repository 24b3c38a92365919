/*
 * A single static list shared by the whole process; it stays empty until something fills it.
 */
package com.bririvan.visionai.locale;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The locales of the configuration last read by ConfigurationHelper.getLocales, preferred first.
 */
public class LocaleStore {
    public static List<Locale> locales = new ArrayList<>();
}
