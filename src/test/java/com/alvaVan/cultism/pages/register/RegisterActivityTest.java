/*
 * Drives the registration screen end to end against the test backend. The avatar goes through the
 * image picker and is uploaded, a verification code is requested, the form is submitted, and the
 * new account is then used to log in. Helpers open the screen from the intent the log-in page
 * starts and replay the picker chain, so each step follows the same intent path a user's taps
 * would. The second test reuses one screen through every refusal in order, so each earlier failure
 * must leave the form usable.
 */
package com.alvaVan.cultism.pages.register;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alvaVan.cultism.AppTest;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.pages.LoginActivity;
import com.alvaVan.cultism.utils.UtilSp;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

public class RegisterActivityTest extends AppTest {

    /** Opens the screen from log-in's register link, as the app does. */
    private static RegisterActivity openFromLogin() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tvToReg);
        // The register link only records a started intent, and the screen is built from that
        // intent so any extras the log-in page adds reach it.
        return open(RegisterActivity.class, shadowOf(login).getNextStartedActivity());
    }

    /** Picks the file as the avatar through the image picker, as a user would in the device's picker. */
    private static void pickAvatar(RegisterActivity screen, File file) {
        click(screen, R.id.ivRegisterImg);
        // This intent is kept because the screen's result has to be delivered against the same
        // request it started.
        Intent toPicker = shadowOf(screen).getNextStartedActivity();
        ImageGridActivity picker = open(ImageGridActivity.class, toPicker);
        Intent toDevice = shadowOf(picker).getNextStartedActivity();
        // The picker asks the device for a file, and answering with the file's URI and RESULT_OK
        // stands for the user's choice.
        shadowOf(picker).receiveResult(toDevice, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The result code and data the picker set are handed back to the registration screen
        // unchanged, so the screen's own result handling runs.
        shadowOf(screen).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static void getCode(RegisterActivity screen, String mobile) {
        type(screen, R.id.etRegisterPhone, mobile);
        click(screen, R.id.btnGetRegCode);
        // The success toast means a code row now exists for the number, which the tests then read
        // from smsCodes.
        waitUntil(() -> "验证码已发送".equals(toast()));
    }

    @Test
    public void registersWithUploadedAvatarAndThenLogsIn() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        // The same array is later compared byte for byte with what the returned URL serves, so the
        // upload must keep the content intact.
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(png.toPath(), image);
        RegisterActivity screen = openFromLogin();
        pickAvatar(screen, png);
        // The upload answers the file's URL, which the screen shows.
        waitUntil(() -> toast() != null && toast().startsWith(backend.base() + "/files/"));
        String url = toast();
        // Reading the shown URL proves the file is actually served at that address.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(image, in.readAllBytes());
        }
        getCode(screen, "13900000011");
        type(screen, R.id.etRegsterNick, "小张");
        type(screen, R.id.etRegisterName, "张三");
        // The code field is etRegisterPsd, and the code sent to this number is read straight from
        // the backend's smsCodes table.
        type(screen, R.id.etRegisterPsd, findRow("smsCodes", "mobile", "13900000011").get("code").getAsString());
        click(screen, R.id.btnRegister);
        waitUntil(screen::isFinishing);
        assertEquals("注册成功", toast());
        JsonObject user = findRow("users", "mobile", "13900000011");
        assertEquals("小张", user.get("nickname").getAsString());
        assertEquals("张三", user.get("name").getAsString());
        // The stored picture is exactly the URL the upload returned and the screen showed.
        assertEquals(url, user.get("userPicture").getAsString());
        logIn("13900000011");
        // After log-in the stored "name" preference holds the nickname, not the real name.
        assertEquals("小张", UtilSp.getInstance(screen).getSP("name"));
    }

    @Test
    public void refusesShortPhoneMissingFieldsWrongCodeAndTakenPhone() {
        RegisterActivity screen = openFromLogin();
        type(screen, R.id.etRegisterPhone, "1380000");
        click(screen, R.id.btnGetRegCode);
        // The seven-digit number is refused by a local check, so the toast is asserted at once
        // without waiting for any network answer.
        assertEquals("请输入正确的手机号", toast());
        // A code the server refuses starts no countdown.
        type(screen, R.id.etRegisterPhone, "23800000001");
        click(screen, R.id.btnGetRegCode);
        waitUntil(() -> "手机号格式不正确".equals(toast()));
        // The button keeps its idle label and stays clickable, so a refused number leaves no
        // countdown running.
        assertEquals("获取验证码", text(screen, R.id.btnGetRegCode));
        assertTrue(screen.findViewById(R.id.btnGetRegCode).isClickable());
        getCode(screen, "13800000001");
        type(screen, R.id.etRegsterNick, "王");
        type(screen, R.id.etRegisterPsd, "abc");
        click(screen, R.id.btnRegister);
        // With the name still empty, the form check answers immediately.
        assertEquals("请先完整填写表单数据", toast());
        type(screen, R.id.etRegisterName, "王五");
        click(screen, R.id.btnRegister);
        // "abc" reaches the backend as the code and is refused there.
        waitUntil(() -> "验证码错误".equals(toast()));
        // Clearing earlier toasts keeps the next wait from matching an old message.
        ShadowToast.reset();
        type(screen, R.id.etRegisterPsd, findRow("smsCodes", "mobile", "13800000001").get("code").getAsString());
        click(screen, R.id.btnRegister);
        // The number already has an account, so even the correct code is refused and the screen
        // stays open.
        waitUntil(() -> "该手机号已注册".equals(toast()));
        assertFalse(screen.isFinishing());
    }
}
