/*
 * Tests both sign-up screens for cultural activities, fed as the detail pages feed them. An
 * activity row from the backend is turned by Gson into the screen's bean type and passed as a
 * Serializable in the "actBundle" extra. The tests cover a stored enrolment, and SignUpActivity's
 * refusals for no log-in, an incomplete form, an expired token and a full activity. They also
 * cover SignUpActivity2, which treats every non-success answer, an expired token included, as a
 * plain failure.
 */
package com.alvaVan.cultism.pages.signUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.ActDetailBean;
import com.alvaVan.cultism.bean.ArtActivities;
import com.alvaVan.cultism.pages.CultureTest;
import com.alvaVan.cultism.pages.LoginActivity;
import com.alvaVan.cultism.utils.UtilSp;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;

public class SignUpActivityTest extends CultureTest {

    /** Opens the sign-up page as the detail pages' llSignUp does, with the stand-in's activity. */
    private static <T extends Activity> T openFor(Class<T> screen, Class<? extends Serializable> bean, String actId) {
        Bundle bundle = new Bundle();
        // Gson maps the row's JSON onto the bean by field name, so only fields whose names match
        // the bean's are filled.
        bundle.putSerializable("act", new Gson().fromJson(findRow("activities", "actId", actId), bean));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("actBundle", bundle);
        return open(screen, intent);
    }

    /**
     * Fills every field with valid values; callers then blank or override one field to check a
     * refusal.
     */
    private static void fill(Activity page, String name) {
        type(page, R.id.etSignUpName, name);
        type(page, R.id.etIdNo, "370921199203041234");
        type(page, R.id.etSighUpPhone, "13800000001");
        type(page, R.id.etSignUpAdd, "宁阳县八仙桥街道");
    }

    private static UtilSp sp() {
        return UtilSp.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void signsUpAndCloses() {
        logIn("13800000001");
        SignUpActivity page = openFor(SignUpActivity.class, ArtActivities.DataBean.class, "2");
        assertEquals("古城研学一日游", text(page, R.id.tvSignUpName));
        assertEquals("活动时间：2024-06-15 08:30", text(page, R.id.tvSignUpTime));
        // SignUpActivity shows an empty deadline for this activity, while SignUpActivity2 labels
        // its deadline.
        assertEquals("", text(page, R.id.tvSignUpDeadline));
        fill(page, "赵一");
        click(page, R.id.btnSignUp);
        waitUntil(page::isFinishing);
        assertEquals("报名成功", toast());
        JsonObject row = findRow("enrolments", "name", "赵一");
        // The enrolment is stored under the logged-in user's id, 1001 for this number.
        assertEquals(1001, row.get("userId").getAsInt());
        assertEquals(2, row.get("actId").getAsInt());
        assertEquals("宁阳县八仙桥街道", row.get("address").getAsString());
    }

    @Test
    public void checksLogInAndFormAndAnswers() {
        SignUpActivity page = openFor(SignUpActivity.class, ArtActivities.DataBean.class, "1");
        fill(page, "赵二");
        click(page, R.id.btnSignUp);
        // Without a log-in the screen refuses before any request and starts the log-in screen.
        assertEquals("请先登录", toast());
        assertEquals(LoginActivity.class.getName(), started(page));

        logIn("13800000001");
        // A single space counts as a blank field.
        type(page, R.id.etIdNo, " ");
        click(page, R.id.btnSignUp);
        assertEquals("请先填写完成表单数据", toast());

        // An expired token: to log-in.
        fill(page, "赵二");
        // A token the backend rejects sends SignUpActivity to log-in while the screen stays open.
        sp().putSP("token", "expired");
        click(page, R.id.btnSignUp);
        waitUntil(() -> "token过期，请先登录".equals(toast()));
        assertEquals(LoginActivity.class.getName(), started(page));
        assertFalse(page.isFinishing());

        // A full activity: refused.
        logIn("13800000001");
        // Activity "6" is full, so the backend refuses the enrolment.
        SignUpActivity full = openFor(SignUpActivity.class, ArtActivities.DataBean.class, "6");
        fill(full, "赵三");
        click(full, R.id.btnSignUp);
        waitUntil(() -> "报名失败".equals(toast()));
        assertFalse(full.isFinishing());
    }

    @Test
    public void signUp2SignsUpWithItsFields() {
        logIn("13800000001");
        SignUpActivity2 page = openFor(SignUpActivity2.class, ActDetailBean.class, "4");
        assertEquals("截止时间：2024-06-28", text(page, R.id.tvSignUpDeadline));
        type(page, R.id.etSignUpName, "");
        click(page, R.id.btnSignUp);
        assertEquals("请先填写完成表单数据", toast());

        // Its answers other than success all fail, expired token included.
        fill(page, "钱一");
        sp().putSP("token", "expired");
        // SignUpActivity2 reports the rejected token only as 报名失败.
        click(page, R.id.btnSignUp);
        waitUntil(() -> "报名失败".equals(toast()));

        // Logging in again restores a valid token, and the same filled form then succeeds.
        logIn("13800000001");
        click(page, R.id.btnSignUp);
        waitUntil(page::isFinishing);
        assertEquals("报名成功", toast());
        JsonObject row = findRow("enrolments", "name", "钱一");
        assertNotNull(row);
        assertEquals(4, row.get("actId").getAsInt());
    }
}
