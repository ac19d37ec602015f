/*
 * Logs in and out over HTTP. login scores the plain password, hashes it, builds a query string and
 * hands it to AsyncHttpExecute. If the XML reply has status 200 and params, it stores the session
 * in SDKConstant and TempData and then calls onSuccess. logout needs a valid session from the base
 * class and clears the SDKConstant fields once the server answers 200. Every failure path shown,
 * including exceptions thrown while submitting, ends in onFailure.
 */
package com.hikvision.sdk.net.business;

import com.hikvision.sdk.consts.SDKConstant;
import com.hikvision.sdk.data.TempData;
import com.hikvision.sdk.net.asynchttp.AsyncHttpExecute;
import com.hikvision.sdk.net.asynchttp.NetCallBack;
import com.hikvision.sdk.net.bean.LoginBody;
import com.hikvision.sdk.net.bean.LogoutBody;
import com.hikvision.sdk.utils.CNetSDKLog;
import com.hikvision.sdk.utils.SDKUtil;

import org.apache.http.Header;

public class LoginBusiness extends BaseBusiness {

	private static volatile LoginBusiness mLoginBusiness;

	private LoginBusiness() {
		
	}
	
    public static LoginBusiness getInstance() {
        if (mLoginBusiness == null) {
            synchronized (LoginBusiness.class) {
                if (mLoginBusiness == null) {                	
                	mLoginBusiness = new LoginBusiness();
                }
            }
        }
        return mLoginBusiness;
    }
    
    
	public void login(final String loginAddress, String username, String password, 
							   String macAddress, final OnVMSNetSDKBusiness mOnCallBack) {
		// The strength level must be computed before the next line hashes the password, because
		// the rules look at the plain characters.
		String pswdlevel = String.valueOf(PswdLevelBusiness.getIns().calculatePswdLevel(username, password));
		password = SDKUtil.md5Crypto(password);
		 
		// loginAddr, derived by getLoginIp, goes into the query, while the request URL and the
		// stored address use the raw loginAddress.
		final String loginAddr = SDKUtil.getLoginIp(loginAddress);
		final String url = String.format("%s/msp/mobile/login", loginAddress);
		// The captcha fields are sent empty, and the whole string is appended to the URL after a
		// '?' below.
		final String
				postData = String.format("username=%s&password=%s&mac=%s&loginAddr=%s&passwordLevel=%s&captchaKey=&captcha=",username, password,macAddress,loginAddr, pswdlevel);
		try {
			AsyncHttpExecute.getIns().execute(url+"?"+postData, new NetCallBack() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable e) {
					mOnCallBack.onFailure();
					CNetSDKLog.error("login()-->网络连接失败:[status:"+statusCode + " msg:" + responseString + "]");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					LoginBody loginBody = SDKUtil.parseXML(responseString, LoginBody.class);						
					// A missing body, any status other than 200, or absent params is treated as
					// failure, and nothing is stored.
					if(null == loginBody || 200 != loginBody.getStatus()  || null == loginBody.getParams()) {
						mOnCallBack.onFailure();
						CNetSDKLog.error("login()-->http返回为空或状态码非200");
						return;
					}
					// Session state is written before onSuccess, so the callback can already issue
					// calls that depend on it.
					SDKConstant.LOGIN_ADDRESS = loginAddress;
					SDKConstant.SESSION_ID = loginBody.getParams().getSessionID();
					TempData.getIns().setLoginData(loginBody.getParams());
					TempData.getIns().setLoginAddr(loginAddress);
					mOnCallBack.onSuccess(loginBody.getParams());
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
			CNetSDKLog.error("login()-->http请求异常:[" + e.getMessage() + "]");
			mOnCallBack.onFailure();
		}
	}
    
	/**
	 * <b>function:</b>登出接口
	 * @param mOnCallBack
	 */
	public void logout(final OnVMSNetSDKBusiness mOnCallBack) {
		// Without a session the request is never sent, and onFailure fires synchronously on the
		// caller's thread.
		if(invalidSessionID()) {
			CNetSDKLog.error("logout()-->请求mLoginAddress或mSessionId为空");
			mOnCallBack.onFailure();
			return;
		}

		String logoutAddr = String.format("%s/msp/mobile/logout", mLoginAddress);
		final String postData = String.format("sessionID=%s", mSessionId);

		try {
			AsyncHttpExecute.getIns().execute(logoutAddr+"?"+postData, new NetCallBack() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					LogoutBody logoutbody = SDKUtil.parseXML(responseString, LogoutBody.class);
					if (null == logoutbody || 200 != logoutbody.getStatus()) {
						CNetSDKLog.error("logout()-->http返回为空或状态码非200");
						mOnCallBack.onFailure();
						return;
					}
					SDKConstant.LOGIN_ADDRESS = "";
					SDKConstant.SESSION_ID = "";
					// onSuccess receives Boolean true here, whereas login passes the parsed params
					// object.
					mOnCallBack.onSuccess(true);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable e) {
					mOnCallBack.onFailure();
					CNetSDKLog.error("logout()-->网络连接失败:[status:"+statusCode + " msg:" + responseString + "]");
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
			CNetSDKLog.error("logout()-->http请求异常:[" + e.getMessage() + "]");
			mOnCallBack.onFailure();
		}
	}
	
}
