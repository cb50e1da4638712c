package com.dalralio.app.member.share;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import com.dalralio.app.member.AppTest;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Screen helpers the share tests use: the time picker and the screen opened. */
public abstract class ShareScreens extends AppTest {

    /** Sets the time picker's wheels, in order, and confirms. */
    static void confirmTime(int... values) {
        View content = dialog().getWindow().getDecorView();
        List<NumberPicker> wheels = all(content, NumberPicker.class, null, new ArrayList<NumberPicker>());
        for (int i = 0; i < values.length; i++) {
            wheels.get(i).setValue(values[i]);
        }
        find(content, Button.class, "确定").performClick();
        idle();
    }

    static void assertOpened(Class<?> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }
}
