/*
 * Clickable span that draws in the paint's link color, underlined according to the underline flag;
 * clicks do nothing unless a subclass overrides onClick.
 */
package com.bririvan.visionai.chat2;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class UnderlineLinkSpan extends ClickableSpan {
    
    public boolean underline;
    
    public UnderlineLinkSpan(boolean underline) {
        this.underline = underline;
    }
    
    @Override
    public void updateDrawState(TextPaint ds) {
        int linkColor = ds.linkColor;
        ds.setColor(linkColor);
        ds.setUnderlineText(underline);
    }
    
    @Override
    public void onClick(View widget) {
    
    }
}
