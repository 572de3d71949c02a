package com.melridor.sdk.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Field checks of the account screens, and the link colour of the protocol line.
 */
public class MelridorTextUtil {

    /** 11 digits, starting with 1. */
    public static boolean isMobileNO(String text) {
        return text != null && text.matches("1\\d{10}");
    }

    /** 6 to 16 letters, digits or _, starting with a letter. */
    public static boolean isUsernameNO(String text) {
        return text != null && text.matches("[A-Za-z][A-Za-z0-9_]{5,15}");
    }

    /** 6 to 16 letters or digits. */
    public static boolean isPassword(String text) {
        return text != null && text.matches("[A-Za-z0-9]{6,16}");
    }

    /** Colours characters start to end of the text with melriDorColorBlue. */
    public static void setProtocolTextColor(TextView textView, int start, int end) {
        SpannableString text = new SpannableString(textView.getText());
        int color = textView.getResources().getColor(MelridorResourceUtils.getColorId(textView.getContext(), "melriDorColorBlue"));
        text.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
    }
}
