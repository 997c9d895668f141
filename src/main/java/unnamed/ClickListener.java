/*
 * Routes a view click to one of two static handlers on QyLogActivity, chosen by the integer fixed
 * at construction: 0 calls backBtnClick, and any other value calls uploadLogBtnClick, each given
 * the activity and the clicked view.
 */
package unnamed;

import android.view.View;

import com.qy.log.recorder.QyLogActivity;

public final class ClickListener implements View.OnClickListener {
    public final int clickType;
    public final QyLogActivity qyLogActivity;

    public ClickListener(QyLogActivity qyLogActivity, int i) {
        this.clickType = i;
        this.qyLogActivity = qyLogActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.clickType;
        QyLogActivity qyLogActivity = this.qyLogActivity;
        switch (i) {
            case 0:
                QyLogActivity.backBtnClick(qyLogActivity, view);
                return;
            default:
                QyLogActivity.uploadLogBtnClick(qyLogActivity, view);
                return;
        }
    }
}
