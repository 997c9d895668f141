/*
 * Shows a dialog whose button starts QyAccelerator's VPN permission check and then routes to a
 * result. While the check runs, the loading image spins and the button is made invisible. When the
 * check ends, that state is reversed and this dialog is closed through BusinessUtils. Then a
 * refusal toast, a success dialog or a not-available dialog is shown, and each outcome is reported
 * with its own event name.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui.fragment

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.renvatec.apps.accelerator.overseas.tv.R
import com.renvatec.apps.accelerator.overseas.tv.main.App
import com.renvatec.apps.accelerator.overseas.tv.utils.BusinessUtils
import com.renvatec.apps.accelerator.overseas.tv.utils.ToolUtils
import com.renvatec.apps.accelerator.overseas.tv.utils.singleClick
import com.renvatec.apps.accelerator.overseas.tv.utils.visibleOrGone
import com.renvatec.apps.accelerator.overseas.tv.utils.visibleOrInvisible
import com.renvatec.apps.accelerator.overseas.tv.view.RotationImageView
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.utils.OnQyCheckVpnListener

class VpnCheckDialogFragment : DialogFragment() {
    /**
     * Both are assigned in onCreateView and stay null until then, so the callbacks' null-safe
     * calls do nothing if they run without a view.
     */
    var button: Button? = null
    var imageLoading: RotationImageView? = null

    @SuppressLint("InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        val viewRoot: View = layoutInflater.inflate(R.layout.dialog_vpn_check, null, false)
        button = viewRoot.findViewById<Button>(R.id.btn_vpn_check);

        imageLoading = viewRoot.findViewById<RotationImageView>(R.id.image_loading_anim)
        imageLoading?.init(false, 2000)

        // The vpn_detect_start event is submitted right after checkAccVpnPermission returns,
        // without waiting for either callback.
        button?.singleClick(800L) {
            QyAccelerator.getInstance().checkAccVpnPermission(object : OnQyCheckVpnListener {
                override fun onCheckAccVpnPermissionStart() {
                    //检测线程已启动
                    imageLoading?.visibleOrGone(true)
                    // visibleOrInvisible hides the button but keeps its space, so the layout
                    // doesn't shift while the spinner runs.
                    button?.visibleOrInvisible(false)
                    imageLoading?.start()
                }

                override fun onCheckAccVpnPermissionEnd(
                    isHasVpnPermission: Boolean, isRejectPermission: Boolean?, extraMsg: String?
                ) {
                    imageLoading?.stop()
                    imageLoading?.visibleOrGone(false)
                    button?.visibleOrInvisible(true)
                    //检测线程已结束
                    BusinessUtils.closeVpnCheckDialog()
                    // isHasVpnPermission false always leads to the not-available dialog, whatever
                    // isRejectPermission holds.
                    if (isHasVpnPermission) {
                        // Only an explicit true counts as a refusal; for example, with permission
                        // true and isRejectPermission null or false, the success dialog is shown.
                        if (true == isRejectPermission) {
                            ToolUtils.toastMsg(App.getAppInstance(), getString(R.string.tip_to_vpn_refuse))
                            BusinessUtils.submitAppTrickPoint("vpn_refuse");
                        } else {
                            //直接弹出授权成功的弹窗
                            BusinessUtils.showGeneralDialog(parentFragmentManager,
                                content = getString(R.string.tip_vpn_ok),
                                sureText = getString(R.string.btn_get_use_permission),
                                sureCallback = { BusinessUtils.closeGeneralDialog() },
                                cancelText = null,
                                callback = {

                                })
                            // The success dialog has no cancel text, its OK button closes it
                            // through closeGeneralDialog, and its other callback does nothing.
                            BusinessUtils.submitAppTrickPoint("useful_show")
                        }
                    } else {
                        //直接弹出不可用弹窗
                        BusinessUtils.showNotAvailableDialog(parentFragmentManager)
                        // Each outcome reports one event: vpn_refuse, useful_show or
                        // unuseful_show.
                        BusinessUtils.submitAppTrickPoint("unuseful_show");
                    }
                }
            })
            BusinessUtils.submitAppTrickPoint("vpn_detect_start");
        }
        return viewRoot
    }
}
