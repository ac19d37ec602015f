package me.welvelor.hikvision.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.widget.Toast;

import com.hikvision.sdk.VMSNetSDK;
import com.hikvision.sdk.net.bean.SubResourceNodeBean;
import com.hikvision.sdk.net.business.OnVMSNetSDKBusiness;

import me.welvelor.cos.R;
import me.welvelor.hikvision.app.Constants;

/**
 * Shows one camera live. The camera comes as a SubResourceNodeBean extra (Constants.IntentKey.CAMERA)
 * or as the string extras "id" and "sysCode". The live view starts in onStart and stops in onStop.
 */
public class LiveActivity extends AppCompatActivity {
    /** Sub stream, the lighter one for a phone. */
    private static final int STREAM_TYPE = 1;

    private SurfaceView mSurfaceView;
    private String mCameraId;
    private String mSysCode;
    /** The callback of the live view now starting; null once stopped, so late answers are ignored. */
    private OnVMSNetSDKBusiness mLiveCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSurfaceView = new SurfaceView(this);
        setContentView(mSurfaceView);
        SubResourceNodeBean camera = (SubResourceNodeBean) getIntent().getSerializableExtra(Constants.IntentKey.CAMERA);
        if (camera != null) {
            mCameraId = String.valueOf(camera.getId());
            mSysCode = camera.getSysCode();
        } else {
            mCameraId = getIntent().getStringExtra("id");
            mSysCode = getIntent().getStringExtra("sysCode");
        }
    }

    /**
     * The SDK only keeps the view, so the live view starts without waiting for the surface. A
     * failure of an earlier start, answered after onStop, is not shown.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (TextUtils.isEmpty(mCameraId) && TextUtils.isEmpty(mSysCode)) {
            showFailure();
            return;
        }
        mLiveCallBack = new OnVMSNetSDKBusiness() {
            @Override
            public void onFailure() {
                if (this == mLiveCallBack) {
                    showFailure();
                }
            }
        };
        VMSNetSDK.getInstance().startLiveOpt(mCameraId, mSysCode, mSurfaceView, STREAM_TYPE, mLiveCallBack);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mLiveCallBack = null;
        VMSNetSDK.getInstance().stopLiveOpt();
    }

    private void showFailure() {
        Toast.makeText(this, R.string.tip_live_fail, Toast.LENGTH_SHORT).show();
    }
}
