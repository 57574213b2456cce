/*
 * Builds the download dialog entirely in code: a bold centred title, a view supplied by the
 * caller, and two equal-width buttons. Its button clicks are reported through
 * DownloadInfoDialogResult. The dialog cannot be dismissed by Back or by an outside touch, so
 * leaving it depends on the buttons and the caller.
 */
package com.quarolio.driverpartner.update;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下载对话框：标题、内容（进度）、安装和取消两个按钮
 */
public class DownloadDialog extends Dialog {

    /**
     * Implemented by whoever shows the dialog; each method runs on the UI thread from a button
     * click.
     */
    public interface DownloadInfoDialogResult {
        // 点击“安装”
        void uploadResult();

        // 点击“取消”
        void cancelResult();
    }

    /**
     * contentView is added as a child here, so it must not already have a parent or addView throws
     * IllegalStateException.
     */
    public DownloadDialog(Context context, int theme, String title, View contentView, final DownloadInfoDialogResult result) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);// 下载中不能点返回或外部关闭
        setCanceledOnTouchOutside(false);

        // Converts 16 dp to pixels, e.g. a density of 2.0 gives 32 px, and uses it for all outer
        // and inner spacing.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(padding, padding, padding, padding);

        TextView tvTitle = new TextView(context);
        tvTitle.setText(title);
        tvTitle.setTextSize(18);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setPadding(0, 0, 0, padding);
        layout.addView(tvTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        layout.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setPadding(0, padding, 0, 0);
        Button btnInstall = new Button(context);
        btnInstall.setText("安装");
        // Install reports the click but leaves the dialog showing; closing it is up to the caller.
        btnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result.uploadResult();
            }
        });
        Button btnCancel = new Button(context);
        btnCancel.setText("取消");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel dismisses first, so the dialog is already closing when cancelResult runs.
                dismiss();
                result.cancelResult();
            }
        });
        // A width of 0 with weight 1 for each button splits the row into equal halves regardless
        // of the labels.
        buttons.addView(btnInstall, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        buttons.addView(btnCancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        layout.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(layout);
    }
}
