/*
 * Remote data carrying an optional task award that the app presents once. doTaskAward shows a
 * toast when the award is of the toast type. Then, if an unshown award with a positive amount
 * exists, it normalizes the award's strings, marks it shown and attaches a context and a follow-up
 * callback. The award is itself a Runnable: running it opens its _goto scheme when the context is
 * a live Activity and then calls the callback, at most once until checkdata resets it.
 */
package com.DraleRel.bean.remotebean;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.DraleRel.navigation.SchemeRouter;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.dralerel.bean.remote.DgRemoteData;

import java.io.Serializable;

public class LemonRemoteData extends DgRemoteData {
    private TaskAward award;

    public class TaskAward implements Serializable, Runnable {
        /**
         * The award type value for which doTaskAward shows toasttext as a toast.
         */
        public static final int TYPE_SHOW_TOAST = 2;
        public String title;
        public String description;
        public String desc_deputy;
        public String button_text;
        public String toasttext;// for toast
        public String _goto;

        public String awardKey;
        public int autorun;

        public int award;// 奖励金额
        public int type;

        public boolean hasShow;

        private Context _cxt;
        private Runnable _runable;
        private boolean _hasrun;

        /**
         * Replaces null strings with empty ones so display code and isEmpty checks never meet
         * null, and resets both the shown and ran flags; doTaskAward calls this just before
         * setting hasShow.
         */
        public void checkdata() {
            if (title == null) {
                title = "";
            }
            if (description == null) {
                description = "";
            }
            if (desc_deputy == null) {
                desc_deputy = "";
            }
            if (button_text == null) {
                button_text = "";
            }
            if (toasttext == null) {
                toasttext = "";
            }
            if (_goto == null) {
                _goto = "";
            }
            if (awardKey == null) {
                awardKey = "";
            }

            this.hasShow = false;
            this._hasrun = false;
        }

        public TaskAward setContext(Context cxt) {
            _cxt = cxt;
            return this;
        }

        public TaskAward setRunable(Runnable r) {
            _runable = r;
            return this;
        }

        @Override
        public void run() {
            // This guard turns repeated run calls into no-ops until checkdata clears the flag.
            if (_hasrun) {
                return;
            }
            _hasrun = true;
            // Navigation needs a non-empty scheme and an Activity that is not finishing. The
            // application context that doTaskAward falls back to fails this check, so in that case
            // only the callback runs.
            if (!TextUtils.isEmpty(_goto) && _cxt instanceof Activity && !((Activity) _cxt).isFinishing()) {
                SchemeRouter.openScheme(_cxt, _goto);
            }
            if (_runable != null) {
                _runable.run();
            }
        }
    }

    @Override
    public boolean doTaskAward(Context cxt, Runnable runable) {
        // A null context falls back to the application context so the toast can still be shown.
        if (cxt == null) {
            cxt = AppContext.getContext();
        }
        // The toast does not depend on the award check below and ignores hasShow, so a toast-type
        // award with text is toasted on every call.
        if (showTaskToast()) {
            ToastUtils.show(cxt, award.toasttext);
        }
        // This method does not call run; it only prepares the award and returns true the first
        // time an unshown positive award is found.
        if (!hadTaskAward()) {
            return false;
        } else {
            award.checkdata();
            award.hasShow = true;
            award.setContext(cxt).setRunable(runable);
            return true;
        }
    }

    public boolean hadTaskAward() {
        return award != null && award.award > 0 && !award.hasShow;
    }

    public boolean showTaskToast() {
        return award != null && award.type == TaskAward.TYPE_SHOW_TOAST && !TextUtils.isEmpty(award.toasttext);
    }
}
