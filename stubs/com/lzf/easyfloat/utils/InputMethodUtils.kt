/*
 * Stand-in for com.lzf.easyfloat.utils.InputMethodUtils of the floating-window library (not
 * served): the member the app calls, which closes the keyboard of a float's edit text.
 */
package com.lzf.easyfloat.utils

import android.view.inputmethod.InputMethodManager
import com.lzf.easyfloat.EasyFloat

object InputMethodUtils {
    /** Hides the soft keyboard that an edit text of the float shown under [tag] opened. */
    @JvmStatic
    fun closedInputMethod(tag: String?) {
        val view = EasyFloat.getFloatView(tag) ?: return
        view.context.getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
