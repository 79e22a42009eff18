/*
 * Tests of SMS log-in. They reach the screen from home through the Mine page and read sent codes
 * from the backend's smsCodes rows. They check what a successful log-in stores in UtilSp. They
 * also check refusals from local checks and from the server, the sixty-second code countdown, and
 * the register and back links.
 */
package com.alvaVan.cultism.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import com.alvaVan.cultism.AppTest;
import com.alvaVan.cultism.MainActivity;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.utils.UtilSp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LoginActivityTest extends AppTest {

    /** Opens log-in from the home screen's Mine page, as the app does. */
    private static LoginActivity openFromMine() {
        MainActivity home = open(MainActivity.class);
        click(home, R.id.tvMine);
        // Each screen is opened with the Intent its predecessor started, so the extras are the
        // ones the app passes.
        MineActivity mine = open(MineActivity.class, shadowOf(home).getNextStartedActivity());
        click(mine, R.id.tvLogin);
        return open(LoginActivity.class, shadowOf(mine).getNextStartedActivity());
    }

    private static String code(String mobile) {
        // The code is read from the backend's smsCodes table, since the test cannot receive the
        // SMS.
        return findRow("smsCodes", "mobile", mobile).get("code").getAsString();
    }

    @Test
    public void logsInBySmsCodeAndStoresTheUser() {
        UtilSp sp = UtilSp.getInstance(RuntimeEnvironment.getApplication());
        // A stored address is set beforehand so the test can show that log-in clears it to "".
        sp.putSP("add", "旧地址");
        LoginActivity screen = openFromMine();
        type(screen, R.id.etPhoneLogin, "13800000002");
        click(screen, R.id.btnGetLoginCode);
        waitUntil(() -> "成功".equals(toast()));
        type(screen, R.id.etPwdLogin, code("13800000002"));
        click(screen, R.id.btnLogin);
        // The screen finishes itself once log-in succeeds.
        waitUntil(screen::isFinishing);
        assertEquals("1002", sp.getSP("userId"));
        assertEquals("李老师", sp.getSP("name"));
        // Only the path suffix is checked, as the picture value starts with the server's address.
        assertTrue(sp.getSP("pic").endsWith("/img/user2.png"));
        assertEquals(findRow("users", "userId", "1002").get("token").getAsString(), sp.getSP("token"));
        assertEquals("", sp.getSP("add"));
    }

    @Test
    public void refusesMissingFieldsWrongCodeAndUnknownPhone() {
        LoginActivity screen = open(LoginActivity.class);
        click(screen, R.id.btnGetLoginCode);
        // An empty phone is refused on the device, so the toast is there without waiting for the
        // server.
        assertEquals("请输入手机号", toast());
        click(screen, R.id.btnLogin);
        assertEquals("请完整填写参数", toast());
        // A code the server refuses shows its message and starts no countdown.
        Button button = screen.findViewById(R.id.btnGetLoginCode);
        type(screen, R.id.etPhoneLogin, "12345");
        click(screen, R.id.btnGetLoginCode);
        waitUntil(() -> "手机号格式不正确".equals(toast()));
        // After the server refuses the number, the button keeps its label and stays clickable.
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isClickable());

        type(screen, R.id.etPhoneLogin, "13800000001");
        click(screen, R.id.btnGetLoginCode);
        waitUntil(() -> "成功".equals(toast()));
        type(screen, R.id.etPwdLogin, "abc");
        click(screen, R.id.btnLogin);
        waitUntil(() -> "验证码错误".equals(toast()));

        assertFalse(screen.isFinishing());

        // Clearing toasts makes the next wait see this screen's 成功 and not the one shown earlier.
        ShadowToast.reset();
        LoginActivity other = open(LoginActivity.class);
        type(other, R.id.etPhoneLogin, "13900000000");
        click(other, R.id.btnGetLoginCode);
        waitUntil(() -> "成功".equals(toast()));
        type(other, R.id.etPwdLogin, code("13900000000"));
        click(other, R.id.btnLogin);
        waitUntil(() -> "该手机号未注册".equals(toast()));
        assertFalse(other.isFinishing());
        // A refused log-in stores no token, so the token reads as "".
        assertEquals("", UtilSp.getInstance(other).getSP("token"));
    }

    @Test
    public void codeButtonCountsDownSixtySeconds() {
        LoginActivity screen = open(LoginActivity.class);
        Button button = screen.findViewById(R.id.btnGetLoginCode);
        type(screen, R.id.etPhoneLogin, "13800000001");
        click(screen, R.id.btnGetLoginCode);
        waitUntil(() -> "成功".equals(toast()));
        // The label reads 59s right after the code is sent, and the button stays unclickable while
        // counting.
        assertEquals("59s", button.getText().toString());
        assertFalse(button.isClickable());
        // After 60 s of looper time the label and clickability are back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isClickable());
    }

    @Test
    public void registerAndBackLinks() {
        LoginActivity screen = open(LoginActivity.class);
        click(screen, R.id.tvToReg);
        assertEquals("com.alvaVan.cultism.pages.register.RegisterActivity", started(screen));
        click(screen, R.id.ivBackLogin);
        assertTrue(screen.isFinishing());
    }
}
