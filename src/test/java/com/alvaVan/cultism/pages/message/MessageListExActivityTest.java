package com.alvaVan.cultism.pages.message;

import static com.alvaVan.cultism.pages.liaotian.LiaotianActivityTest.texts;
import static com.alvaVan.cultism.pages.liaotian.LiaotianActivityTest.closePolling;
import static com.alvaVan.cultism.pages.liaotian.LiaotianActivityTest.openPolling;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.AppTest;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.utils.UtilSp;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class MessageListExActivityTest extends AppTest {

    @After
    public void closeScreens() {
        closePolling();
    }

    @Test
    public void listComesFromTheServerThenFromTheCopySavedOnFinish() {
        logIn("13800000001");
        ActivityController<MessageListExActivity> first = Robolectric.buildActivity(MessageListExActivity.class).setup();
        RecyclerView list = first.get().findViewById(R.id.message_rc);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        List<String> names = texts(list, R.id.message_item_name);
        assertTrue(names.contains("文创旗舰店"));
        first.get().finish();
        settle();
        first.pause().stop().destroy();

        // With no user the stand-in would answer an error: the list must come from the saved copy.
        UtilSp.getInstance(RuntimeEnvironment.getApplication()).putSP("userId", "0");
        MessageListExActivity again = openPolling(MessageListExActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageListExActivity.class));
        assertEquals(names, texts(again.findViewById(R.id.message_rc), R.id.message_item_name));
    }
}
