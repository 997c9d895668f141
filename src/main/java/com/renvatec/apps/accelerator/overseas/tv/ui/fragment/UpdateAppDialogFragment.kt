/*
 * Shows an app update dialog in one of two layouts: a prompt with OK and optional cancel buttons,
 * or a progress bar with status text. Callers configure title, content, force flag and listeners
 * through the setters before showing, because onCreateView reads those values only once when it
 * builds the view. Button clicks call the stored listener, dismiss, and reset BusinessUtils'
 * general-dialog flag. onDestroy resets the same flag. While the dialog is up, updateProgress and
 * updateDownloadTxt push download status into the views kept as fields.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui.fragment

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.renvatec.apps.accelerator.overseas.tv.R
import com.renvatec.apps.accelerator.overseas.tv.utils.BusinessUtils
import com.renvatec.apps.accelerator.overseas.tv.utils.singleClick
import com.renvatec.apps.accelerator.overseas.tv.utils.visibleOrGone
import com.renvatec.apps.accelerator.overseas.tv.view.BaseConstraintLayout

/**
 * showType is fixed at construction and picks the layout: HintUpdate shows the OK and cancel
 * prompt, while Download shows only the progress bar and its text. A fragment that the system
 * recreates gets the no-argument constructor, and with it HintUpdate.
 */
class UpdateAppDialogFragment(private val showType: ShowType = ShowType.HintUpdate) : DialogFragment() {
    /**
     * Kept as a field so that updateProgress and updateDownloadTxt can reach it after
     * onCreateView; until the view exists it is null and those calls do nothing.
     */
    private var progressBar: ProgressBar? = null

    private var downloadTxt: TextView? = null

    /**
     * isForceUpdate, mTitle and mContent are read only in onCreateView, so changing them after the
     * view is built has no visible effect.
     */
    private var isForceUpdate: Boolean = false
    private var mTitle: String? = null
    private var mContent: String? = null
    /**
     * mClickListener serves the OK button and mClickListener2 the cancel button; both are read at
     * click time, so they can still be replaced after the view exists.
     */
    var mClickListener: Function0<Unit>? = null
    var mClickListener2: Function0<Unit>? = null

    fun isForceUpdate(isForce: Boolean) {
        this.isForceUpdate = isForce
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // ColorDrawable(0) is a fully transparent color, so only the inflated layout's own
        // background is drawn.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        // Inflated without a parent, which is why the InflateParams lint warning is suppressed on
        // this method.
        val viewRoot: View = layoutInflater.inflate(R.layout.dialog_update_app, null, false)
        val mTitleText = viewRoot.findViewById<TextView>(R.id.update_title_text)
        val mContentText = viewRoot.findViewById<TextView>(R.id.update_content_text)
        val mBtnOk = viewRoot.findViewById<BaseConstraintLayout>(R.id.update_ok_layout)
        val mBtnCancel = viewRoot.findViewById<BaseConstraintLayout>(R.id.update_cancel_layout)
        val mDivideView = viewRoot.findViewById<View>(R.id.update_divide_view)
        progressBar = viewRoot.findViewById(R.id.progress_pb)
        downloadTxt = viewRoot.findViewById(R.id.progress_text)
        val mDownloadLayout = viewRoot.findViewById<View>(R.id.update_downloading_layout)
        // These two lookups use !!, so the layout must contain both ids or view creation throws;
        // every other lookup is null-safe.
        val mOkTextView: TextView = viewRoot.findViewById<TextView>(R.id.txt_update_sure)!!;
        val mCancelTextView: TextView = viewRoot.findViewById<TextView>(R.id.txt_update_cancel)!!

        //赋值
        if (!mTitle.isNullOrBlank()) {
            mTitleText?.visibleOrGone(true)
            mTitleText?.text = mTitle
        } else {
            mTitleText?.visibleOrGone(false)
        }
        if (!mContent.isNullOrBlank()) {
            mContentText?.visibleOrGone(true)
            mContentText?.text = mContent
        } else {
            mContentText?.visibleOrGone(false)
        }
        when (showType) {
            ShowType.HintUpdate -> {
                // A forced update can't be dismissed by a tap outside or by back, and its cancel
                // button and divider are hidden, which leaves OK as the only way out.
                dialog?.setCanceledOnTouchOutside(!isForceUpdate);
                isCancelable = !isForceUpdate

                // update_downloading_layout is shown in this mode and hidden in Download, the
                // opposite of the progress bar and its text.
                mDownloadLayout?.visibleOrGone(true)
                progressBar?.visibleOrGone(false)
                downloadTxt?.visibleOrGone(false)

                mDivideView?.visibleOrGone(!isForceUpdate)
                mBtnCancel?.visibleOrGone(!isForceUpdate)

                // The order is listener first, then dismiss, then the flag reset; onDestroy resets
                // the flag again, which also covers closing by back or an outside tap.
                mBtnOk?.singleClick(800L) {
                    mClickListener?.invoke()
                    dismiss()
                    BusinessUtils.setShowGeneralDialogFragment(false);
                }
                // A focused button gets black text and an unfocused one white_70 text.
                mBtnOk?.setOnFocusListener(object : BaseConstraintLayout.OnFocusListener {
                    override fun onFocusChange(v: View?, hasFocus: Boolean) {
                        if (!hasFocus) {
                            mOkTextView.setTextColor(ContextCompat.getColor(viewRoot.context, R.color.color_white_70))
                        }
                        if (hasFocus) {
                            mOkTextView.setTextColor(ContextCompat.getColor(viewRoot.context, R.color.color_black))
                        }
                    }
                })
                mBtnCancel?.singleClick(800L) {
                    mClickListener2?.invoke()
                    dismiss()
                    BusinessUtils.setShowGeneralDialogFragment(false);
                }
                mBtnCancel?.setOnFocusListener(object : BaseConstraintLayout.OnFocusListener {
                    override fun onFocusChange(v: View?, hasFocus: Boolean) {
                        if (!hasFocus) {
                            mCancelTextView.setTextColor(
                                ContextCompat.getColor(
                                    viewRoot.context,
                                    R.color.color_white_70
                                )
                            )
                        }
                        if (hasFocus) {
                            mCancelTextView.setTextColor(ContextCompat.getColor(viewRoot.context, R.color.color_black))
                        }
                    }
                })
                // Focus starts on OK, so OK is the one button available even when cancel is
                // hidden.
                mBtnOk?.requestFocus()
            }
            // This branch leaves the cancelable settings at their defaults, whatever isForceUpdate
            // holds.
            ShowType.Download -> {
                mDownloadLayout?.visibleOrGone(false)
                progressBar?.visibleOrGone(true)
                downloadTxt?.visibleOrGone(true)
            }
        }
        return viewRoot
    }

    override fun onDestroy() {
        BusinessUtils.setShowGeneralDialogFragment(false);
        super.onDestroy()
    }

    fun setCancelButtonListener(clickListener: Function0<Unit>?) {
        mClickListener2 = clickListener
    }

    fun setContent(content: String?) {
        // Null and empty both become "", which onCreateView then hides.
        mContent = if (content.isNullOrEmpty()) "" else content
    }

    fun setSureButtonListener(clickListener: Function0<Unit>?) {
        mClickListener = clickListener
    }

    fun setTitleText(title: String?) {
        mTitle = if (title.isNullOrEmpty()) "" else title
    }

    /**
     * Sets DialogFragment's private mDismissed to false and mShownByMe to true through reflection,
     * the state that show() records, then adds the fragment with commitAllowingStateLoss. If a
     * field can't be found or set, the stack trace is printed and the add still goes ahead.
     */
    fun showAllowingStateLoss(manager: FragmentManager, tag: String?) {
        try {
            val dismissed =
                DialogFragment::class.java.getDeclaredField("mDismissed")
            dismissed.isAccessible = true
            dismissed[this] = false
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        try {
            val shownByMe =
                DialogFragment::class.java.getDeclaredField("mShownByMe")
            shownByMe.isAccessible = true
            shownByMe[this] = true
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        val transaction: FragmentTransaction = manager.beginTransaction()
        // Added with a tag and no container; DialogFragment shows its view in its own dialog
        // window.
        transaction.add(this, tag)
        transaction.commitAllowingStateLoss()
    }

    fun updateDownloadTxt(info: String) {
        downloadTxt?.text = info
    }

    fun updateProgress(progress: Int) {
        progressBar?.progress = progress
        // Overwrites any text from updateDownloadTxt; for example, progress 42 sets the bar to 42
        // and the text to the same message with "42%".
        downloadTxt?.text = "下载${progress}%中..."
    }

    enum class ShowType {
        HintUpdate,
        Download
    }

}
