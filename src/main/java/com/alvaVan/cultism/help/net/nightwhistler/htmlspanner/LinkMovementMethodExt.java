/*
 * Turns short taps on image spans in a TextView into Handler messages and leaves other touches to
 * LinkMovementMethod. One shared instance holds the handler and span type from the latest
 * getInstance call. onTouchEvent records the down point; on a release within 10 pixels of it, the
 * point is mapped to a character offset and the spans of that type at that offset are examined.
 */
package com.alvaVan.cultism.help.net.nightwhistler.htmlspanner;

import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkMovementMethodExt extends LinkMovementMethod {
    private Handler handler = null;
    private Class spanType = null;
    private static LinkMovementMethodExt sharedInstance;
    /**
     * Every call returns the same instance, handing it the caller's handler and spanType, so taps
     * reach the screen that asked last.
     */
    public static MovementMethod getInstance(Handler handler,Class spanType){
        if(sharedInstance == null) {
            sharedInstance = new LinkMovementMethodExt();
        }
        sharedInstance.handler = handler;
        sharedInstance.spanType = spanType;

        return sharedInstance;
    }
    /**
     * Down and up positions in view pixels, carried from ACTION_DOWN to the ACTION_UP of the same
     * gesture; e.g. down (100,200) and up (108,205) differ by 8 and 5, so it counts as a tap.
     */
    int upX;
    int upY;
    int downX;
    int downY;

    @Override
    public boolean onKeyUp(TextView widget, Spannable buffer, int keyCode, KeyEvent event) {
        // Returns false, so key releases are left unhandled by this method.
        return false;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) event.getX();
            downY = (int) event.getY();
        }

        if(event.getAction() == MotionEvent.ACTION_UP) {
            upX = (int) event.getX();
            upY = (int) event.getY();
            // treat as a tap only when the finger barely moved
            if(Math.abs(downX - upX) < 10 && Math.abs(downY - upY) < 10) {
                // Converts view coordinates into layout coordinates by removing padding and adding
                // scroll; e.g. x 50 with 16 px left padding and no scroll becomes 34.
                upX -= widget.getTotalPaddingLeft();
                upY -= widget.getTotalPaddingTop();

                upX += widget.getScrollX();
                upY += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(upY);
                int off = layout.getOffsetForHorizontal(line, upX);

                // Only the first span of spanType at the tapped offset is examined.
                Object[] links = buffer.getSpans(off, off, spanType);
                if (links.length != 0) {
                    // Only a MyImageSpan selects its text and sends a message with what 2 and the
                    // span as obj; any other matched span still consumes the tap.
                    if(links[0] instanceof MyImageSpan) {
                        Selection.setSelection(buffer,buffer.getSpanStart(links[0]),buffer.getSpanEnd(links[0]));
                        Message message = handler.obtainMessage();
                        message.obj = links[0];
                        message.what = 2;
                        message.sendToTarget();
                    }
                    return true;
                }
            }
        }
        return super.onTouchEvent(widget,buffer,event);
    }

    @Override
    public boolean canSelectArbitrarily() {
        return true;
    }
}
