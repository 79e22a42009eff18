/*
 * Tests the detail screen that loads one activity by the actId string extra and starts sign-up
 * with the loaded bean. An empty id must only show a toast and leave the fields blank.
 */
package com.alvaVan.cultism.pages.entertainmentDetail;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.ActDetailBean;
import com.alvaVan.cultism.pages.CultureTest;
import com.alvaVan.cultism.pages.signUp.SignUpActivity2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class EntertainDetailActivity2Test extends CultureTest {

    @Test
    public void loadsTheActivityByIdAndStartsSignUp() {
        // As HuodongActivity's row starts it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EntertainDetailActivity2.class);
        // The id is passed as a String, unlike the Serializable bean used by the other detail
        // screen.
        intent.putExtra("actId", "4");
        EntertainDetailActivity2 detail = open(EntertainDetailActivity2.class, intent);
        // The fields are filled only after the activity arrives, so the test waits on the name.
        waitUntil(() -> "剪纸艺术展".equals(text(detail, R.id.tvEnterName)));
        assertEquals("活动地点：县博物馆", text(detail, R.id.tvEnterAddr));
        assertEquals("截止时间：2024-06-28", text(detail, R.id.tvEnterDeadline));
        // Activity 4 has a deadline, so its deadline row is shown.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llDeadLine).getVisibility());
        click(detail, R.id.llSignUp);
        Intent signUp = next(detail);
        assertEquals(SignUpActivity2.class.getName(), signUp.getComponent().getClassName());
        // Sign-up gets an ActDetailBean in actBundle, whose numeric id matches the string extra 4.
        assertEquals(4, ((ActDetailBean) signUp.getBundleExtra("actBundle").getSerializable("act")).getActId());
    }

    @Test
    public void anEmptyIdToasts() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EntertainDetailActivity2.class);
        intent.putExtra("actId", "");
        EntertainDetailActivity2 detail = open(EntertainDetailActivity2.class, intent);
        // The empty-id toast is already shown when open returns, and the name field stays empty.
        assertEquals("id不能为空", toast());
        assertEquals("", text(detail, R.id.tvEnterName));
    }
}
