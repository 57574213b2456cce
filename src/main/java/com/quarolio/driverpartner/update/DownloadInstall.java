/*
 * Acts as the DownloadCallback for an APK download. It shows a progress dialog when the download
 * is prepared, updates it as progress arrives, and installs the file at apkPath when the download
 * succeeds. Cancelling from the dialog sets the flag that onCancel reports and then kills the
 * process. onDownloadPreare must run before any onChangeProgress call, because it creates the
 * views that progress updates write to.
 */
package com.quarolio.driverpartner.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolio.driverpartner.constant.ServiceConstants;
import com.quarolio.driverpartner.util.CheckOSType;
import com.quarolio.puhaibo.activity.R;

import java.io.File;

public class DownloadInstall implements DownloadCallback {
    private Context mContext;
    private LayoutInflater inflater;
    private String apkPath;
    private DownloadDialog downloadDialog;
    private NumberProgressBar progressView;
    private TextView textView;
    /**
     * Set only by the dialog's cancel action, and reported to the downloader through onCancel.
     */
    private boolean interceptFlag = false;

    public DownloadInstall(Context mContext, String apkPath) {
        this.mContext = mContext;
        this.apkPath = apkPath;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public boolean onCancel() {
        return interceptFlag;
    }

    @Override
    public void onChangeProgress(int rate) {
        // progressView and textView stay null until onDownloadPreare has run. The rate is shown as
        // a percent, so 42 gives "进度：42%".
        progressView.setProgress(rate);
        textView.setText("进度：" + rate + "%");
    }

    @Override
    public void onCompleted(boolean isSuccess, String info) {
        if (isSuccess) {
            installApk();
        } else {
            Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onDownloadPreare() {
        File file1 = new File(ServiceConstants.apkSavepath);
        // mkdir creates only the last directory of apkSavepath, not any missing parents, and its
        // result is not checked.
        if (!file1.exists()) {
            file1.mkdir();
        }
        View contentView = inflater.inflate(R.layout.upgrade_apk, null);
        textView = (TextView) contentView.findViewById(R.id.progressCount_text);
        progressView = (NumberProgressBar) contentView.findViewById(R.id.progressbar);
        downloadDialog = new DownloadDialog(mContext, R.style.InfoDialog, "正在下载新版本", contentView, new DownloadDialog.DownloadInfoDialogResult() {
            @Override
            public void uploadResult() {
                installApk();
            }

            @Override
            public void cancelResult() {
                interceptFlag = true;
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
        downloadDialog.show();
    }



    public void installApk() {
        File file = new File(apkPath);
        // A missing file ends the install silently, with no message to the user.
        if (!file.exists()) {
            return;
        }
        // 跳转到新版本安装界面
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri contentUri;
        // Android 7.0 及以上通过 FileProvider 提供文件 Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The FileProvider authority is the app's package name plus ".fileprovider", so it
            // must match a provider declared for this app or getUriForFile throws. The read grant
            // lets the installer open the content Uri.
            contentUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            contentUri = Uri.fromFile(file);
        }
        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        mContext.startActivity(intent);
        // The process is killed right after the installer is launched, unless CheckOSType.isEmui()
        // returns true.
        if (!CheckOSType.isEmui()) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
