/*
 * Span that sets the text color on each draw from the public plain flag.
 */
package com.bririvan.visionai.chat2;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * plain 为 true 时文字颜色为 0，否则为蓝色
 */
public class PlainLinkSpan extends CharacterStyle implements UpdateAppearance {
    
    public boolean plain = true;
    
    @Override
    public void updateDrawState(TextPaint tp) {
        // Color 0 is transparent ARGB, so plain text draws invisible; otherwise a fixed blue is
        // used.
        int color = plain ? 0 : Color.parseColor("#528DF1");
        tp.setColor(color);
    }
}
