package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.cy.necessaryview.shapeview.RecShapeLinearLayout;
import com.renvatec.apps.accelerator.overseas.tv.ui.viewmodel.PurchaseViewModel;
import com.renvatec.apps.accelerator.overseas.tv.view.BaseConstraintLayout;

/**
 * Base of the activity_purchase binding: the four package cards, the QR code with its scanned
 * state, the agreements, and the loading and offline states, bound to a PurchaseViewModel.
 */
public abstract class PurchaseBinding extends ViewDataBinding {
    public final LinearLayout contentLayout;
    public final RecShapeLinearLayout firstBenefitsLayout;
    public final TextView benefitsCountdownText;
    public final ItemProductBinding halfYearLayout;
    public final ImageView imageQr;
    public final FrameLayout loadingCV;
    public final LayoutQrSuccessVipBinding lyQrSuccess;
    public final ItemProductBinding monthlyLayout;
    public final FrameLayout notNetwork;
    public final LinearLayout productListLayout;
    public final LinearLayout qrCodeLayout;
    public final ItemProductBinding quarterlyLayout;
    public final LayoutNetworkErrorBinding retryLayout;
    public final ImageView userAvatarImage;
    public final BaseConstraintLayout vipRenewalLayout;
    public final TextView vipRenewalTv;
    public final BaseConstraintLayout vipServerLayout;
    public final TextView vipServerTv;
    public final TextView vipStatusText;
    public final ItemProductBinding yearLayout;
    protected PurchaseViewModel mViewModel;

    /**
     * Views are assigned by position, in the order PurchaseActivityBinding passes them.
     */
    public PurchaseBinding(Object bindingComponent, View root, ImageView userAvatarImage, TextView benefitsCountdownText,
                           RecShapeLinearLayout firstBenefitsLayout, ItemProductBinding halfYearLayout, ImageView imageQr,
                           FrameLayout loadingCV, LayoutNetworkErrorBinding retryLayout, LayoutQrSuccessVipBinding lyQrSuccess,
                           LinearLayout contentLayout, ItemProductBinding monthlyLayout, FrameLayout notNetwork,
                           LinearLayout productListLayout, LinearLayout qrCodeLayout, ItemProductBinding quarterlyLayout,
                           TextView vipStatusText, BaseConstraintLayout vipRenewalLayout, TextView vipRenewalTv,
                           BaseConstraintLayout vipServerLayout, TextView vipServerTv, ItemProductBinding yearLayout) {
        // Thirteen local fields: the seven LiveData of the view model and the six included layouts.
        super(bindingComponent, root, 13);
        this.userAvatarImage = userAvatarImage;
        this.benefitsCountdownText = benefitsCountdownText;
        this.firstBenefitsLayout = firstBenefitsLayout;
        this.halfYearLayout = halfYearLayout;
        this.imageQr = imageQr;
        this.loadingCV = loadingCV;
        this.retryLayout = retryLayout;
        this.lyQrSuccess = lyQrSuccess;
        this.contentLayout = contentLayout;
        this.monthlyLayout = monthlyLayout;
        this.notNetwork = notNetwork;
        this.productListLayout = productListLayout;
        this.qrCodeLayout = qrCodeLayout;
        this.quarterlyLayout = quarterlyLayout;
        this.vipStatusText = vipStatusText;
        this.vipRenewalLayout = vipRenewalLayout;
        this.vipRenewalTv = vipRenewalTv;
        this.vipServerLayout = vipServerLayout;
        this.vipServerTv = vipServerTv;
        this.yearLayout = yearLayout;
    }

    public PurchaseViewModel getViewModel() {
        return mViewModel;
    }

    public abstract void setViewModel(PurchaseViewModel viewModel);
}
