/*
 * Centered form that collects a name, a phone and a message. On submit it trims all three, checks
 * them in order, and passes them to a listener only when every check passes. Each failed check
 * shows one toast and stops, so the user sees only the first problem. Submit never dismisses the
 * form, so closing it after success is up to the listener, while cancel dismisses directly.
 */
package com.alvaVan.cultism.help.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.utils.UtilUi;

public class EditLeaveMsgPop extends CenterPopupView {

    public interface EditLeaveMsgPopDataClickListener {
        void onEditLeaveMsgPopSubmitClick(String name, String phone, String content);
    }

    public EditLeaveMsgPopDataClickListener listener = null;

    public EditLeaveMsgPop(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EditText nameEdit = findViewById(R.id.edit_leave_msg_et_name);
        EditText phoneEdit = findViewById(R.id.edit_leave_msg_et_phone);
        EditText contentEdit = findViewById(R.id.edit_leave_msg_et_content);
        TextView mSubmit = findViewById(R.id.edit_leave_msg_tv_submit);
        TextView mCancel = findViewById(R.id.edit_leave_msg_tv_cancel);
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means input made only of spaces counts as empty.
                String name = nameEdit.getText().toString().trim();
                String phone = phoneEdit.getText().toString().trim();
                String content = contentEdit.getText().toString().trim();
                // All three emptiness checks run before the phone format check. For example, name
                // "A", phone "" and content "x" stop at the phone prompt, not at the format toast.
                if (TextUtils.isEmpty(name)) {
                    UtilUi.showToast(getContext(), "请输入姓名");
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    UtilUi.showToast(getContext(), "请输入联系电话");
                    return;
                }
                if (TextUtils.isEmpty(content)) {
                    UtilUi.showToast(getContext(), "请输入留言内容");
                    return;
                }
                // The format rule lives in UtilUi.isPhoneNum; a non-empty number that fails it
                // gets its own toast.
                if (!UtilUi.isPhoneNum(phone)) {
                    UtilUi.showToast(getContext(), "请输入正确的手机号码");
                    return;
                }
                // Without a listener, valid input is checked and then dropped, and the form stays
                // open.
                if (listener != null) {
                    listener.onEditLeaveMsgPopSubmitClick(name, phone, content);
                }
            }
        });
        //取消
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public int getMaxWidth() {
        // The width cap is three quarters of the window height; a 2000 px tall window gives a 1500
        // px maximum width.
        return (int) (XPopupUtils.getWindowHeight(getContext()) * 0.75f);
    }

    public void setOnEditLeaveMsgPopDataClickListener(EditLeaveMsgPopDataClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.edit_leave_msg_pop;
    }
}
