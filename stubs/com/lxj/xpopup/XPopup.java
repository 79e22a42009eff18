// Stand-in for XPopup's XPopup class (com.lxj.xpopup), which no registry serves: the Builder that
// configures and shows the app's custom popups, and the global shadow and primary colours.
package com.lxj.xpopup;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.enums.PopupAnimation;

public class XPopup {

    /** Black at alpha 0x9F, the colour the app's popups set back when they close. */
    private static int shadowBgColor = Color.parseColor("#9F000000");

    /** Colour of the checked row in the app's list popups. */
    private static final int primaryColor = Color.parseColor("#121212");

    /** Applies to every popup built after the call. */
    public static void setShadowBgColor(int color) {
        shadowBgColor = color;
    }

    public static int getPrimaryColor() {
        return primaryColor;
    }

    public static class Builder {
        private final PopupInfo popupInfo = new PopupInfo();
        private boolean hasShadowBg = true;

        /** The popup shows over the activity it was created with, which is this one in every caller. */
        public Builder(Context context) {
        }

        public Builder hasShadowBg(boolean hasShadowBg) {
            this.hasShadowBg = hasShadowBg;
            return this;
        }

        /** Moves the popup by this many pixels, negative is up. */
        public Builder offsetY(int offsetY) {
            popupInfo.offsetY = offsetY;
            return this;
        }

        public Builder popupAnimation(PopupAnimation popupAnimation) {
            popupInfo.popupAnimation = popupAnimation;
            return this;
        }

        /** Only attached popups place themselves by a view; a bottom or centre popup keeps its place. */
        public Builder atView(View view) {
            return this;
        }

        public Builder dismissOnTouchOutside(boolean dismissOnTouchOutside) {
            popupInfo.dismissOnTouchOutside = dismissOnTouchOutside;
            return this;
        }

        /** Focuses the popup's first text field and opens the keyboard once it shows. */
        public Builder autoOpenSoftInput(boolean autoOpenSoftInput) {
            popupInfo.autoOpenSoftInput = autoOpenSoftInput;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupInfo.shadowBgColor = hasShadowBg ? shadowBgColor : Color.TRANSPARENT;
            popupView.popupInfo = popupInfo;
            return popupView;
        }
    }
}
