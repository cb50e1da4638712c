/*
 * Lets swipe-to-delete code ask how wide the revealed action area is.
 */
package com.dalralio.app.member.ui.itemtouch;

/**
 * 滑动删除时的拓展接口
 */
public interface Extension {
    float getActionWidth();
}
