/** Stand-in for MaterialDialogs 0.9 (not served): the button a SingleButtonCallback reports. */
package com.afollestad.materialdialogs;

/**
 * MaterialDialogs also has NEUTRAL; this stub does not.
 */
public enum DialogAction {
    POSITIVE,
    NEGATIVE
}
