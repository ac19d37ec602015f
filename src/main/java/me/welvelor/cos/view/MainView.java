/*
 * Calls the main screen offers its presenter: loading and closing the page, and each step of
 * downloading and applying an update bundle.
 */
package me.welvelor.cos.view;

import me.welvelor.cos.entity.UpdateBean;

public interface MainView extends IView {
    void loadWeb(String url);

    void destroy();

    void showDownloadHintDialog(UpdateBean bean);

    void showDownloadDialog(UpdateBean bean);

    void updateDownloadProgress(String percent, long downloadSize);

    void downloadFail();

    void downloadSuccess(UpdateBean bean);

    void closeWeb();

    void updateSuccess(String url);

    void updateFail(String url);
}
