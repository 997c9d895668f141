/*
 * Shows a TV dialog with up to two buttons. Callers set the title, content, button texts and click
 * callbacks before showing it, and onCreateView reads these values to hide empty parts, choose
 * which button gets focus and wire the click and focus handlers. A button click runs its callback,
 * dismisses the dialog and clears BusinessUtils.showGeneralDialogFragment; onDestroy clears that
 * flag as well. showAllowingStateLoss adds the fragment itself after setting two private
 * DialogFragment flags by reflection.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat as ColorUtils
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.renvatec.apps.accelerator.overseas.tv.R
import com.renvatec.apps.accelerator.overseas.tv.utils.BusinessUtils
import com.renvatec.apps.accelerator.overseas.tv.utils.lastClickTime
import com.renvatec.apps.accelerator.overseas.tv.utils.visibleOrGone
import com.renvatec.apps.accelerator.overseas.tv.view.BaseConstraintLayout

class GeneralDialogFragment : DialogFragment() {
    private lateinit var buttonText: TextView
    private lateinit var button: BaseConstraintLayout
    private lateinit var buttonText2: TextView
    private lateinit var button2: BaseConstraintLayout
    private lateinit var space: View
    private lateinit var textTitle: TextView
    private lateinit var textContent: TextView
    private lateinit var lyButton: LinearLayout

    /**
     * These four strings have no default value. All four setters must run before onCreateView,
     * because reading an unset lateinit throws UninitializedPropertyAccessException. The setters
     * turn null into an empty string, and an empty string means the matching part is hidden.
     */
    private lateinit var mTitle: String
    private lateinit var mContent: String
    private lateinit var mBtnText: String
    private lateinit var mBtnText2: String
    /**
     * Each callback must be assigned before its button is clicked, because the click handler calls
     * it directly.
     */
    lateinit var mClickListener: () -> Unit
    lateinit var mClickListener2: () -> Unit

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A transparent window background means only the inflated layout draws the dialog's shape
        // and colour.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val root = layoutInflater.inflate(R.layout.fragment_dialog_general, null, false)
        textTitle = root.findViewById<TextView>(R.id.textTitle)!!
        textContent = root.findViewById<TextView>(R.id.textContent)!!

        buttonText = root.findViewById<TextView>(R.id.buttonText)!!
        // The buttons are cast rather than looked up by type, so a view of any other class throws
        // ClassCastException here.
        button = root.findViewById<View>(R.id.button) as BaseConstraintLayout
        buttonText2 = root.findViewById<TextView>(R.id.buttonText2)!!
        button2 = root.findViewById<View>(R.id.button2) as BaseConstraintLayout
        space = root.findViewById<View>(R.id.space)!!
        lyButton = root.findViewById<LinearLayout>(R.id.lyButton)!!
        // An empty title or content hides its TextView. A non-empty one makes the view visible and
        // fills in the text.
        if (mTitle.isEmpty()) textTitle.visibleOrGone(visible = false) else {
            textTitle.visibleOrGone(visible = true)
            textTitle.text = mTitle
        }

        if (mContent.isEmpty()) textContent.visibleOrGone(visible = false) else {
            textContent.visibleOrGone(visible = true)
            textContent.text = mContent
        }

        if (mBtnText.isEmpty()) button.visibleOrGone(visible = false) else {
            button.visibleOrGone(visible = true)
            buttonText.text = mBtnText
        }
        if (mBtnText2.isEmpty()) button2.visibleOrGone(visible = false) else {
            button2.visibleOrGone(visible = true)
            buttonText2.text = mBtnText2
        }

        // With exactly one button present, the spacer is hidden and that button gets focus and
        // white text. For example, mBtnText "OK" with mBtnText2 "" focuses the first button. With
        // no buttons, the whole button row is hidden. With both present, no branch matches and the
        // spacer stays.
        if(mBtnText.isNotEmpty() && mBtnText2.isEmpty()){
            space.visibleOrGone(visible = false)
            button.requestFocus()
            buttonText.setTextColor(ColorUtils.getColor(root.context,R.color.clr_FFFFFF))
        }else if(mBtnText2.isNotEmpty() && mBtnText.isEmpty()){
            space.visibleOrGone(visible = false)
            button2.requestFocus()
            buttonText2.setTextColor(ColorUtils.getColor(root.context,R.color.clr_FFFFFF))
        }else if(mBtnText2.isEmpty() && mBtnText.isEmpty()){
            space.visibleOrGone(visible = false)
            lyButton.visibleOrGone(visible = false)
        }



        button.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                val time = System.currentTimeMillis()
                // This check ignores repeat clicks. A click counts only if more than 800 ms have
                // passed since the last counted one, for example clicks at 1000 and 1500 ms leave
                // the second ignored because 500 is not over 800. A Checkable button skips the
                // check. The callback runs before dismiss, and then the flag is cleared.
                if (time - button.lastClickTime > 800L || button is Checkable) {
                    button.lastClickTime = time
                    mClickListener()
                    dismiss()
                    BusinessUtils.showGeneralDialogFragment = false
                }
            }
        })

        // The text turns white while the button has focus and grey when it loses focus, replacing
        // the fixed colour set above.
        button.setOnFocusListener(object : BaseConstraintLayout.OnFocusListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus == false) {
                    buttonText.setTextColor(ColorUtils.getColor(root.context,R.color.clr_9E9E9E))
                }
                if (hasFocus == true) {
                    buttonText.setTextColor(ColorUtils.getColor(root.context,R.color.clr_FFFFFF))
                }
            }
        })

        button2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val time = System.currentTimeMillis()
                if (time - button2.lastClickTime > 800L || button2 is Checkable) {
                    button2.lastClickTime = time
                    mClickListener2()
                    dismiss()
                    BusinessUtils.showGeneralDialogFragment = false
                }
            }
        })

        // This mirrors the first button's focus colouring, but uses buttonText2.
        button2.setOnFocusListener(object : BaseConstraintLayout.OnFocusListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus == false) {
                    buttonText2.setTextColor(ColorUtils.getColor(root.context,R.color.clr_9E9E9E))
                }
                if (hasFocus == true) {
                    buttonText2.setTextColor(ColorUtils.getColor(root.context,R.color.clr_FFFFFF))
                }
            }
        })

        button.requestFocus()
        return root
    }

    fun setButtonListener(clickListener: () -> Unit) {
        mClickListener = clickListener
    }
    /**
     * Clearing the flag here also covers ways of closing the dialog that skip the button handlers.
     */
    override fun onDestroy() {
        BusinessUtils.showGeneralDialogFragment = false
        super.onDestroy()
    }
    fun setButtonListener2(clickListener: () -> Unit) {
        mClickListener2 = clickListener
    }

    /**
     * Null and empty input both become "", which hides this button when the view is built.
     */
    fun setButtonText(btnText: String?) {
        mBtnText = if (btnText.isNullOrEmpty()) "" else btnText
    }
    fun setButtonText2(btnText: String?) {
        mBtnText2 = if (btnText.isNullOrEmpty()) "" else btnText
    }

    fun setContent(content: String?) {
        mContent = if (content.isNullOrEmpty()) "" else content
    }

    fun setTitleText(title: String?) {
        mTitle = if (title.isNullOrEmpty()) "" else title
    }

    /**
     * Reflection sets DialogFragment's private mDismissed to false and mShownByMe to true. If a
     * field is missing or inaccessible, the stack trace is printed and the method continues. The
     * add is then committed with commitAllowingStateLoss, so it does not throw if the manager's
     * state is already saved.
     */
    fun showAllowingStateLoss(manager: FragmentManager, tag: String?) {
        try {
            val dismissedField = DialogFragment::class.java.getDeclaredField("mDismissed")
            dismissedField.isAccessible = true
            dismissedField[this] = false
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        try {
            val shownByMeField = DialogFragment::class.java.getDeclaredField("mShownByMe")
            shownByMeField.isAccessible = true
            shownByMeField[this] = true
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        val ft = manager.beginTransaction()
        ft.add(this, tag).commitAllowingStateLoss()
    }
}
