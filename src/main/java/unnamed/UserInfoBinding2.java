/*
 * Abstract data-binding holder for a user info layout that keeps final references to thirty-five
 * views plus two bound values, login info and VIP level. UserInfoBindingImpl builds the view
 * array, passes the views to the constructor in a fixed order, and implements the setters and the
 * binding pass. The getters only return the last stored value, so both read null until a setter
 * runs. Of the views held here, the binding pass writes only to avatarView and usernameText; the
 * other fields are references for callers to use directly.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cy.necessaryview.shapeview.RecShapeFrameLayout;
import com.cy.necessaryview.shapeview.RecShapeLinearLayout;
import com.renvatec.apps.accelerator.overseas.tv.beans.BeanLoginInfo;
import com.renvatec.apps.accelerator.overseas.tv.beans.EntityVipLevel;
import com.renvatec.apps.accelerator.overseas.tv.view.BaseConstraintLayout;
import com.renvatec.apps.accelerator.overseas.tv.view.CircularProgressView;
import com.renvatec.apps.accelerator.overseas.tv.view.RotationImageView;
import com.renvatec.apps.accelerator.overseas.tv.view.RoundImageView;
import com.stx.xhb.androidx.XBanner;

public abstract class UserInfoBinding2 extends ViewDataBinding {
    public final RelativeLayout rootLayout;
    public final ImageView avatarImage;
    public final LinearLayout contentLayout;
    public final RecShapeFrameLayout shapeLayout;
    public final TextView titleText;
    public final BaseConstraintLayout memberLayout;
    public final BaseConstraintLayout levelLayout;
    public final LinearLayout scrollLayout;
    public final CircularProgressView progressView;
    public final RelativeLayout headerLayout;
    public final BaseConstraintLayout footerLayout;
    public final ImageView badgeImage;
    public final RotationImageView spinnerImage;
    public final ImageView crownImage;
    public final RoundImageView avatarView;
    public final ImageView arrowImage;
    public final LinearLayout bodyLayout;
    public final LinearLayout bottomLayout;
    public final XBanner bannerView;
    public final RelativeLayout bannerLayout;
    public final ImageView vipIcon;
    public final TextView vipText;
    public final RecyclerView recyclerView;
    public final TextView expireText;
    public final TextView usernameText;
    public final TextView accountText;
    public final RecShapeLinearLayout actionLayout;
    public final TextView actionText;
    public final TextView expireButton;
    public final BaseConstraintLayout loginButton;
    public final TextView newUserFlagT;
    public final BaseConstraintLayout settingsButton;
    public final LinearLayout startLayout;
    /**
     * Typed as a plain View, so only View methods are available without a cast.
     */
    public final View stoppingView;
    public final TextView startText;
    /**
     * Both variables are read through their getters and changed through the setters, which also
     * trigger a rebind.
     */
    protected EntityVipLevel mVipLevel;
    protected BeanLoginInfo mLoginInfo;

    /**
     * Parameters are positional and assigned in the same order to the fields above, so the
     * subclass must pass its views in exactly this sequence; for example the fourth argument
     * becomes shapeLayout and the last becomes startText. Two views of the same type passed in
     * swapped order would be stored without any error.
     */
    public UserInfoBinding2(Object obj, View view, RelativeLayout relativeLayout, ImageView imageView, LinearLayout linearLayout, RecShapeFrameLayout recShapeFrameLayout, TextView textView, BaseConstraintLayout baseConstraintLayout, BaseConstraintLayout baseConstraintLayout2, LinearLayout linearLayout2, CircularProgressView circularProgressView, RelativeLayout relativeLayout2, BaseConstraintLayout baseConstraintLayout3, ImageView imageView2, RotationImageView rotationImageView, ImageView imageView3, RoundImageView roundImageView, ImageView imageView4, LinearLayout linearLayout3, LinearLayout linearLayout4, XBanner xBanner, RelativeLayout relativeLayout3, ImageView imageView5, TextView textView2, RecyclerView recyclerView, TextView textView3, TextView textView4, TextView textView5, RecShapeLinearLayout recShapeLinearLayout, TextView textView6, TextView expireButton, BaseConstraintLayout loginButton, TextView newUserFlagT, BaseConstraintLayout settingsButton, LinearLayout startLayout, View stoppingView, TextView startText) {
        // Zero local observable fields: none of the views or variables are watched for field-level
        // changes, which is why the subclass onFieldChange can simply return false.
        super(obj, view, 0);
        this.rootLayout = relativeLayout;
        this.avatarImage = imageView;
        this.contentLayout = linearLayout;
        this.shapeLayout = recShapeFrameLayout;
        this.titleText = textView;
        this.memberLayout = baseConstraintLayout;
        this.levelLayout = baseConstraintLayout2;
        this.scrollLayout = linearLayout2;
        this.progressView = circularProgressView;
        this.headerLayout = relativeLayout2;
        this.footerLayout = baseConstraintLayout3;
        this.badgeImage = imageView2;
        this.spinnerImage = rotationImageView;
        this.crownImage = imageView3;
        this.avatarView = roundImageView;
        this.arrowImage = imageView4;
        this.bodyLayout = linearLayout3;
        this.bottomLayout = linearLayout4;
        this.bannerView = xBanner;
        this.bannerLayout = relativeLayout3;
        this.vipIcon = imageView5;
        this.vipText = textView2;
        this.recyclerView = recyclerView;
        this.expireText = textView3;
        this.usernameText = textView4;
        this.accountText = textView5;
        this.actionLayout = recShapeLinearLayout;
        this.actionText = textView6;
        this.expireButton = expireButton;
        this.loginButton = loginButton;
        this.newUserFlagT = newUserFlagT;
        this.settingsButton = settingsButton;
        this.startLayout = startLayout;
        this.stoppingView = stoppingView;
        this.startText = startText;
    }

    /**
     * In UserInfoBindingImpl this also sets dirty bit 2 and reports property id 1, and a null
     * argument produces the logged-out state on the next pass.
     */
    public abstract void setLoginInfo(BeanLoginInfo beanLoginInfo);

    public BeanLoginInfo getLoginInfo() {
        return mLoginInfo;
    }

    public EntityVipLevel getVipLevel() {
        return mVipLevel;
    }

    /**
     * In UserInfoBindingImpl this sets dirty bit 4, which on its own redraws only the VIP level
     * image.
     */
    public abstract void setVipLevel(EntityVipLevel entityVipLevel);

    /**
     * The implementation in UserInfoBindingImpl has an empty body.
     */
    public abstract void releaseResources();
}
