// Stand-in for XPopup's PopupInfo (com.lxj.xpopup.core), which no registry serves: the options
// XPopup.Builder sets on a popup.
package com.lxj.xpopup.core;

import com.lxj.xpopup.enums.PopupAnimation;

public class PopupInfo {
    /** Nothing turns this off; the app's close buttons check it before dismissing. */
    public boolean autoDismiss = true;
    public int shadowBgColor;
    public int offsetY;
    public PopupAnimation popupAnimation;
    public boolean dismissOnTouchOutside = true;
    public boolean autoOpenSoftInput;
}
