/*
 * Declares the callback a host implements to react to taps on drag float sub-buttons.
 */
package com.qy.log.recorder

interface OnQyDragFloatBtnClickListener {
    fun onFloatSubBtnClick(subBtn : QyLogUtilsTool.DragFloatBtnView.SubButton)
}
