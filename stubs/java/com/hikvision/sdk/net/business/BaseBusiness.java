// Stand-in for the video platform SDK's BaseBusiness (no registry serves the SDK); the class comment says what it does.
package com.hikvision.sdk.net.business;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.sdk.consts.SDKConstant;
import com.hikvision.sdk.net.asynchttp.AsyncHttpExecute;
import com.hikvision.sdk.net.asynchttp.NetCallBack;
import com.hikvision.sdk.utils.CNetSDKLog;
import com.hikvision.sdk.utils.SDKUtil;

import org.apache.http.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the video platform SDK's business base: the address and session of the last
 * login, a platform request answering the XML's params, and the files capture and record write.
 */
public class BaseBusiness {

    protected String mLoginAddress;
    protected String mSessionId;

    protected interface OnParams {
        void onParams(JSONObject params);
    }

    /** Refreshes the address and session from the last login; true when either is empty. */
    protected boolean invalidSessionID() {
        mLoginAddress = SDKConstant.LOGIN_ADDRESS;
        mSessionId = SDKConstant.SESSION_ID;
        return TextUtils.isEmpty(mLoginAddress) || TextUtils.isEmpty(mSessionId);
    }

    /** Asks the logged-in platform; without a session answers onFailure at once. */
    protected void request(String path, String query, OnVMSNetSDKBusiness callBack, OnParams onParams) {
        if (invalidSessionID()) {
            CNetSDKLog.error(path + "-->mLoginAddress or mSessionId is empty");
            callBack.onFailure();
        } else {
            request(mLoginAddress, path, query, callBack, onParams);
        }
    }

    /** GETs address + path with the session and query; XML status 200 gives params, else onFailure. */
    protected void request(String address, final String path, String query,
                           final OnVMSNetSDKBusiness callBack, final OnParams onParams) {
        AsyncHttpExecute.getIns().execute(address + path + "?sessionID=" + mSessionId + query, new NetCallBack() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject body = SDKUtil.parseXML(responseString, JSONObject.class);
                if (body == null || body.getIntValue("status") != 200) {
                    onFailure(statusCode, headers, responseString, null);
                    return;
                }
                JSONObject params = body.getJSONObject("params");
                onParams.onParams(params == null ? new JSONObject() : params);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                CNetSDKLog.error(path + "-->failed: [status:" + statusCode + " msg:" + responseString + "]");
                callBack.onFailure();
            }
        });
    }

    /** Answers at once: onSuccess(true) or onFailure(). */
    protected static void answer(boolean ok, OnVMSNetSDKBusiness callBack) {
        if (ok) {
            callBack.onSuccess(true);
        } else {
            callBack.onFailure();
        }
    }

    /** Writes a small placeholder JPEG at filePath/picName. */
    protected static int writePicture(String filePath, String picName) {
        File file = prepare(filePath, picName);
        if (file == null) {
            return SDKConstant.ERROR_FILE;
        }
        Bitmap bitmap = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out) ? SDKConstant.SUCCESS : SDKConstant.ERROR_FILE;
        } catch (IOException e) {
            return SDKConstant.ERROR_FILE;
        } finally {
            bitmap.recycle();
        }
    }

    /** Creates (or empties) the record file filePath/fileName. */
    protected static int createRecordFile(String filePath, String fileName) {
        File file = prepare(filePath, fileName);
        try {
            if (file != null) {
                new FileOutputStream(file).close();
                return SDKConstant.SUCCESS;
            }
        } catch (IOException ignored) {
            // answered below
        }
        return SDKConstant.ERROR_FILE;
    }

    private static File prepare(String filePath, String fileName) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName)) {
            return null;
        }
        File dir = new File(filePath);
        return dir.isDirectory() || dir.mkdirs() ? new File(dir, fileName) : null;
    }
}
