/*
 * Menu subtype that adds no members to the Android Menu interface.
 */
package com.bririvan.visionai.m;

import android.view.Menu;

public interface AppMenu extends Menu {
}
