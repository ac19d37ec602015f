/*
 * Runs startup checks for the splash screen before moving to the main screen. On create, an
 * io-thread task compares the installed version code with the one saved last launch. When they
 * differ, it deletes the app storage directory, and then it saves the current code. Its
 * completion, delivered on the main thread, triggers a runtime permission request. MainActivity is
 * opened only when every permission check passes.
 */
package me.welvelor.cos.presenter;

import android.Manifest;
import android.widget.Toast;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import me.welvelor.cos.ui.MainActivity;
import me.welvelor.cos.utils.FileUtil;
import me.welvelor.cos.utils.PackageUtil;
import me.welvelor.cos.utils.PermissionsUtil;
import me.welvelor.cos.utils.PersistenceUtil;
import me.welvelor.cos.view.IView;
import me.welvelor.cos.view.SplashView;

public class SplashPresenter extends BasePresenter {
	private SplashView mSplashView;

	@Override
	public void create(IView view) {
		if (view instanceof SplashView) {
			mSplashView = (SplashView) view;
		} else {
			// Any view that is not a SplashView is rejected.
			throw new RuntimeException();
		}
		checkAppVersion();
	}

	private void checkAppVersion() {
		Observable.create(new ObservableOnSubscribe<Object>() {
			@Override
			public void subscribe(@NonNull ObservableEmitter<Object> e) throws Exception {
				int oldVersion = PersistenceUtil.getSpInt(mSplashView.getContext(), PersistenceUtil.KEY_APP_VERSION);
				int currentVersion = PackageUtil.getVersionCode(mSplashView.getContext());
				// Any difference, upgrade or downgrade, wipes the app storage.
				if (currentVersion != oldVersion) {
					FileUtil.deleteDir(FileUtil.getAppStorage(mSplashView.getContext()));
				}
				// This is written on every launch, so the wipe happens only on the first start
				// after the version changes.
				PersistenceUtil.putSpInt(mSplashView.getContext(), PersistenceUtil.KEY_APP_VERSION, currentVersion);
				// No items are emitted; only completion drives the next step.
				e.onComplete();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
			@Override
			public void onSubscribe(@NonNull Disposable d) {

			}

			@Override
			public void onNext(@NonNull Object o) {

			}

			@Override
			public void onError(@NonNull Throwable e) {

			}

			@Override
			public void onComplete() {
				// The permission request starts only after the version check has finished its
				// storage work.
				jumpToMain();
			}
		});
	}

	private void jumpToMain() {
		RxPermissions rxPermissions = new RxPermissions(mSplashView.getActivity());
		rxPermissions.request(
				Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE
		).subscribe(new Consumer<Boolean>() {
			@Override
			public void accept(Boolean granted) throws Exception {
				// Besides the system grant result for all three permissions, each matching app-op
				// name must also pass PermissionsUtil's check before navigation.
				if (granted
						&& PermissionsUtil.isMiuiPermissionGranted(mSplashView.getActivity(), "android:read_phone_state")
						&& PermissionsUtil.isMiuiPermissionGranted(mSplashView.getActivity(), "android:read_external_storage")
						&& PermissionsUtil.isMiuiPermissionGranted(mSplashView.getActivity(), "android:write_external_storage")) {
					mSplashView.jump(MainActivity.class);
				} else {
					// On refusal the splash stays open after a short toast; nothing here requests
					// the permissions again.
					Toast.makeText(mSplashView.getContext(), "请打开相应权限", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void destroy() {

	}
}
