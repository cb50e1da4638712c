// Stand-in for Android-PickerView's CustomListener (com.bigkoo.pickerview 3.x, not servable here): hands the inflated custom layout to the app.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
