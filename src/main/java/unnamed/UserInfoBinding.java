/*
 * Declares a data binding for a user-info layout with a root container and a VIP-level text view.
 * Its login-info and VIP-level variables are set through abstract setters.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.renvatec.apps.accelerator.overseas.tv.beans.BeanLoginInfo;
import com.renvatec.apps.accelerator.overseas.tv.beans.EntityVipLevel;
import com.renvatec.apps.accelerator.overseas.tv.view.BaseConstraintLayout;

public abstract class UserInfoBinding extends ViewDataBinding {

    public BeanLoginInfo loginInfo;
    public EntityVipLevel vipLevel;
    public final BaseConstraintLayout rootLayout;
    public final TextView vipLevelText;

    public UserInfoBinding(Object bindingComponent, View root,BaseConstraintLayout rootLayout, TextView vipLevelText) {
        // Passes 0 as the local field count, so the binding observes no observable fields of its
        // own.
        super(bindingComponent, root, 0);
        this.rootLayout = rootLayout;
        this.vipLevelText = vipLevelText;
    }

    public abstract void setLoginInfo(BeanLoginInfo info);

    public abstract void setVipLevel(EntityVipLevel info);
}
