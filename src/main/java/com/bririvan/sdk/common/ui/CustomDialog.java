/*
 * Builds its whole layout in code in onCreate from the message, button texts and listener set
 * beforehand through the chaining setters. Android calls onCreate once, when the dialog is first
 * shown, so setter calls made after that never reach the views. The dialog cannot be cancelled by
 * back or an outside touch, so only one of its two buttons closes it.
 */
package com.bririvan.sdk.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririvan.sdk.platform.utils.OpenUtils;

/**
 * A message with two buttons. The right button only closes the dialog; the left one closes it
 * and then runs its listener.
 */
public class CustomDialog extends Dialog {

    public interface OnLeftClickListener {
        void onClick();
    }

    /**
     * Empty strings by default, so a dialog whose setters are never called shows a blank message
     * and blank buttons rather than failing.
     */
    public String message = "";
    public String leftText = "";
    public String rightText = "";
    /**
     * May stay null; the left button then only dismisses.
     */
    public OnLeftClickListener leftClickListener;

    public CustomDialog(Activity activity) {
        super(activity);
    }

    public CustomDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public CustomDialog setRightText(String rightText) {
        this.rightText = rightText;
        return this;
    }

    public CustomDialog setLeftClickListener(String leftText, OnLeftClickListener listener) {
        this.leftText = leftText;
        this.leftClickListener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, which is why the content is
        // only set at the end of this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        // One padding value, converted from 16 by OpenUtils.dp2px, is reused for the outer padding
        // and for the space above and below the message.
        int padding = OpenUtils.dp2px(getContext(), 16);

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView messageView = new TextView(getContext());
        messageView.setText(message);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, padding, 0, padding);
        root.addView(messageView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button left = new Button(getContext());
        left.setText(leftText);
        // Dismissing comes first, so the dialog is already closing when the listener's action
        // starts.
        left.setOnClickListener(v -> {
            dismiss();
            if (leftClickListener != null) {
                leftClickListener.onClick();
            }
        });
        Button right = new Button(getContext());
        right.setText(rightText);
        right.setOnClickListener(v -> dismiss());
        // Width 0 with weight 1 on both buttons splits the row equally, however long each text is.
        buttons.addView(left, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(right, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }
}
