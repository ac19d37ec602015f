/*
 * Extracts a local HTML bundle and shows its index page in the view, then checks a remote service
 * for a newer bundle and can download and install it. On create, an io-thread chain checks whether
 * the zip already exists. If it does, the chain unzips it; if not, it first copies the packaged
 * raw resource there and then unzips. Success on the main thread loads the page and queries update
 * info into mUpdateBean. When the user then calls download(), the presenter downloads the new zip,
 * moves it over the local zip, unzips it and records its tag, so create must run first and
 * download() relies on a completed update query.
 */
package me.welvelor.cos.presenter;

import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import me.welvelor.cos.R;
import me.welvelor.cos.entity.UpdateBean;
import me.welvelor.cos.http.RetrofitFactory;
import me.welvelor.cos.http.RxSchedulers;
import me.welvelor.cos.utils.Constants;
import me.welvelor.cos.utils.DownloadUtil;
import me.welvelor.cos.utils.FileUtil;
import me.welvelor.cos.utils.PersistenceUtil;
import me.welvelor.cos.utils.ZipUtil;
import me.welvelor.cos.view.IView;
import me.welvelor.cos.view.MainView;
import me.welvelor.support.utils.LogUtil;

import zlc.season.rxdownload2.entity.DownloadStatus;

public class MainPresenter extends BasePresenter {

	private static final String TAG = MainPresenter.class.getSimpleName();

	/**
	 * Assigned in create; every other method dereferences it.
	 */
	private MainView mMainView;

	/**
	 * Last update info from queryUpdateInfo; download() uses its URL and updated() stores its tag.
	 */
	private UpdateBean mUpdateBean;
	private Disposable mDownloadDisposable;
	private DownloadUtil mDownloadUtil;
	/**
	 * Set only in the download completion callback, just before update() reads it.
	 */
	private File mDownloadFile;

	@Override
	public void create(IView view) {
		if (view instanceof MainView) {
			mMainView = (MainView) view;
		} else {
			// Any view that is not a MainView is rejected here, before any work starts.
			throw new RuntimeException();
		}
		checkAndUnzip();
	}

	public void load() {
		mMainView.loadWeb(getBaseUrl());
	}

	public void reload() {
		mMainView.loadWeb(getBaseUrl());
	}

	@Override
	public void destroy() {
		cancelDownload();
		mMainView.destroy();
	}

	private void checkAndUnzip() {
		final File zip = FileUtil.getHtmlZipFile(mMainView.getContext());
		Observable.create(new ObservableOnSubscribe<Boolean>() {
			@Override
			public void subscribe(@NonNull ObservableEmitter<Boolean> e) throws Exception {
				e.onNext(FileUtil.isFileOrDirExisting(zip));
			}
		}).flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
			@Override
			public ObservableSource<Boolean> apply(@NonNull Boolean dirExist) throws Exception {
				Observable<Boolean> observable;
				if (dirExist) {
					LogUtil.d(TAG, "Unzip html source");
					// The existing zip may be a previously downloaded bundle, because update()
					// moves downloads onto this same path, so unzipping it restores the last
					// installed version.
					observable = unzip();
				} else {
					LogUtil.d(TAG, "Copy and unzip html source");
					observable = copyAndUnzip();
				}
				return observable;
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
			@Override
			public void accept(@NonNull Boolean created) throws Exception {
				// False means the copy or the unzip failed; then neither the page nor the update
				// query runs.
				if (created) {
					load();
					queryUpdateInfo();
				} else {
					LogUtil.e(TAG, "Resource is not existing");
				}
			}
		});
	}

	private Observable<Boolean> copyAndUnzip() {
		return Observable.create(new ObservableOnSubscribe<Boolean>() {
			@Override
			public void subscribe(@NonNull ObservableEmitter<Boolean> e) throws Exception {
				e.onNext(FileUtil.copy(
						mMainView.getContext(),
						R.raw.dist,
						FileUtil.getHtmlZipFile(mMainView.getContext())
				));
			}
		}).map(new Function<Boolean, Boolean>() {
			@Override
			public Boolean apply(@NonNull Boolean hasCopied) throws Exception {
				// The && short-circuits, so no unzip is attempted when the copy failed.
				return hasCopied && ZipUtil.UnZip(
						FileUtil.getHtmlZipFile(mMainView.getContext()),
						FileUtil.getHtmlSourceDirectory(mMainView.getContext())
				);
			}
		});
	}

	private Observable<Boolean> unzip() {
		return Observable.create(new ObservableOnSubscribe<Boolean>() {
			@Override
			public void subscribe(@NonNull ObservableEmitter<Boolean> e) throws Exception {
				e.onNext(ZipUtil.UnZip(
						FileUtil.getHtmlZipFile(mMainView.getContext()),
						FileUtil.getHtmlSourceDirectory(mMainView.getContext())
				));
			}
		});
	}

	private void queryUpdateInfo() {
		RetrofitFactory.getHekrUserService().update().compose(RxSchedulers.compose()).subscribe(new Observer<UpdateBean>() {
			@Override
			public void onSubscribe(@NonNull Disposable d) {

			}

			@Override
			public void onNext(@NonNull UpdateBean updateBean) {
				mUpdateBean = updateBean;
				// This compares against the tag saved by updated(); a match means that bundle is
				// already installed, so no dialog is shown.
				if (TextUtils.equals(updateBean.getTag(), PersistenceUtil.getSpString(mMainView.getContext(), PersistenceUtil.KEY_UPDATE_TAG))) {
					LogUtil.d(TAG, "No need to update");
				} else {
					mMainView.showDownloadHintDialog(updateBean);
				}
			}

			@Override
			public void onError(@NonNull Throwable e) {
				LogUtil.d(TAG, "Get update message fail");
				e.printStackTrace();
			}

			@Override
			public void onComplete() {
				LogUtil.d(TAG, "Get update message complete");
			}
		});
	}

	public void download() {
		mMainView.showDownloadDialog(mUpdateBean);
		mDownloadUtil = new DownloadUtil(mMainView.getContext());
		// The three callbacks handle progress events, failure and completion; the disposable is
		// kept so cancelDownload can stop it.
		mDownloadDisposable = mDownloadUtil.download(mUpdateBean.getUrl()).subscribe(new Consumer<DownloadStatus>() {
			@Override
			public void accept(DownloadStatus status) throws Exception {
				mMainView.updateDownloadProgress(status.getPercent(), status.getDownloadSize());
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) throws Exception {
				mMainView.downloadFail();
			}
		}, new Action() {
			@Override
			public void run() throws Exception {
				mMainView.downloadSuccess(mUpdateBean);
				// The downloaded file is located from the same URL the download was started with.
				mDownloadFile = mDownloadUtil.getDownloadFile(mUpdateBean.getUrl());
				update();
			}
		});
	}

	/**
	 * This does nothing when no download was started or it already ended or was disposed.
	 */
	public void cancelDownload() {
		if (mDownloadDisposable != null && !mDownloadDisposable.isDisposed()) {
			mDownloadDisposable.dispose();
		}
	}

	private void update() {
		// The page is closed before its zip and source directory are overwritten.
		mMainView.closeWeb();
		// The move must succeed before the unzip runs, because the unzip reads the zip from its
		// destination path.
		if (
				FileUtil.move(mDownloadFile, FileUtil.getHtmlZipFile(mMainView.getContext())) &&
						ZipUtil.UnZip(
								FileUtil.getHtmlZipFile(mMainView.getContext()),
								FileUtil.getHtmlSourceDirectory(mMainView.getContext())
						)
				) {
			updated();
		} else {
			unupdated();
		}
	}

	private void updated() {
		// The tag is saved only after a successful install, so a failed update is offered again on
		// the next query.
		PersistenceUtil.putSpString(mMainView.getContext(), PersistenceUtil.KEY_UPDATE_TAG, mUpdateBean.getTag());
		mMainView.updateSuccess(getBaseUrl());
	}

	private void unupdated() {
		// The view receives the same index URL as on success.
		mMainView.updateFail(getBaseUrl());
	}

	/**
	 * Returns FILE_HEADER followed by the absolute path of INDEX_HTML inside the HTML source
	 * directory.
	 */
	private String getBaseUrl() {
		File source = FileUtil.getHtmlSourceDirectory(mMainView.getContext());
		File index = new File(source, Constants.INDEX_HTML);
		return Constants.FILE_HEADER
				+ index.getAbsolutePath();
	}
}
