/*
 * Data-binding adapters that put image sources, the logged-in user's name, UID, phone, email and
 * VIP state into views. Images load through Glide. The VIP adapters choose text, background or
 * icon from EntityVipLevel.vipLevelFlag, and the account adapters read fields of BeanLoginInfo,
 * falling back when it or its fields are null.
 */
package com.renvatec.apps.accelerator.overseas.tv.base

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.databinding.BindingAdapter
import com.bumptech.glide.Glide
import com.renvatec.apps.accelerator.overseas.tv.R
import com.renvatec.apps.accelerator.overseas.tv.beans.BeanLoginInfo
import com.renvatec.apps.accelerator.overseas.tv.beans.EntityVipLevel
import com.renvatec.apps.accelerator.overseas.tv.utils.BusinessUtils
import com.renvatec.apps.accelerator.overseas.tv.utils.ToolUtils

object ViewBindingAdapter {

    @Keep
    @JvmStatic
    @BindingAdapter("loadUrl")
    fun loadUrl(webView: WebView, loadUrl: String) {
        webView.loadUrl(loadUrl)
    }

    @Keep
    @JvmStatic
    @BindingAdapter("setImageViewUrl")
    fun setImageViewUrl(imageView: ImageView, url: String?) {
        // A null url does nothing, so the view keeps its current image. The Int? overload below
        // serves the same attribute for drawable resources.
        if (url != null) Glide.with(imageView.context).load(url).into(imageView)
    }

    @Keep
    @JvmStatic
    @BindingAdapter("setImageViewUrl")
    fun setImageViewUrl(imageView: ImageView, @DrawableRes iconRes: Int?) {
        if (iconRes != null) Glide.with(imageView.context).load(iconRes).into(imageView)
    }

    @Keep
    @JvmStatic
    @BindingAdapter("setImageViewBmp")
    fun setImageViewBmp(imageView: ImageView, bmp: Bitmap?) {
        if (bmp != null) Glide.with(imageView.context).load(bmp).into(imageView)
    }

    @Keep
    @JvmStatic
    @BindingAdapter("setLoadAvatarUrl")
    fun setLoadAvatarUrl(imageView: ImageView, loginInfo: BeanLoginInfo?) {
        // The user_icon_default placeholder shows while the load runs, and the result is cropped
        // to a circle.
        Glide.with(imageView.context).load(loginInfo?.expand?.icon_url ?: "").placeholder(R.drawable
            .user_icon_default).circleCrop().into(imageView)
    }

    @Keep
    @JvmStatic
    @BindingAdapter("setLoginUserVipStatus")
    fun setLoginUserVipStatus(textView: TextView, loginInfo: BeanLoginInfo?) {
        // The text comes from BusinessUtils.loginUserVipStatus. loginInfo is never read and only
        // ties the call to the bound login value.
        textView.text = BusinessUtils.loginUserVipStatus
    }

    @Keep
    @JvmStatic
    @BindingAdapter("setVipFlag")
    fun setVipFlag(textView: TextView, entityVipLevel: EntityVipLevel?) {
        if (entityVipLevel != null) {
            // VIP and Y-VIP share the user_account_vip_bg background, while TVIP uses
            // user_account_svip_bg. Each case returns early, so reaching the GONE line means a
            // null level or any other flag.
            when (entityVipLevel.vipLevelFlag) {
                "VIP" -> {
                    textView.visibility = View.VISIBLE
                    textView.text = textView.context.getString(R.string.public_vip_level)
                    textView.setBackgroundResource(R.drawable.user_account_vip_bg)
                    return
                }

                "TVIP" -> {
                    textView.visibility = View.VISIBLE
                    textView.text = textView.context.getString(R.string.public_tv_vip_level)
                    textView.setBackgroundResource(R.drawable.user_account_svip_bg)
                    return
                }

                "Y-VIP" -> {
                    textView.visibility = View.VISIBLE
                    textView.text = textView.context.getString(R.string.public_y_vip_level)
                    textView.setBackgroundResource(R.drawable.user_account_vip_bg)
                    return
                }
            }
        }
        textView.visibility = View.GONE
    }

    @Keep
    @JvmStatic
    @BindingAdapter("setImageViewVipIcon")
    fun setImageViewVip(imageView: ImageView, entityVipLevel: EntityVipLevel?) {
        if (entityVipLevel != null) {
            // Unlike setVipFlag, a null level leaves the image untouched. A non-null level with an
            // unmatched flag falls through to the normal-user icon.
            when (entityVipLevel.vipLevelFlag) {
                "VIP" -> {
                    Glide.with(imageView.context).load(R.drawable.user_vip_icon).into(imageView)
                    return
                }

                "TVIP" -> {
                    Glide.with(imageView.context).load(R.drawable.user_tvip_icon).into(imageView)
                    return
                }

                "Y-VIP" -> {
                    Glide.with(imageView.context).load(R.drawable.user_vip_icon).into(imageView)
                    return
                }
            }
            Glide.with(imageView.context).load(R.drawable.user_normal_icon).into(imageView)
        }
    }

    @Keep
    @JvmStatic
    @BindingAdapter("setAccountNameInfo")
    fun setAccountNameInfo(textView: TextView, loginInfo: BeanLoginInfo?) {
        // Prefers expand.nickname, then member_name, then an empty string. For example, with
        // nickname null and member_name "abc", the view shows abc.
        textView.text = loginInfo?.expand?.nickname ?: loginInfo?.member_name ?: ""
    }

    @Keep
    @JvmStatic
    @BindingAdapter("setAccountUidInfo")
    fun setAccountUidInfo(textView: TextView, loginInfo: BeanLoginInfo?) {
        // With a null loginInfo or member_name, the text is the UID label followed by nothing.
        textView.text = String.format("UID：%s", loginInfo?.member_name ?: "")
    }

    @Keep
    @JvmStatic
    @BindingAdapter("setAccountPhoneInfo")
    fun setAccountPhoneInfo(textView: TextView, loginInfo: BeanLoginInfo?) {
        // A null or blank mobile shows the user_un_bind_mobile string. Otherwise
        // ToolUtils.desensitizedMobile supplies the value shown after the label.
        textView.text = String.format("手机号：%s", if (loginInfo?.mobile.isNullOrBlank())
            textView.context.getString(R.string.user_un_bind_mobile)
        else ToolUtils.desensitizedMobile(loginInfo?.mobile))
    }

    @Keep
    @JvmStatic
    @BindingAdapter("setAccountEmailInfo")
    fun setAccountEmailInfo(textView: TextView, loginInfo: BeanLoginInfo?) {
        // This follows the phone line's pattern: a null or blank email also shows
        // user_un_bind_mobile, and otherwise ToolUtils.desensitizedEmail supplies the shown value.
        textView.text = String.format("邮箱：%s", if (loginInfo?.email.isNullOrBlank())
            textView.context.getString(R.string.user_un_bind_mobile)
        else ToolUtils.desensitizedEmail(loginInfo?.email))
    }

}
