/*
 * Shows a call prompt whose title and number come from the launching intent's "title" and "phone"
 * extras, with a built-in number used when "phone" is absent or empty. Tapping call checks the
 * CALL_PHONE permission and either opens the dialer at once or requests the permission first, and
 * tapping cancel closes the screen. Opening the dialer also finishes this activity, so the prompt
 * does not remain behind it.
 */
package com.alvaVan.cultism.pages.phoneCall;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.alvaVan.cultism.R;

public class PhoneCallActivity extends FragmentActivity implements View.OnClickListener {
    TextView titleView;
    TextView phoneNumView;
    TextView cancelView;
    TextView callView;
    /**
     * This is the number dialed unless the intent supplies a non-empty "phone"; the number view is
     * updated only in that case.
     */
    String phoneNumber = "0100-5550100";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_call);

        // Must run before the extras are read, because it finds the views the title and number are
        // written into.
        initViews();

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        String phone = intent.getStringExtra("phone");
        if (!TextUtils.isEmpty(phone)) {
            phoneNumber = phone;
            phoneNumView.setText(phoneNumber);
        }
    }

    private void initViews() {
        titleView = findViewById(R.id.tvCallTitle);
        phoneNumView = findViewById(R.id.tvCallNum);
        cancelView = findViewById(R.id.tvCancel);
        cancelView.setOnClickListener(this);
        callView = findViewById(R.id.tvCall);
        callView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Only the call and cancel views are handled; any other id does nothing.
        switch (viewId) {
            case R.id.tvCall:
                checkPermissionAndCall();
                break;
            case R.id.tvCancel:
                finish();
                break;
        }
    }

    private void checkPermissionAndCall() {
        // Without the CALL_PHONE permission, the dialer opens once the request result arrives in
        // onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            //没有通话权限就申请权限
            requestCallPermission();
        } else {
            //已经有通话权限就直接打电话
            dialPhone();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The result is matched by permission name, not by the request code 1 used in
        // requestCallPermission.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (String p : permissions) {
            if (p.equals(Manifest.permission.CALL_PHONE)) {
                // ACTION_DIAL needs no permission, so the dialer opens whatever the answer; an
                // interrupted request (no results) opens nothing.
                if (grantResults.length > 0) {
                    dialPhone();
                }
            }
        }
    }

    private void requestCallPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
    }

    private void dialPhone() {
        // ACTION_DIAL with a tel: URI puts the number into the dialer without placing the call.
        Intent intent = new Intent();
        intent.setData(Uri.parse("tel:" + phoneNumber));
        intent.setAction(Intent.ACTION_DIAL);
        startActivity(intent);
        // Closing right after starting the dialer means returning from the dialer does not show
        // the prompt again.
        finish();
    }
}
