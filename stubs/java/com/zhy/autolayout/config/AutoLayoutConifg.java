// Stand-in for AutoLayout's AutoLayoutConifg (com.zhy.autolayout, not servable here; the misspelling is the library's): keeps the use-device-size flag; the stand-in Auto* layouts do no scaling.
package com.zhy.autolayout.config;

public class AutoLayoutConifg {

    private static final AutoLayoutConifg INSTANCE = new AutoLayoutConifg();

    private boolean useDeviceSize;

    private AutoLayoutConifg() {
    }

    public static AutoLayoutConifg getInstance() {
        return INSTANCE;
    }

    public AutoLayoutConifg useDeviceSize() {
        useDeviceSize = true;
        return this;
    }
}
