// Stand-in for XPopup's BasePopupView (com.lxj.xpopup.core), which no registry serves: what the
// app's bottom and centre popups share. A popup is a layer over the whole of the activity's content,
// painted in the shadow colour, that holds the subclass's layout; show adds the layer, dismiss
// takes it away.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupAnimation;

public abstract class BasePopupView extends FrameLayout {
    /** Set by XPopup.Builder.asCustom before show. */
    public PopupInfo popupInfo;
    private final FrameLayout content;
    private boolean created;

    BasePopupView(Context context, LayoutParams contentParams) {
        super(context);
        content = new FrameLayout(context);
        // Taps on the popup itself stay there; taps on the shadow around it may close it.
        content.setClickable(true);
        addView(content, contentParams);
        setOnClickListener(v -> {
            if (popupInfo.dismissOnTouchOutside) dismiss();
        });
    }

    protected abstract int getImplLayoutId();

    /** Runs once, on the first show: puts the subclass's layout in place. */
    protected void initPopupContent() {
        LayoutInflater.from(getContext()).inflate(getImplLayoutId(), content, true);
    }

    /** Runs once, on the first show, after initPopupContent. */
    protected void onCreate() {
    }

    /**
     * The back key never closes the popup in this stub, while XPopup closes it on back by default.
     */
    public void show() {
        if (getParent() != null) return;
        ViewGroup host = ((Activity) getContext()).findViewById(android.R.id.content);
        setBackgroundColor(popupInfo.shadowBgColor);
        host.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (!created) {
            created = true;
            initPopupContent();
            onCreate();
        }
        content.setTranslationY(popupInfo.offsetY);
        if (popupInfo.popupAnimation == PopupAnimation.TranslateAlphaFromBottom) {
            content.setAlpha(0f);
            content.post(() -> {
                content.setTranslationY(popupInfo.offsetY + content.getHeight());
                content.animate().alpha(1f).translationY(popupInfo.offsetY).start();
            });
        }
        // In touch mode only text fields take focus, so this finds the first one.
        if (popupInfo.autoOpenSoftInput && content.requestFocus()) {
            View field = content.findFocus();
            post(() -> inputMethods().showSoftInput(field, InputMethodManager.SHOW_IMPLICIT));
        }
    }

    /**
     * Takes the layer away at once in this stub, with no closing animation, while XPopup plays the
     * exit animation first.
     */
    public void dismiss() {
        ViewGroup host = (ViewGroup) getParent();
        if (host == null) return;
        if (popupInfo.autoOpenSoftInput) inputMethods().hideSoftInputFromWindow(getWindowToken(), 0);
        host.removeView(this);
    }

    private InputMethodManager inputMethods() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
