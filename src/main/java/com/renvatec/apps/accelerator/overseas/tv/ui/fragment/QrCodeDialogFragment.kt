/*
 * Shows a QR code bitmap in a dialog. The host passes the bitmap through setCode before the view
 * is created, onCreateView hands it to Glide for the image view, and onDestroy recycles it, so the
 * caller should not reuse the bitmap afterwards.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui.fragment

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.renvatec.apps.accelerator.overseas.tv.R

class QrCodeDialogFragment : DialogFragment() {

    private lateinit var ivCode: ImageView

    private var mCodeBmp: Bitmap? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = layoutInflater.inflate(R.layout.dialog_qr_code_fragment, null, false)
        ivCode = view.findViewById<ImageView>(R.id.ivCode)!!
        // The bitmap is read only here, so calling setCode after the view exists does not change
        // the image shown.
        view.context?.let { c ->
            Glide.with(c).load(mCodeBmp).into(ivCode)
        }
        return view
    }

    override fun onDestroy() {
        // Recycling frees the pixel memory; the null check covers the case where setCode was never
        // called.
        mCodeBmp?.recycle()
        mCodeBmp = null
        super.onDestroy()
    }

    fun setCode(bmp: Bitmap) {
        mCodeBmp = bmp
    }
}
