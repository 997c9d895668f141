/*
 * Concrete binding that turns the login info and VIP level values into view updates. The
 * constructor maps the inflated views into a slot array, hands them to the parent in its fixed
 * order, resets tags and calls invalidateAll so the first pass binds everything. Setters store the
 * value, record a dirty bit under the object lock and request a rebind; executeBindings takes and
 * clears those bits, works out which branches apply, and writes the avatar, username, two
 * visibilities and the VIP image.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.library.R;
import androidx.recyclerview.widget.RecyclerView;

import com.cy.necessaryview.shapeview.RecShapeFrameLayout;
import com.cy.necessaryview.shapeview.RecShapeLinearLayout;
import com.renvatec.apps.accelerator.overseas.tv.base.ViewBindingAdapter;
import com.renvatec.apps.accelerator.overseas.tv.beans.BeanLoginInfo;
import com.renvatec.apps.accelerator.overseas.tv.beans.EntityVipLevel;
import com.renvatec.apps.accelerator.overseas.tv.beans.UserExpand;
import com.renvatec.apps.accelerator.overseas.tv.view.BaseConstraintLayout;
import com.renvatec.apps.accelerator.overseas.tv.view.CircularProgressView;
import com.renvatec.apps.accelerator.overseas.tv.view.RotationImageView;
import com.renvatec.apps.accelerator.overseas.tv.view.RoundImageView;
import com.stx.xhb.androidx.XBanner;

public final class UserInfoBindingImpl extends UserInfoBinding2 {
    /**
     * Maps each keyed view id to its slot in the array built by mapBindings; slots 5 to 37 come
     * from here, while slots 0 to 4 are not keyed.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final TextView vipHintText;
    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 8 before any pass.
     * Bit 2 marks login info, bit 4 VIP level and bit 8 a full rebind.
     */
    public long dirtyFlags = 0xffffffffffffffffL;
    public final ImageView vipLevelImage;

    static {
        sViewsWithIds.put(2131296684, 5);
        sViewsWithIds.put(2131296676, 6);
        sViewsWithIds.put(2131296680, 7);
        sViewsWithIds.put(2131296918, 8);
        sViewsWithIds.put(2131296919, 9);
        sViewsWithIds.put(2131296436, 10);
        sViewsWithIds.put(2131296280, 11);
        sViewsWithIds.put(2131296700, 12);
        sViewsWithIds.put(2131296445, 13);
        sViewsWithIds.put(2131296584, 14);
        sViewsWithIds.put(2131296583, 15);
        sViewsWithIds.put(2131296689, 16);
        sViewsWithIds.put(2131296898, 17);
        sViewsWithIds.put(2131296282, 18);
        sViewsWithIds.put(2131296281, 19);
        sViewsWithIds.put(2131296283, 20);
        sViewsWithIds.put(2131296284, 21);
        sViewsWithIds.put(2131296887, 22);
        sViewsWithIds.put(2131296421, 23);
        sViewsWithIds.put(2131296894, 24);
        sViewsWithIds.put(2131296590, 25);
        sViewsWithIds.put(2131296420, 26);
        sViewsWithIds.put(2131296889, 27);
        sViewsWithIds.put(2131296587, 28);
        sViewsWithIds.put(2131296426, 29);
        sViewsWithIds.put(2131296726, 30);
        sViewsWithIds.put(2131296524, 31);
        sViewsWithIds.put(2131296969, 32);
        sViewsWithIds.put(2131296537, 33);
        sViewsWithIds.put(2131296791, 34);
        sViewsWithIds.put(2131296694, 35);
        sViewsWithIds.put(2131296693, 36);
        sViewsWithIds.put(com.renvatec.apps.accelerator.overseas.tv.R.id.startText, 37);
    }

    public UserInfoBindingImpl(View view, DataBindingComponent component) {
        // 38 is the slot count, covering indexes 0 to 37 as read below.
        this(component, view, ViewDataBinding.mapBindings(component, view, 38, null, sViewsWithIds));
    }

    private UserInfoBindingImpl(DataBindingComponent component, View view, Object[] os) {
        // Slots are picked to match the parent's parameter order, e.g. os[11] becomes rootLayout
        // and os[1] avatarView; changing an index here points that field at a different view.
        super(component, view, (RelativeLayout) os[11], (ImageView) os[19], (LinearLayout) os[18],
                (RecShapeFrameLayout) os[20], (TextView) os[21], (BaseConstraintLayout) os[26],
                (BaseConstraintLayout) os[23], (LinearLayout) os[29], (CircularProgressView) os[13],
                (RelativeLayout) os[31], (BaseConstraintLayout) os[33], (ImageView) os[15],
                (RotationImageView) os[14], (ImageView) os[28], (RoundImageView) os[1], (ImageView) os[25],
                (LinearLayout) os[7], (LinearLayout) os[16], (XBanner) os[36], (RelativeLayout) os[35],
                (ImageView) os[12], (TextView) os[30], (RecyclerView) os[34], (TextView) os[22],
                (TextView) os[3], (TextView) os[17], (RecShapeLinearLayout) os[8], (TextView) os[9],
                (TextView) os[5], (BaseConstraintLayout) os[6], (TextView) os[10], (BaseConstraintLayout) os[24],
                (LinearLayout) os[27], (View) os[32], (TextView) os[37]);
        this.avatarView.setTag(null);
        ((LinearLayout) os[0]).setTag(null);
        this.vipLevelImage = (ImageView) os[2];
        this.vipLevelImage.setTag(null);
        this.vipHintText = (TextView) os[4];
        this.vipHintText.setTag(null);
        this.usernameText.setTag(null);
        view.setTag(R.id.dataBinding, this);
        // Sets the full-rebind bit so the first pass writes all bound views even if no setter is
        // ever called.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, dropping earlier setter bits; bit 8 alone passes both the
            // (j & 10) and (j & 12) checks.
            this.dirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public final void setLoginInfo(BeanLoginInfo beanLoginInfo) {
        this.mLoginInfo = beanLoginInfo;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(1);
        requestRebind();
    }

    @Override
    public final void setVipLevel(EntityVipLevel entityVipLevel) {
        this.mVipLevel = entityVipLevel;
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        notifyPropertyChanged(2);
        requestRebind();
    }

    @Override
    public final void releaseResources() {
    }

    @Override
    public final void executeBindings() {
        long j;
        // Reading and zeroing the flags under the lock means a setter running during this pass
        // sets bits for the next pass instead of being lost.
        synchronized (this) {
            j = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        BeanLoginInfo beanLoginInfo = this.mLoginInfo;
        EntityVipLevel entityVipLevel = this.mVipLevel;
        int vipImageVisibility = 0;
        int hintVisibility = 0;
        boolean z = false;
        // bits 0x10 to 0x800 record which branch of the login and expand checks applies
        if ((j & 10) != 0) {
            z = beanLoginInfo == null;
            if (z) {
                j |= 128 | 512 | 2048;
            } else {
                j |= 64 | 256 | 1024;
            }
            // 8 is View.GONE and 0 is View.VISIBLE: with no login info the VIP level image hides
            // and the hint text shows, and the reverse once logged in.
            vipImageVisibility = z ? 8 : 0;
            hintVisibility = z ? 0 : 8;
        }
        UserExpand expand = null;
        boolean z2 = false;
        // Bit 256 is set only when login info is non-null, so getExpand is called only for a
        // logged-in user.
        if ((j & 256) != 0) {
            expand = beanLoginInfo != null ? beanLoginInfo.getExpand() : null;
            z2 = expand == null;
            if (z2) {
                j |= 32;
            } else {
                j |= 16;
            }
        }
        String member_name = (j & 32) != 0 && beanLoginInfo != null ? beanLoginInfo.getMember_name() : null;
        String nickname = (j & 16) != 0 && expand != null ? expand.getNickname() : null;
        // Traced: login with a non-null expand sets bit 16, so str3 is the nickname; with a null
        // expand bit 32 picks member_name; with no login it stays null until replaced below.
        String str3 = (j & 256) != 0 ? (z2 ? member_name : nickname) : null;
        if ((j & 10) != 0) {
            if (z) {
                str3 = this.usernameText.getResources().getString(2131755296);
            }
            ViewBindingAdapter.setLoadAvatarUrl(this.avatarView, beanLoginInfo);
            this.vipLevelImage.setVisibility(vipImageVisibility);
            this.vipHintText.setVisibility(hintVisibility);
            TextViewBindingAdapter.setText(this.usernameText, str3);
        }
        // Mask 12 covers the VIP bit 4 and full bit 8, so the VIP image is redrawn independently
        // of login changes while its visibility still follows login state.
        if ((j & 12) != 0) {
            ViewBindingAdapter.setImageViewVip(this.vipLevelImage, entityVipLevel);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first pass, and again after any setter until the
            // next pass.
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public final boolean onFieldChange(int i, Object obj, int i2) {
        // No observable fields are registered, so there is never a change to react to.
        return false;
    }
}
