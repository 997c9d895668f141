/*
 * Shows a dialog that cannot be cancelled, with links to the protocol and privacy screens and two
 * action buttons. The host supplies the button callbacks through setButtonListener and
 * setButtonListener2. onCreateView binds the views and passes every click through the same 800 ms
 * repeat-click guard. Each button runs its callback, dismisses the dialog and clears the
 * general-dialog flag in BusinessUtils, and onDestroy clears that flag again.
 * showAllowingStateLoss adds the dialog to a FragmentManager in place of show.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.renvatec.apps.accelerator.overseas.tv.R
import com.renvatec.apps.accelerator.overseas.tv.main.App
import com.renvatec.apps.accelerator.overseas.tv.router.Router
import com.renvatec.apps.accelerator.overseas.tv.ui.PrivacyActivity
import com.renvatec.apps.accelerator.overseas.tv.ui.ProtocolActivity
import com.renvatec.apps.accelerator.overseas.tv.utils.BusinessUtils
import com.renvatec.apps.accelerator.overseas.tv.utils.lastClickTime
import com.renvatec.apps.accelerator.overseas.tv.view.BaseConstraintLayout

class ProtocolDialogFragment : DialogFragment() {

    private lateinit var buttonText: TextView

    private lateinit var buttonText2: TextView

    private lateinit var button: BaseConstraintLayout

    private lateinit var button2: BaseConstraintLayout

    private lateinit var textProtocol: TextView

    private lateinit var textPrivacy: TextView

    /**
     * Callback for the first button. It is lateinit and read without a check, so setButtonListener
     * must be called before that button can be clicked.
     */
    lateinit var mClickListener: () -> Unit

    lateinit var mClickListener2: () -> Unit

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Clears the window's default background so that only the inflated layout is drawn.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The back key and outside touches cannot dismiss the dialog, so only the two buttons
        // close it.
        isCancelable = false
        val view = layoutInflater.inflate(R.layout.dialog_protocol_fragment, null, false)
        buttonText = view.findViewById<TextView>(R.id.buttonText)!!
        button = view.findViewById<BaseConstraintLayout>(R.id.button)!!
        buttonText2 = view.findViewById<TextView>(R.id.buttonText2)!!
        button2 = view.findViewById<BaseConstraintLayout>(R.id.button2)!!
        textProtocol = view.findViewById<TextView>(R.id.textProtocol)!!
        textPrivacy = view.findViewById<TextView>(R.id.textPrivacy)!!
        textProtocol.setOnClickListener {
            val curTime = System.currentTimeMillis()
            // Drops a click that comes within 800 ms of the last accepted one on this view, unless
            // the view is Checkable. Clicks at 1000 and 1500 ms are 500 ms apart, so the second is
            // ignored; a click at 1900 ms is 900 ms after the first and goes through.
            if (curTime - textProtocol.lastClickTime > 800 || textProtocol is Checkable) {
                textProtocol.lastClickTime = curTime
                // Opens ProtocolActivity through Router, starting from the activity that
                // App.appInstance reports as current.
                val intent =
                        Router.newIntent(App.appInstance?.curActivity)
                                .to(ProtocolActivity::class.java)
                intent.launch()
            }
        }
        textPrivacy.setOnClickListener {
            val curTime = System.currentTimeMillis()
            if (curTime - textPrivacy.lastClickTime > 800 || textPrivacy is Checkable) {
                textPrivacy.lastClickTime = curTime
                val intent =
                        Router.newIntent(App.appInstance?.curActivity)
                                .to(PrivacyActivity::class.java)
                intent.launch()
            }
        }
        button.setOnClickListener {
            val curTime = System.currentTimeMillis()
            if (curTime - button.lastClickTime > 800 || button is Checkable) {
                button.lastClickTime = curTime
                // The callback runs before dismiss, while the dialog is still attached.
                mClickListener.invoke()
                dismiss()
                // Clears the shared BusinessUtils flag right away rather than waiting for
                // onDestroy.
                BusinessUtils.setShowGeneralDialogFragment(false)
            }
        }
        // Swaps the label colour when focus changes, so the focused button shows the pressed
        // colour.
        button.setOnFocusListener(object : BaseConstraintLayout.OnFocusListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (!hasFocus) {
                    buttonText.setTextColor(ContextCompat.getColor(view.context, R.color.lb_btn_unpress_txt))
                }
                if (hasFocus) {
                    buttonText.setTextColor(ContextCompat.getColor(view.context, R.color.lb_btn_press_txt))
                }
            }
        })
        button2.setOnClickListener {
            val curTime = System.currentTimeMillis()
            if (curTime - button2.lastClickTime > 800 || button2 is Checkable) {
                button2.lastClickTime = curTime
                // Same order as the first button, but it uses mClickListener2, which must also be
                // set before a click.
                mClickListener2.invoke()
                dismiss()
                BusinessUtils.setShowGeneralDialogFragment(false)
            }
        }
        button2.setOnFocusListener(object : BaseConstraintLayout.OnFocusListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (!hasFocus) {
                    buttonText2.setTextColor(ContextCompat.getColor(view.context, R.color.lb_btn_unpress_txt))
                }
                if (hasFocus) {
                    buttonText2.setTextColor(ContextCompat.getColor(view.context, R.color.lb_btn_press_txt))
                }
            }
        })
        // Puts initial focus on the first button.
        button.requestFocus()
        return view
    }

    override fun onDestroy() {
        // Resets the flag whenever the dialog is destroyed, including paths that never go through
        // the button handlers.
        BusinessUtils.setShowGeneralDialogFragment(false)
        super.onDestroy()
    }

    fun setButtonListener(block: () -> Unit) {
        mClickListener = block
    }

    fun setButtonListener2(block: () -> Unit) {
        mClickListener2 = block
    }

    /**
     *  通过反射同步 DialogFragment 的 dismiss 和 show 状态，用于替代 show 方法。
     */
    fun showAllowingStateLoss(manager: FragmentManager, tag: String?) {
        try {
            // Sets DialogFragment's private mDismissed to false, and below mShownByMe to true,
            // matching the state that show() would leave.
            val dismissed = DialogFragment::class.java.getDeclaredField("mDismissed")
            dismissed.isAccessible = true
            dismissed[this] = false
        } catch (e: NoSuchFieldException) {
            // A missing or inaccessible field is only logged; the dialog is still added below.
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        try {
            val shown = DialogFragment::class.java.getDeclaredField("mShownByMe")
            shown.isAccessible = true
            shown[this] = true
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        val ft: FragmentTransaction = manager.beginTransaction()
        ft.add(this, tag)
        // Unlike commit, commitAllowingStateLoss does not throw when the manager's state has
        // already been saved.
        ft.commitAllowingStateLoss()
    }
}
