package de.talnodor.stendenroosterviewer.util.helper;

import android.text.TextUtils;

import java.util.Collection;

public class StringFormatHelper {

    /**
     * Joins the items with ", ", e.g. [a, b] gives "a, b".
     */
    public static String abstractCollectionToString(Collection<String> collection) {
        return TextUtils.join(", ", collection);
    }
}
