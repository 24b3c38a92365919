/*
 * Lets main-screen pages reach the hosting activity as their chat data listener, without a cast at
 * each use.
 */
package com.bririvan.visionai.base;

import android.content.Context;

import com.bririvan.visionai.host.BasePage;
import com.bririvan.visionai.listener.ChatDataListener;

/**
 * A page of the main screen. The hosting activity is kept as chatDataListener when it is one.
 */
public class BaseFragment extends BasePage {

    /**
     * Stays null when the host activity is not a ChatDataListener, so callers must check it.
     */
    public ChatDataListener chatDataListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ChatDataListener) {
            chatDataListener = (ChatDataListener) context;
        }
    }
}
