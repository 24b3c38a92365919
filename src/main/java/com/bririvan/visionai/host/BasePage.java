package com.bririvan.visionai.host;

import android.app.DialogFragment;

/**
 * A page of the app. Added into a container (a pager) it is an ordinary fragment; added without
 * one (container id 0, as the login pages are) it shows as a full dialog with its own window.
 */
public class BasePage extends DialogFragment {
}
