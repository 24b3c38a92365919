package com.bririvan.visionai.host;

import android.app.DialogFragment;

/**
 * A page of the app. Added into a container (a pager) it is an ordinary fragment; added without
 * one (container id 0, as the login pages are) it shows as a full dialog with its own window.
 */
public class BasePage extends DialogFragment {

    public BasePage() {
        // A full-screen theme, so a page shown as a dialog fills the screen instead of floating.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_NoActionBar);
    }
}
