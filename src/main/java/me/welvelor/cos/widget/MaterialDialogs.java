/*
 * Static factories for the dialogs of the download and update flows, each returning an unbuilt
 * MaterialDialog.Builder with title and body from string resources. Returning the builder lets the
 * caller add button callbacks or change options before building and showing the dialog. The
 * progress dialogs are not cancelable, so code must dismiss them. The hint and failure dialogs
 * centre their text and offer one or two buttons.
 */
package me.welvelor.cos.widget;

import android.content.Context;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

import me.welvelor.cos.R;

public class MaterialDialogs {
    /**
     * Determinate bar from 0 to maxProgress with the numeric count shown. It is not cancelable, so
     * the caller must dismiss it when the download ends; its positive button cancels the download.
     */
    public static MaterialDialog.Builder getDownloadProgressDialog(Context context, int maxProgress) {
        return new MaterialDialog.Builder(context)
                .title(R.string.text_dialog_download_title)
                .content(R.string.text_dialog_download_content)
                .cancelable(false)
                .contentGravity(GravityEnum.CENTER)
                .progress(false, maxProgress, true)
                .positiveText(R.string.action_dialog_download_cancel);
    }

    /**
     * Asks before a download, with download and cancel buttons. No button callbacks are set here,
     * so the caller supplies what each button does.
     */
    public static MaterialDialog.Builder getDownloadHintDialog(Context context) {
        return new MaterialDialog.Builder(context)
                .title(R.string.text_dialog_download_hint_title)
                .content(R.string.text_dialog_download_hint_content)
                .contentGravity(GravityEnum.CENTER)
                .positiveText(R.string.action_dialog_download_download)
                .negativeText(R.string.action_dialog_download_cancel);
    }

    /**
     * Reports a failed download with a single confirm button.
     */
    public static MaterialDialog.Builder getDownloadFailDialog(Context context) {
        return new MaterialDialog.Builder(context)
                .title(R.string.text_dialog_download_fail_title)
                .content(R.string.text_dialog_download_fail_content)
                .contentGravity(GravityEnum.CENTER)
                .positiveText(R.string.action_dialog_download_fail_confirm);
    }

    /**
     * progress(true, 0) makes the bar indeterminate, so no count is needed.
     * progressIndeterminateStyle(false) picks the circular spinner over a horizontal bar. There
     * are no buttons and back or outside taps are ignored, so only code can close it.
     */
    public static MaterialDialog.Builder getUpdateProgressDialog(Context context) {
        return new MaterialDialog.Builder(context)
                .title(R.string.text_dialog_update_title)
                .content(R.string.text_dialog_update_content)
                .cancelable(false)
                .progress(true, 0)
                .progressIndeterminateStyle(false);
    }

    /**
     * Update counterpart of the download failure dialog, with one confirm button.
     */
    public static MaterialDialog.Builder getUpdateFailDialog(Context context) {
        return new MaterialDialog.Builder(context)
                .title(R.string.text_dialog_update_fail_title)
                .content(R.string.text_dialog_update_fail_content)
                .contentGravity(GravityEnum.CENTER)
                .positiveText(R.string.action_dialog_update_fail_confirm);
    }
}
