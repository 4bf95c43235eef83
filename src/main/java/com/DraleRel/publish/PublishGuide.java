/*
 * Shows a one-time tip dialog about publishing, with a tappable link inside the agreement text,
 * and also offers a plain confirm dialog. showGuideIfNeeded checks a stored flag in PublishPrefs
 * and, if the guide has not been shown, schedules it 600 ms later. The delayed task checks the
 * context again, shows the dialog and only then records the flag, so later calls return false.
 * buildAgreementSpan returns the agreement text with a clickable span, or null when the span
 * cannot be placed.
 */
package com.DraleRel.publish;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.View;

import com.DraleRel.R;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.utils.DraleRelDialog;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.thread.DelayedExecutor;

public class PublishGuide {
    public static boolean showGuideIfNeeded(Context context) {
        if (PublishPrefs.isGuideShown(context)) {
            return false;
        }
        // True is returned once the task is queued, not once the dialog appears; if the context is
        // invalid when the task runs, nothing shows and the flag stays unset, so a later call
        // schedules it again.
        DelayedExecutor.getInstance().postDelayed(() -> showGuide(context), 600L);
        return true;
    }

    private static void showGuide(Context context) {
        if (AndroidUtilsCompat.isContextInvalid(context)) {
            return;
        }
        showTipDialog(context,
                String.format(context.getString(R.string.publish_guide_tip), context.getResources().getString(R.string.app_name)),
                context.getString(R.string.Okay), buildAgreementSpan(context));
        PublishPrefs.markGuideShown(context);
    }

    private static SpannableString buildAgreementSpan(Context context) {
        String agreement = context.getResources().getString(R.string.publish_agreement);
        SpannableString span = new SpannableString(agreement);
        String socialText = context.getResources().getString(R.string.agreement_social);
        try {
            // The link covers only the matched phrase: for agreement "Read the Social Terms" and
            // socialText "Social Terms", start is 9 and end is 21.
            int start = agreement.indexOf(socialText);
            int end = start + socialText.length();
            if (start <= 0 && end > agreement.length()) {
                return null;
            }
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Tapping the linked phrase opens the license page for the "social" key.
                    Navigator.openLicense(context, "social");
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            // setSpan throws for out-of-range bounds, for example when socialText is absent and
            // indexOf gives -1; the dialog then gets a null agreement span.
            span = null;
        }
        return span;
    }

    /**
     * The content argument becomes the positive button label, not body text; title carries the
     * formatted tip.
     */
    private static void showTipDialog(Context context, String title, String content, SpannableString agreementSpan) {
        if (AndroidUtilsCompat.isContextInvalid(context)) {
            return;
        }
        new DraleRelDialog.Builder()
                .setTitle(title).setPositiveButton(content, null)
                .setStyle(DraleRelDialog.DialogStyle.TIP).setAgreementText(agreementSpan).build(context)
                .show();
    }

    /**
     * Same TIP dialog as the guide but with no agreement text; callers pass the title and the
     * button label.
     */
    public static void showConfirmDialog(Context context, String title, String content) {
        if (AndroidUtilsCompat.isContextInvalid(context)) {
            return;
        }
        new DraleRelDialog.Builder()
                .setTitle(title).setPositiveButton(content, null)
                .setStyle(DraleRelDialog.DialogStyle.TIP).build(context)
                .show();
    }
}
