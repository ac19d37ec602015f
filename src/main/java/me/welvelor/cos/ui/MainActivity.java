/*
 * Hosts a HekrWeb page and links it to native features. MainPresenter drives startup through the
 * MainView callbacks, showing the update hint, download progress and update dialogs, and finally
 * calls loadWeb, which swaps the background for the page. The page calls back through
 * WebPageStatusListener to take photos, open video, and log in to the VMSNetSDK platform, fetch
 * its control center and resource lists, or log out. Results return to the page through the
 * mHekrWeb back* methods. A capture is carried from takePhoto through onActivityResult to
 * transferPhoto by mPhotoPath and mPhotoKey.
 */
package me.welvelor.cos.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.hikvision.sdk.VMSNetSDK;
import com.hikvision.sdk.net.bean.LoginData;
import com.hikvision.sdk.net.bean.RootCtrlCenter;
import com.hikvision.sdk.net.bean.SubResourceNodeBean;
import com.hikvision.sdk.net.business.OnVMSNetSDKBusiness;
import com.jaeger.library.StatusBarUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.welvelor.cos.R;
import me.welvelor.cos.entity.UpdateBean;
import me.welvelor.cos.presenter.MainPresenter;
import me.welvelor.cos.utils.FileUtil;
import me.welvelor.cos.utils.ImageUtil;
import me.welvelor.cos.view.MainView;
import me.welvelor.cos.widget.MaterialDialogs;
import me.welvelor.hekrweb.HekrWeb;
import me.welvelor.hekrweb.HekrWebInterface;
import me.welvelor.hekrweb.HekrWebStatusListener;
import me.welvelor.hikvision.app.Constants;
import me.welvelor.hikvision.app.TempDatas;
import me.welvelor.hikvision.ui.LiveActivity;
import me.welvelor.support.event.PushMessageEvent;
import me.welvelor.support.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Main Page with HekrWeb to show h5 page
 */

public class MainActivity extends AppCompatActivity implements MainView, HekrWebInterface {
    /**
     * Links the capture started in takePhoto to its result in onActivityResult.
     */
    private static final int PHOTO_REQUEST_CODE = 10001;
    private static final String TAG = MainActivity.class.getSimpleName();

    @BindView(R.id.fl_main_container)
    FrameLayout fl_main_container;
    @BindView(R.id.fl_main_background)
    FrameLayout fl_main_background;

    /**
     * Created in onCreate with this screen as its MainView, and released in onFinish.
     */
    private MainPresenter mPresenter;
    /**
     * Null until the first loadWeb and again after closeWeb. onDestroy and onBackPressed check for
     * null.
     */
    private HekrWeb mHekrWeb;
    /**
     * Built by the first showDownloadDialog and reused by later calls and by
     * updateDownloadProgress.
     */
    private MaterialDialog mDownloadProgressDialog;
    private MaterialDialog mUpdateDialog;
    private Uri mPhotoUri;
    /**
     * Key the page sent with its photo request; it is returned with the Base64 image so the page
     * can match the reply.
     */
    private String mPhotoKey = "";
    /**
     * Absolute path of the file the camera app writes into; it is saved in onSaveInstanceState and
     * restored in onCreate.
     */
    private String mPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before the two FrameLayout fields are used below.
        ButterKnife.bind(this);
        // A capture started before the screen was recreated still finds its photo file
        if (savedInstanceState != null) {
            mPhotoPath = savedInstanceState.getString("photoPath");
        }
        mPresenter = new MainPresenter();
        mPresenter.create(this);
        StatusBarUtil.setTranslucentForImageView(this, 50, null);
        // The background stays visible until loadWeb swaps the two containers.
        fl_main_background.setVisibility(View.VISIBLE);
        fl_main_container.setVisibility(View.GONE);
        // A launch carrying a "Message" extra posts it as a sticky event, so subscribers that
        // register after this call still receive it.
        if (getIntent() != null && getIntent().hasExtra("Message")) {
            EventBus.getDefault().postSticky(new PushMessageEvent(getIntent().getStringExtra("Message")));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d(TAG, intent.toString());
        loadWithIntent(intent);
    }

    private void loadWithIntent(Intent intent) {
        // For an intent that carries "Message", the presenter reloads first and the event is
        // posted afterwards. An intent without it changes nothing.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("Message")) {
            mPresenter.reload();
        }
        if (intent != null && intent.hasExtra("Message")) {
            EventBus.getDefault().postSticky(new PushMessageEvent(intent.getStringExtra("Message")));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mPhotoPath is null until a capture file has been created.
        outState.putString("photoPath", mPhotoPath);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The page closes with this screen, so its view and bridge are released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHekrWeb != null) {
            mHekrWeb.onDestroy();
        }
    }

    @Override
    public void loadWeb(String url) {
        // The first call takes the shared HekrWeb instance, attaches it to fl_main_container and
        // registers the listener. Later calls only load the new url into the existing view.
        if (mHekrWeb == null) {
            mHekrWeb = HekrWeb.getInstance();
            mHekrWeb.init(this, fl_main_container);
            mHekrWeb.setHekrWebStatusListener(new WebPageStatusListener());
        }
        mHekrWeb.initUrl(url);
        fl_main_background.setVisibility(View.GONE);
        fl_main_container.setVisibility(View.VISIBLE);
    }

    @Override
    public void destroy() {
        finish();
    }

    @Override
    public void showDownloadHintDialog(final UpdateBean bean) {
        // The positive button asks the presenter to start the download; the negative one only
        // logs.
        MaterialDialog.Builder builder = MaterialDialogs.getDownloadHintDialog(this);
        MaterialDialog dialog = builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                mPresenter.download();
            }
        }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                LogUtil.d(TAG, "Cancel download");
            }
        }).build();
        dialog.show();
    }


    @Override
    public void showDownloadDialog(UpdateBean bean) {
        // The dialog is built once, with its maximum set from the update size cast to int. Later
        // calls show the same dialog and keep the first maximum.
        if (mDownloadProgressDialog == null) {
            MaterialDialog.Builder builder = MaterialDialogs.getDownloadProgressDialog(this, (int)bean.getSize());
            mDownloadProgressDialog = builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // The positive button of the progress dialog cancels the running download.
                    mPresenter.cancelDownload();
                }
            }).onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                }
            }).build();
        }
        mDownloadProgressDialog.show();
    }

    @Override
    public void updateDownloadProgress(String percent, long downloadSize) {
        // Needs showDownloadDialog to have built the dialog. The byte count is cast to int so it
        // is on the same scale as the maximum taken from the update size.
        mDownloadProgressDialog.setProgress((int)downloadSize);
    }

    @Override
    public void downloadFail() {
        // The progress dialog exists only if showDownloadDialog ran, hence the null check.
        if (mDownloadProgressDialog != null) {
            mDownloadProgressDialog.dismiss();
        }
        MaterialDialog.Builder builder = MaterialDialogs.getDownloadFailDialog(this);
        MaterialDialog dialog = builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            }
        }).build();
        dialog.show();
    }

    @Override
    public void downloadSuccess(UpdateBean mUpdateBean) {
        if (mDownloadProgressDialog != null) {
            mDownloadProgressDialog.dismiss();
        }
        // This dialog has no buttons. Only updateSuccess or updateFail dismiss it.
        MaterialDialog.Builder builder = MaterialDialogs.getUpdateProgressDialog(this);
        mUpdateDialog = builder.build();
        mUpdateDialog.show();
    }

    /**
     * Needs loadWeb to have created mHekrWeb. The closed view is dropped, so the next loadWeb
     * builds a new one.
     */
    @Override
    public void closeWeb() {
        mHekrWeb.reset();
        mHekrWeb = null;
    }

    @Override
    public void updateSuccess(String url) {
        if (mUpdateDialog != null) {
            mUpdateDialog.dismiss();
        }
        // Once the update dialog is closed, the page at url is loaded.
        loadWeb(url);
    }

    @Override
    public void updateFail(final String url) {
        if (mUpdateDialog != null) {
            mUpdateDialog.dismiss();
        }
        // The page still loads after a failed update, but only once the user confirms this dialog.
        MaterialDialog.Builder builder = MaterialDialogs.getUpdateFailDialog(this);
        MaterialDialog dialog = builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                loadWeb(url);
            }
        }).build();
        dialog.show();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }
    @Override
    public void onFinish() {
        // Bridge callback that releases the presenter.
        mPresenter.destroy();
    }

    private void startVideo(String url) {
        // VideoActivity reads this "url" extra in its getUrl.
        Intent intent = new Intent(this, VideoActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    private void takePhoto() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // Camera and storage are requested together; the Consumer gets a single Boolean, which
        // RxPermissions sets to true only when every permission is granted.
        rxPermissions.request(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Boolean granted) throws Exception {
                        if (granted) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // make sure a camera app can handle the capture
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                File photoFile = null;
                                try {
                                    photoFile = FileUtil.createPhotoFile(MainActivity.this);
                                    if (photoFile != null) {
                                        // Stored before the camera app starts, so onActivityResult
                                        // can find the file the camera writes.
                                        mPhotoPath = photoFile.getAbsolutePath();
                                    }
                                } catch (IOException e) {
                                    LogUtil.e(TAG, "Error creating image file");
                                }

                                if (photoFile != null) {
                                    // Above API 22, the file is shared as a content Uri from the
                                    // FileProvider whose authority is the package name plus
                                    // ".fileprovider". Older devices get a plain file Uri.
                                    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1){
                                        mPhotoUri = FileProvider.getUriForFile(MainActivity.this, getPackageName() + ".fileprovider", photoFile);
                                    } else {
                                        mPhotoUri = Uri.fromFile(photoFile);
                                    }
                                    PackageManager pm = getPackageManager();
                                    // With EXTRA_OUTPUT, the camera app writes the full image into
                                    // this file rather than returning it in the result intent.
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
                                    // The camera feature is checked only after the file and Uri
                                    // exist, so a device without a camera still gets mPhotoPath
                                    // set.
                                    if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                                        startActivityForResult(intent, PHOTO_REQUEST_CODE);
                                    } else {
                                        Toast.makeText(MainActivity.this, R.string.tip_camera_not_support, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // Reached when createPhotoFile threw or returned null.
                                    Toast.makeText(MainActivity.this, R.string.tip_camera_call_fail, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(MainActivity.this, R.string.tip_camera_auth_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void gotoLive(SubResourceNodeBean subResourceNodeBean){
        // A null camera is logged and ignored. Otherwise LiveActivity receives the bean under the
        // camera intent key.
        if (subResourceNodeBean == null){
            Log.e( TAG, "subResourceNodeBean:: is null");
            return;
        }

        Intent it = new Intent(MainActivity.this, LiveActivity.class);
        it.putExtra(Constants.IntentKey.CAMERA, subResourceNodeBean);
        startActivity(it);
    }
    private void playVideo(String json) {
        // The page sends a camera as JSON; fastjson maps it to SubResourceNodeBean before
        // LiveActivity is opened with it.
        SubResourceNodeBean subResourceNodeBean = JSON.parseObject(json, SubResourceNodeBean.class);
        if (subResourceNodeBean != null){
            gotoLive(subResourceNodeBean);
        }
    }
    private void playVideo(String id, String sysCode) {
        // Goes through BlankActivity, which hands id and sysCode on to LiveActivity and closes
        // itself when the user comes back.
        Intent it = new Intent(this, BlankActivity.class);
        it.putExtra("id",id);
        it.putExtra("sysCode",sysCode);
        startActivity(it);
    }
    /* Login to the Hikvision video platform, falling back to the default address */
    public void loginPlayPlatform(String url, String name, String psw) {
        String mac = getMacAddress();
        String addr = Constants.PLATFORM_ADDRESS;
        // A null or empty url keeps PLATFORM_ADDRESS. For example, url "" logs in to the default,
        // while any non-empty url is used as given.
        if (url != null && !TextUtils.isEmpty(url)){
            addr = url;
        }
        final String finalAddr = addr;
        // finalAddr is a final copy so the anonymous callback can read it.
        VMSNetSDK.getInstance().Login(finalAddr, name, psw, mac, new OnVMSNetSDKBusiness() {
            @Override
            public void onFailure() {
                // Every failure sends the JSON {"callback":"fail"} back to the page.
                mHekrWeb.backLoginPlayPlatform("{\"callback\":\"fail\"}");
            }
            @Override
            public void onSuccess(Object obj) {
                // Only a LoginData result is stored in TempDatas, together with the address, and
                // answered with success. Any other result object sends nothing to the page.
                if (obj instanceof LoginData){
                    TempDatas.getIns().setLoginData((LoginData) obj);
                    TempDatas.getIns().setLoginAddr(finalAddr);
                    mHekrWeb.backLoginPlayPlatform("{\"callback\":\"success\"}");
                }
            }
        });
    }
    public void getRootControlCenter(){
        // Only a RootCtrlCenter result reaches the page, as JSON, on the UI thread; other results
        // and failures send no reply.
        VMSNetSDK.getInstance().getRootCtrlCenterInfo(1, 1, 15,
                new OnVMSNetSDKBusiness() {
                    @Override
                    public void onSuccess(final Object obj) {
                        super.onSuccess(obj);
                        if (obj instanceof RootCtrlCenter) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mHekrWeb.backRootControlCenter(JSON.toJSONString(obj));
                                }
                            });
                        }
                    }
                    @Override
                    public void onFailure() {
                        super.onFailure();
                    }
                });
    }
    public void logout(){
        TempDatas.getIns().getLoginData();
        TempDatas.getIns().getLoginAddr();
        // The SDK logout runs asynchronously, while mHekrWeb.logout below runs at once. The page
        // is therefore told before the stored session is cleared.
        VMSNetSDK.getInstance().Logout(new OnVMSNetSDKBusiness() {
            @Override
            public void onFailure() {
            }
            @Override
            public void onSuccess(Object obj) {
                //注销成功释放临时数据
                TempDatas.getIns().setLoginData(null);
                TempDatas.getIns().setLoginAddr(null);
            }
        });
        mHekrWeb.logout();
    }
    public void getSubResourceList(int parentNodeType, int pid){
        // pid is passed as a string; for example, pid 7 is sent as "7".
        VMSNetSDK.getInstance().getSubResourceList(1, 15, 1, parentNodeType, pid + "",
                new OnVMSNetSDKBusiness() {
                    @Override
                    public void onSuccess(final Object obj) {
                        super.onSuccess(obj);
                        if(obj instanceof List){
                            // The result is copied into a new ArrayList before the UI thread turns
                            // it into JSON for the page. Results that are not a List, and
                            // failures, send no reply.
                            final List<SubResourceNodeBean> subResource = new ArrayList<SubResourceNodeBean>();
                            subResource.addAll((List) obj);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mHekrWeb.backSubResourceList(JSON.toJSONString(subResource));
                                }
                            });
                        }
                    }
                    @Override
                    public void onFailure() {
                        super.onFailure();
                    }
                });
    }
    protected String getMacAddress() {
        // Supplies the mac argument of the platform login.
        WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
        String mac = wm.getConnectionInfo().getMacAddress();
        // A null address becomes "", so Login never gets null here.
        if(mac == null)
            mac = "";
        return mac;
    }

    /**
     * Receives the page's requests and routes each one to the matching method of this activity.
     */
    private class WebPageStatusListener implements HekrWebStatusListener{

        @Override
        public void onPageStarted(String url) {

        }

        @Override
        public void onPageFinished(String url) {

        }

        @Override
        public void onAllPageClose() {
            // When every page has closed, this screen closes too.
            finish();
        }

        @Override
        public void takePhoto(String key) {
            // Kept so transferPhoto can tag the reply with the page's key.
            mPhotoKey = key;
            MainActivity.this.takePhoto();
        }

        @Override
        public void openFingerPrint(int requestCode) {

        }

        @Override
        public void onGetBackgroundColor(String color) {
            // A background-colour report also fires the root control center request.
            getRootControlCenter();
        }
        @Override
        public void play(String url) {
            startVideo(url);
        }

        @Override
        public void getRootControlCenter() {
            MainActivity.this.getRootControlCenter();
        }

        @Override
        public void getSubResourceList(int parentNodeType, int pid) {
            MainActivity.this.getSubResourceList(parentNodeType, pid);
        }

        @Override
        public void logout() {
            MainActivity.this.logout();
        }

        @Override
        public void loginPlayPlatform(String url, String name, String psw) {
            MainActivity.this.loginPlayPlatform(url, name, psw);
        }

        @Override
        public void playVideo(String data) {
            MainActivity.this.playVideo(data);
        }

        @Override
        public void playVideo(String id, String sysCode) {
            MainActivity.this.playVideo(id, sysCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A photo is sent only when the capture succeeded and the file exists on disk.
        if (requestCode == PHOTO_REQUEST_CODE && resultCode == RESULT_OK) {
            File photo = new File(mPhotoPath);
            if (photo.exists()){
                transferPhoto();
            }
        }
    }

    /**
     * Base64 encoding runs on the io scheduler. The result goes to the page on the main thread,
     * tagged with mPhotoKey; a photo that can't be read or sent is logged.
     */
    private void transferPhoto() {
        // Encoding is lazy: the image is read only when subscribe runs on the io scheduler.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<String> e) throws Exception {
                try {
                    e.onNext(ImageUtil.getBitmapBase64(mPhotoPath));
                } catch (IOException except) {
                    e.onError(except);
                    except.printStackTrace();
                }
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<String>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull String s) throws Exception {
                // Runs on the main thread because of observeOn.
                mHekrWeb.backPhoto(mPhotoKey, s);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                LogUtil.e(TAG, "Photo can not be sent: " + throwable);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is always handed to the page and never closes this screen directly. With no page
        // loaded, back does nothing.
        if (mHekrWeb != null) {
            mHekrWeb.onBackPressed();
        }
    }
}
