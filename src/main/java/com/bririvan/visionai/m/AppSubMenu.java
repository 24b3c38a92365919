/*
 * Sub-menu type that is both an AppMenu and an Android SubMenu.
 */
package com.bririvan.visionai.m;

import android.view.SubMenu;

public interface AppSubMenu extends AppMenu, SubMenu {
}
