package com.zennomex.im.emoticon;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

/**
 * Emoji in message text are drawn by the system font; ensure marks each one so it shows a little
 * larger than the text around it.
 */
public class AndroidEmoji {

    public static void ensure(SpannableStringBuilder builder) {
        String text = builder.toString();
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            int length = Character.charCount(codePoint);
            if (isEmoji(codePoint)) {
                builder.setSpan(new RelativeSizeSpan(1.2f), i, i + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i += length;
        }
    }

    private static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F300 && codePoint <= 0x1FAFF) || (codePoint >= 0x2600 && codePoint <= 0x27BF);
    }
}
