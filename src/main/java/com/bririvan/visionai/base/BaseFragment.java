package com.bririvan.visionai.base;

import android.content.Context;
import android.view.View;

import com.bririvan.visionai.host.BasePage;
import com.bririvan.visionai.listener.ChatDataListener;

/**
 * A page of the main screen. Views registered with clickListener reach onClick, and the hosting
 * activity is kept as chatDataListener when it is one.
 */
public class BaseFragment extends BasePage {

    public ChatDataListener chatDataListener;

    public final View.OnClickListener clickListener = v -> onClick(v);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ChatDataListener) {
            chatDataListener = (ChatDataListener) context;
        }
    }

    public void onClick(View v) {
    }
}
