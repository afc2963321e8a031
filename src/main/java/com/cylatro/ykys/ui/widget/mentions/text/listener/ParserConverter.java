package com.cylatro.ykys.ui.widget.mentions.text.listener;

import android.text.Spanned;

/**
 * Converts (parses, etc.) to displayed text.
 */
public interface ParserConverter {
    /**
     * Wraps the given text in a Spanned that can be displayed.
     */
    Spanned convert(CharSequence text);
}
