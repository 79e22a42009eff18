/*
 * Shows a small centred menu that closes on a touch outside it or on its close icon, and otherwise
 * hands off to one of three other screens. onCreate inflates the layout and then calls initViews,
 * which makes the activity itself the click listener of all four views. onClick then dispatches on
 * the id of the tapped view.
 */
package com.alvaVan.cultism.pages.consult;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.pages.comment.CommentActivity;
import com.alvaVan.cultism.pages.complain.ComplainActivity;
import com.alvaVan.cultism.pages.phoneCall.PhoneCallActivity;
import com.alvaVan.cultism.utils.UtilRoute;

@Deprecated
public class ConsultActivity extends FragmentActivity implements View.OnClickListener {

    ImageView closeIcon;
    RelativeLayout commentLayout;
    RelativeLayout callLayout;
    RelativeLayout complainLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult);
        // Centring the window and finishing on an outside touch make the activity behave like a
        // dialog over the screen that started it.
        getWindow().setGravity(Gravity.CENTER);
        setFinishOnTouchOutside(true);
        initViews();
    }

    private void initViews() {
        closeIcon = findViewById(R.id.ivCloseDialog);
        closeIcon.setOnClickListener(this);

        commentLayout = findViewById(R.id.rlComment);
        commentLayout.setOnClickListener(this);

        callLayout = findViewById(R.id.rlCall);
        callLayout.setOnClickListener(this);

        complainLayout = findViewById(R.id.rlComplain);
        complainLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each routing case calls finish() before UtilRoute.go. finish() only schedules this
        // activity to close, so it can still serve as the context for that call. An id not listed
        // matches no case and nothing happens.
        switch (v.getId()) {
            case R.id.ivCloseDialog:
                finish();
                break;
            case R.id.rlComment:
                finish();
                UtilRoute.go(this, CommentActivity.class);
                break;
            case R.id.rlComplain:
                finish();
                UtilRoute.go(this, ComplainActivity.class);
                break;
            case R.id.rlCall:
                finish();
                UtilRoute.go(this, PhoneCallActivity.class);
                break;
        }
    }
}
