/*
 * Shared, stateless dialog button listener that closes the dialog for any button pressed.
 */
package com.dalralio.app.member.ui.activity

import android.content.DialogInterface

internal object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
