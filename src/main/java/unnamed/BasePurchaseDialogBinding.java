/*
 * Holds the views of a purchase screen for data binding. These are four product card bindings, a
 * retry button binding, loading and no-network frames, the content and product containers, a VIP
 * server text and an agreement view. All view fields are final and set once by the constructor.
 * getViewModel reads mviewModel, and filling it is left to the subclass's setViewModel.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.renvatec.apps.accelerator.overseas.tv.ui.viewmodel.PurchaseDangBeiViewModel;
import com.renvatec.apps.accelerator.overseas.tv.view.BaseConstraintLayout;

/**
 * Base of the activity_purchase_dang_bei binding: the four package cards, the agreement, and the
 * loading and offline states, bound to a PurchaseDangBeiViewModel.
 */
public abstract class BasePurchaseDialogBinding extends ViewDataBinding {
    public final LinearLayout contentLayout;
    public final ProductItemBinding halfYearLayout;
    public final FrameLayout loadingCV;
    public final ProductItemBinding monthlyLayout;
    public final FrameLayout notNetwork;
    public final LinearLayout productContainer;
    public final ProductItemBinding quarterlyLayout;
    public final ButtonBinding retryLayout;
    public final TextView textVipServer;
    public final BaseConstraintLayout userAgreementView;
    public final ProductItemBinding yearLayout;
    /**
     * Null until a subclass stores a model; protected so that subclass can write it.
     */
    protected PurchaseDangBeiViewModel mviewModel;

    /**
     * Views are assigned by position, in the order PurchaseDialogBinding passes them.
     */
    public BasePurchaseDialogBinding(Object bindingComponent, View root, ProductItemBinding halfYearLayout, FrameLayout loadingCV,
                                     ButtonBinding retryLayout, LinearLayout contentLayout, ProductItemBinding monthlyLayout,
                                     FrameLayout notNetwork, LinearLayout productContainer, ProductItemBinding quarterlyLayout,
                                     TextView textVipServer, BaseConstraintLayout userAgreementView, ProductItemBinding yearLayout) {
        // Six local fields, of which the view model's product list is field 4.
        super(bindingComponent, root, 6);
        // Assignments follow the parameter order, not the field declaration order. Swapping two
        // arguments of the same type, such as two of the four ProductItemBinding cards, would bind
        // the wrong card without any compile error.
        this.halfYearLayout = halfYearLayout;
        this.loadingCV = loadingCV;
        this.retryLayout = retryLayout;
        this.contentLayout = contentLayout;
        this.monthlyLayout = monthlyLayout;
        this.notNetwork = notNetwork;
        this.productContainer = productContainer;
        this.quarterlyLayout = quarterlyLayout;
        this.textVipServer = textVipServer;
        this.userAgreementView = userAgreementView;
        this.yearLayout = yearLayout;
    }

    /**
     * Returns whatever was last stored; null before any view model is set.
     */
    public PurchaseDangBeiViewModel getViewModel() {
        return mviewModel;
    }

    public abstract void setViewModel(PurchaseDangBeiViewModel viewModel);
}
