package com.quarolio.driverpartner.update;

/**
 * 下载过程的回调：准备、进度、是否取消、完成
 */
public interface DownloadCallback {
    // 开始下载前（界面线程）
    void onDownloadPreare();

    // 下载进度，0-100（界面线程）
    void onChangeProgress(int rate);

    // 返回 true 时停止下载（下载线程中询问）
    boolean onCancel();

    // 下载结束，isSuccess 为 false 时 info 为原因（界面线程）
    void onCompleted(boolean isSuccess, String info);
}
