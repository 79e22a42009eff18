// Stand-in for XPopup's PopupAnimation (com.lxj.xpopup.enums), which no registry serves: the
// animations the app asks for when it shows a popup.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    /** Slides up from below the popup's place while fading in. */
    TranslateAlphaFromBottom
}
