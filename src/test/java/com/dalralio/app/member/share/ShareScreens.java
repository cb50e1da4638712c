package com.dalralio.app.member.share;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Screen helpers the share tests use: list rows, dialogs, pickers. */
final class ShareScreens {

    private ShareScreens() {
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String rowText(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    static void clickRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The views under root of the class (and with the text, if given), in layout order. */
    @SuppressWarnings("unchecked")
    static <V extends View> List<V> all(View root, Class<V> cls, String text, List<V> into) {
        if (cls.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            into.add((V) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all(((ViewGroup) root).getChildAt(i), cls, text, into);
            }
        }
        return into;
    }

    static <V extends View> V find(View root, Class<V> cls, String text) {
        return all(root, cls, text, new ArrayList<V>()).get(0);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void clickIn(Dialog d, int id) {
        d.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the time picker's wheels, in order, and confirms. */
    static void confirmTime(int... values) {
        View content = dialog().getWindow().getDecorView();
        List<NumberPicker> wheels = all(content, NumberPicker.class, null, new ArrayList<NumberPicker>());
        for (int i = 0; i < values.length; i++) {
            wheels.get(i).setValue(values[i]);
        }
        find(content, Button.class, "确定").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }


    /** Lets a debounced search (real-time Rx timer) answer: waits until the list has rows. */
    static void awaitRows(ListView list) throws InterruptedException {
        for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void assertOpened(Class<?> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }
}
