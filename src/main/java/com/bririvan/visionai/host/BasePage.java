/*
 * Base class for pages added through PageTransaction. Subclasses override onClick and attach
 * clickListener to their views.
 */
package com.bririvan.visionai.host;

import android.app.DialogFragment;
import android.view.View;

/**
 * A page of the app. Added into a container (a pager) it is an ordinary fragment; added without
 * one (container id 0, as the login pages are) it shows as a full dialog with its own window.
 * Views registered with clickListener reach onClick.
 */
public class BasePage extends DialogFragment {

    /**
     * Created once per page, so every view shares one listener instance. It dispatches to the
     * overridable onClick.
     */
    public final View.OnClickListener clickListener = v -> onClick(v);

    public BasePage() {
        // A full-screen theme, so a page shown as a dialog fills the screen instead of floating.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_NoActionBar);
    }

    public void onClick(View v) {
    }
}
