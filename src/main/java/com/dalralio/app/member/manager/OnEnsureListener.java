/*
 * Callback through which DialogManager's dialogs report a string and a code.
 */
package com.dalralio.app.member.manager;

public interface OnEnsureListener {
    void ensure(String content, int count);
}
