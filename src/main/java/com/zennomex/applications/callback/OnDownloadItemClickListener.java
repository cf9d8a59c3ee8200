/*
 * Receives DownloadAdapter clicks: the update button, the progress view and the open button, each
 * with position and application.
 */
package com.zennomex.applications.callback;

import com.zennomex.baselibrary.bean.Application;

public interface OnDownloadItemClickListener {
    void onUpdateClick(int position, Application application);
    void onPauseClick(int position, Application application);
    void onOpenClick(int position, Application application);
}
