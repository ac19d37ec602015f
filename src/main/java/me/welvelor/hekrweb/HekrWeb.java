/*
 * Hosts a Crosswalk-based web page inside an Android layout and answers its JavaScript bridge
 * calls. init() tears down any previous view, creates a new HekrXWalkView that fills the given
 * parent, and registers every named handler on it. Some page requests are answered at once. Others
 * are passed to the HekrWebStatusListener, and their BridgeCallback is kept in a field until the
 * app answers through the matching back* method. A single shared instance holds the view, listener
 * and pending callbacks, so each init() replaces the view and handlers of the previous one.
 */
package me.welvelor.hekrweb;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import java.io.IOException;

import me.welvelor.hekrweb.utils.LocaleUtil;
import me.welvelor.support.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;
import org.xwalk.core.XWalkWebResourceRequest;
import org.xwalk.core.XWalkWebResourceResponse;

public class HekrWeb implements IHekrWeb {

	private final static String TAG = HekrWeb.class.getSimpleName();

	private HekrXWalkView mXWalkView;
	private HekrWebInterface mWebInterface;
	private HekrWebStatusListener mHekrWebStatusListener;

	/**
	 * Pending replies to the page, one per request kind. Each is set when the page makes that
	 * request and answered later by the app, so a newer request of the same kind replaces the
	 * older callback.
	 */
	private BridgeCallback mLoginPlayPlatformCallback;
	private BridgeCallback mRootControlCenterCallback;
	private BridgeCallback mSubResourceListCallback;
	private BridgeCallback mFingerPrintCallback;
	private BridgeCallback mLogoutCallback;
	private BridgeCallback mPlayVideoCallback;
	private BridgeCallback mPhotoCallback;

	/**
	 * Fetched from the system on the first "Vibrate" request and reused after that.
	 */
	private Vibrator mVibrator;

	private static HekrWeb mHekrWeb;

	/**
	 * When true, load requests are first offered to getResourceForCrossWalk. reset() sets it back
	 * to false.
	 */
	private boolean isOpenWebCache;
	/**
	 * Stays true once the first page has finished loading. reset() does not clear it, so
	 * onUserChange is pushed only once for the lifetime of the shared instance.
	 */
	private boolean hasInitHekrUser;

	/**************************************  API Start *********************************************/
	public static HekrWeb getInstance() {
		if (mHekrWeb == null) {
			synchronized (HekrWeb.class) {
				if (mHekrWeb == null) {
					mHekrWeb = new HekrWeb();
				}
			}
		}

		return mHekrWeb;
	}

	private HekrWeb() {
	}

	@Override
	public void init(HekrWebInterface hekrWebInterface, ViewGroup parentView) {
		if (hekrWebInterface.getContext() == null) {
			throw new NullPointerException("Context can not be null");
		}

		reset();
		mWebInterface = hekrWebInterface;
		createXWalkView(parentView, hekrWebInterface.getContext());
		registerHandler();
	}

	/**
	 * The view fills the parent (MATCH_PARENT both ways) and gets a resource client that reports
	 * page start and finish to the listener.
	 */
	private void createXWalkView(ViewGroup parentView, Context context) {
		mXWalkView = new HekrXWalkView(context);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mXWalkView.setLayoutParams(params);
		parentView.addView(mXWalkView);
		mXWalkView.setUserResourceClient(new MyResourceClient(mXWalkView));
	}

	@Override
	public void reset() {
		mWebInterface = null;
		isOpenWebCache = false;

		if (mXWalkView != null) {
			mXWalkView.removeAllViews();
			mXWalkView.onDestroy();
			removeFromParent();
			mXWalkView = null;
		}
	}

	/**
	 * Takes the destroyed view out of the layout it was added to, so the next init() shows only
	 * its new view.
	 */
	private void removeFromParent() {
		if (mXWalkView.getParent() != null) {
			((ViewGroup) mXWalkView.getParent()).removeView(mXWalkView);
		}
	}

	@Override
	public void setHekrWebStatusListener(HekrWebStatusListener hekrWebStatusListener) {
		mHekrWebStatusListener = hekrWebStatusListener;
	}

	@Override
	public void initUrl(String url) {
		mXWalkView.loadUrl(url);
	}


	private static String getLanguage(Context context) {
		return LocaleUtil.getLanguageTag(context);
	}

	@Override
    public void loadNewUrl(String url, String devTid) {

		if (mXWalkView != null) {
			mXWalkView.loadUrl(url);
		}
	}

	@Override
	public void backPhoto(String key, String image) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("key", key);
			jsonObject.put("image", image);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.d(TAG, "BackPhoto: " + jsonObject.toString());
		if (mPhotoCallback != null) {
			mPhotoCallback.callback(jsonObject);
		}
	}

	/****************************************  API End *********************************************/

	/**
	 * 移除所有WebView
	 */
	private void removeAllWebView() {
		// Closing every page is left to the listener. No view is torn down here.
		if (mHekrWebStatusListener != null) {
			mHekrWebStatusListener.onAllPageClose();
		}
	}

	/**
	 * Registers handlers by name for the page to call. Most reply through the given callback. The
	 * ones that store the callback reply later, from the matching public method.
	 */
	private void registerHandler() {
		if (mXWalkView == null) {
			return;
		}

		mXWalkView.registerBridgeHandler("currentUser", new BridgeHandler() {

			@Override
			public void handle(Object data, BridgeCallback callback) {
				// Replies with the same shape that initHekrUser pushes: {"obj": {"uid": "",
				// "access_token": ""}}.
				if (callback != null) {
					JSONObject jsonObject = new JSONObject();
					JSONObject dataObject = new JSONObject();
					try {
						dataObject.put("uid", "");
						dataObject.put("access_token", "");
						jsonObject.put("obj", dataObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					callback.callback(jsonObject);
				}
			}
		});

		mXWalkView.registerBridgeHandler("getDevices", new BridgeHandler() {

			@Override
			public void handle(Object data, BridgeCallback callback) {
				if (callback != null) {
					callback.callback("");
				}
			}
		});

		// This handler and "log", "send", "recv", "share" and "IsLocalControlEnable" accept the
		// call and send no reply.
		mXWalkView.registerBridgeHandler("login", new BridgeHandler() {

			@Override
			public void handle(Object data, BridgeCallback callback) {
			}
		});

		mXWalkView.registerBridgeHandler("log", new BridgeHandler() {

			@Override
			public void handle(Object data, BridgeCallback callback) {
			}
		});

		mXWalkView.registerBridgeHandler("logout", new BridgeHandler() {

			@Override
			public void handle(Object data, BridgeCallback callback) {
				callback.callback("");
			}
		});

		mXWalkView.registerBridgeHandler("close", new BridgeHandler() {

			@Override
			public void handle(Object data, BridgeCallback callback) {
				// Runs only when the page supplied a callback. It finishes through the interface
				// and sends no reply.
				if (callback != null) {
					LogUtil.d(TAG, "Js close WebView");
					if (mWebInterface != null) {
						mWebInterface.onFinish();
					}
				}
			}
		});

		mXWalkView.registerBridgeHandler("closeAll", new BridgeHandler() {

			@Override
			public void handle(Object data, BridgeCallback callback) {
				// Any parameters are only logged. The reply "" goes back after the listener is
				// told.
				if (callback != null) {
					if (data != null && !TextUtils.isEmpty(data.toString())) {
						LogUtil.d(TAG, "Close all, params: " + data.toString());
					}
					removeAllWebView();
					LogUtil.d(TAG, "Js close all WebView");
					callback.callback("");
				}
			}
		});

		mXWalkView.registerBridgeHandler("playSound", new BridgeHandler() {

			@Override
			public void handle(Object data, BridgeCallback callback) {
				if (callback != null) {
					// A type of "Vibrate" vibrates for 1000 ms. Any other type string is treated
					// as a sound URI and played with a new MediaPlayer. A missing "type" does
					// nothing.
					if (data != null) {
						try {
							JSONObject jsonObject = new JSONObject(data.toString());
							if (jsonObject.has("type") && mWebInterface.getContext() != null) {
								if (TextUtils.equals("Vibrate", jsonObject.getString("type"))) {
									if (mVibrator == null) {
										mVibrator = (Vibrator) mWebInterface.getContext().getSystemService(Context.VIBRATOR_SERVICE);
									}
									mVibrator.vibrate(1000);
								} else {
									String soundUri = jsonObject.getString("type");
									MediaPlayer mediaPlayer = new MediaPlayer();
									// Released once the sound has played out
									mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
										@Override
										public void onCompletion(MediaPlayer player) {
											player.release();
										}
									});
									mediaPlayer.setDataSource(mWebInterface.getContext(), Uri.parse(soundUri));
									// prepare() is synchronous, so a bad URI throws IOException
									// here. That exception is caught below.
									mediaPlayer.prepare();
									mediaPlayer.start();
								}
							}
						} catch (JSONException | IOException e) {
							e.printStackTrace();
						}
					}
					// Sent whether or not the sound or vibration worked, since it follows the try
					// block.
					callback.callback("");
				}
			}
		});

		mXWalkView.registerBridgeHandler("touchIDAuth", new BridgeHandler() {

			@Override
			public void handle(Object data, BridgeCallback callback) {
				// Answered by fingerPrintResult(), which sends the boolean success value back to
				// the page.
				mFingerPrintCallback = callback;
			}
		});

		mXWalkView.registerBridgeHandler("send", new BridgeHandler() {

			@Override
			public void handle(Object data, BridgeCallback callback) {

			}
		});

		mXWalkView.registerBridgeHandler("recv", new BridgeHandler() {

			@Override
			public void handle(Object data, BridgeCallback callback) {

			}
		});

		mXWalkView.registerBridgeHandler("notify", new BridgeHandler() {

			@Override
			public void handle(Object data, BridgeCallback callback) {
				// Sends the received data straight back to the page's "onNotify" handler and logs
				// whatever that handler replies.
				if (callback != null) {
					mXWalkView.callBridgeHandler("onNotify", data, new BridgeCallback() {
						@Override
						public void callback(Object data) {
							LogUtil.d(TAG, "Js notify data: " + data.toString());
						}
					});
				}
			}
		});

		mXWalkView.registerBridgeHandler("share", new BridgeHandler() {

			@Override
			public void handle(Object data, BridgeCallback callback) {

			}
		});

		mXWalkView.registerBridgeHandler("bodyUpdate", new BridgeHandler() {

			// Fields of this handler instance, set by the evaluateJavascript callbacks. These come
			// back in the order the scripts were sent, so the second one finds both values.
			String rgbColor;
			String hexColor;

			@Override
			public void handle(Object data, BridgeCallback callback) {
				// Reads the page background from two scripts: the computed body background, which
				// is a CSS rgb()/rgba() string, and the body's data-app-color attribute. A
				// non-empty attribute value wins.
				if (mXWalkView != null) {
					final String rgbColorScript = "document.body.ownerDocument.defaultView.getComputedStyle(document.body).backgroundColor";
					mXWalkView.evaluateJavascript(rgbColorScript, new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String value) {
							LogUtil.d(TAG, "Background RGB Color from JS is:" + value);
							rgbColor = value;
						}
					});

					final String hexColorScript = "document.body.getAttribute('data-app-color')";
					mXWalkView.evaluateJavascript(hexColorScript, new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String value) {
							LogUtil.d(TAG, "Background HEX Color from JS is:" + value);
							hexColor = value;
							// Both answers are in: the color is worked out and reported now.
							String backColor = "";
							String backGroundColor = !TextUtils.isEmpty(hexColor) ? hexColor : rgbColor;
							LogUtil.d(TAG, "BackgroundColor is:" + backGroundColor);
							if (!TextUtils.isEmpty(backGroundColor)) {
								int alpha, red, green, blue;
								boolean isDynamicColor = false;
								// Results of evaluateJavascript arrive as JSON-encoded strings, so
								// surrounding double quotes are stripped before parsing.
								backGroundColor = backGroundColor.replace("\"", "").trim();

								// Expects exactly four comma-separated integers. The first is used
								// as alpha. For example, "rgba(255, 10, 20, 30)" becomes
								// "#ff0a141e". A fractional value such as 0.5 throws
								// NumberFormatException, so no color is reported.
								if (backGroundColor.startsWith("rgba(") && backGroundColor.endsWith(")")) {
									backGroundColor = backGroundColor.replace("rgba(", "");
									backGroundColor = backGroundColor.replace(")", "");
									backGroundColor = backGroundColor.trim();
									String[] colorValues = backGroundColor.split(",");
									if (colorValues.length == 4) {
										try {
											alpha = Integer.parseInt(colorValues[0].trim());
											red = Integer.parseInt(colorValues[1].trim());
											green = Integer.parseInt(colorValues[2].trim());
											blue = Integer.parseInt(colorValues[3].trim());
											// Every channel must lie in 0..255, or backColor stays
											// empty and the listener is not called.
											if (alpha >= 0 && alpha <= 255) {
												if (red >= 0 && red <= 255) {
													if (green >= 0 && green <= 255) {
														if (blue >= 0 && blue <= 255) {
															// two hex digits per channel
															backColor = "#" + String.format("%02x", alpha) + String.format("%02x", red) + String.format("%02x", green) + String.format("%02x", blue);
															isDynamicColor = true;
														}
													}
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								} else if (backGroundColor.startsWith("rgb(") && backGroundColor.endsWith(")")) {
									backGroundColor = backGroundColor.replace("rgb(", "");
									backGroundColor = backGroundColor.replace(")", "");
									backGroundColor = backGroundColor.trim();
									String[] colorValues = backGroundColor.split(",");
									if (colorValues.length == 3) {
										try {
											red = Integer.parseInt(colorValues[0].trim());
											green = Integer.parseInt(colorValues[1].trim());
											blue = Integer.parseInt(colorValues[2].trim());
											if (red >= 0 && red <= 255) {
												if (green >= 0 && green <= 255) {
													if (blue >= 0 && blue <= 255) {
														backColor = "#" + String.format("%02x", red) + String.format("%02x", green) + String.format("%02x", blue);
														isDynamicColor = true;
													}
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								} else if (backGroundColor.startsWith("#") && (backGroundColor.length() == 7 || backGroundColor.length() == 9)) {
									backColor = backGroundColor;
									isDynamicColor = true;
								}

								if (!TextUtils.isEmpty(backColor) && isDynamicColor) {
									if (mHekrWebStatusListener != null) {
										LogUtil.d(TAG, "Parsed background color from Js is:" + backColor);
										mHekrWebStatusListener.onGetBackgroundColor(backColor);
									}
								}
							}
						}
					});
				}
			}
		});

		mXWalkView.registerBridgeHandler("IsLocalControlEnable", new BridgeHandler() {

			@Override
			public void handle(Object data, BridgeCallback callback) {

			}
		});

		mXWalkView.registerDirectBridge("photo", new BridgeHandler() {

			@Override
			public void handle(Object data, BridgeCallback callback) {
				// Only a String argument is accepted. The callback is kept for backPhoto() to
				// answer.
				if (mHekrWebStatusListener != null && data instanceof String) {
					mHekrWebStatusListener.takePhoto((String) data);
					mPhotoCallback = callback;
				}
			}
		});

		mXWalkView.registerDirectBridge("play", new BridgeHandler() {

			@Override
			public void handle(Object data, BridgeCallback callback) {
				// A null or empty string is ignored. Nothing is sent back to the page.
				if (mHekrWebStatusListener != null && data instanceof String && !TextUtils.isEmpty((String) data)) {
					mHekrWebStatusListener.play((String) data);
				}
			}
		});

		mXWalkView.registerDirectBridge("getRootControlCenter", new BridgeHandler() {

			@Override
			public void handle(Object data, BridgeCallback callback) {
				// The callback is stored before the listener is asked, so an answer given from
				// inside getRootControlCenter() still reaches the page.
				if (mHekrWebStatusListener != null) {
					mRootControlCenterCallback = callback;
					mHekrWebStatusListener.getRootControlCenter();
				}
			}
		});

		mXWalkView.registerDirectBridge("getSubResourceList", new BridgeHandler() {

			@Override
			public void handle(Object data, BridgeCallback callback) {
				// The request needs integer "parentNodeType" and "pid" fields. If either is
				// missing, the JSONException is logged and neither the callback nor the listener
				// is touched.
				if (mHekrWebStatusListener != null && data instanceof JSONObject) {
					try {
						JSONObject jsonObject = (JSONObject) data;
						int parentNodeType = jsonObject.getInt("parentNodeType");
						int pid = jsonObject.getInt("pid");
						mSubResourceListCallback = callback;
						mHekrWebStatusListener.getSubResourceList(parentNodeType, pid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});

		mXWalkView.registerDirectBridge("logout", new BridgeHandler() {

			@Override
			public void handle(Object data, BridgeCallback callback) {
				// Stores the callback for logout() to answer with "".
				if (mHekrWebStatusListener != null) {
					mLogoutCallback = callback;
					mHekrWebStatusListener.logout();
				}
			}
		});

		mXWalkView.registerDirectBridge("loginPlayPlatform", new BridgeHandler() {

			@Override
			public void handle(Object data, BridgeCallback callback) {
				// The page's "url", "name" and "psw" fields become host, name and password. All
				// three must be present, or the request is dropped.
				if (mHekrWebStatusListener != null && data instanceof JSONObject) {
					try {
						JSONObject jsonObject = (JSONObject) data;
						String host = jsonObject.getString("url");
						String name = jsonObject.getString("name");
						String password = jsonObject.getString("psw");
						mLoginPlayPlatformCallback = callback;
						mHekrWebStatusListener.loginPlayPlatform(host, name, password);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});

		mXWalkView.registerDirectBridge("playVideo", new BridgeHandler() {
			@Override
			public void handle(Object data, BridgeCallback callback) {
				// The whole JSON object goes to the listener as text. "playVideo2" below sends
				// only "id" and "sysCode", and both store their callback in the same field.
				if (mHekrWebStatusListener != null && data instanceof JSONObject) {
					mPlayVideoCallback = callback;
					mHekrWebStatusListener.playVideo(data.toString());
				}
			}
		});

		mXWalkView.registerDirectBridge("playVideo2", new BridgeHandler() {
			@Override
			public void handle(Object data, BridgeCallback callback) {
				if (mHekrWebStatusListener != null && data instanceof JSONObject) {
					try {
						JSONObject jsonObject = (JSONObject) data;
						String facilityId = jsonObject.getString("id");
						String sysCode = jsonObject.getString("sysCode");
						mPlayVideoCallback = callback;
						mHekrWebStatusListener.playVideo(facilityId, sysCode);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Pushes an anonymous user (empty uid and access_token) to the page's "onUserChange" handler.
	 * It is called from onLoadFinished.
	 */
	private void initHekrUser() {
		JSONObject jsonObject = new JSONObject();
		JSONObject dataJsonObject = new JSONObject();
		try {
			dataJsonObject.put("uid", "");
			dataJsonObject.put("access_token", "");
			jsonObject.put("obj", dataJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		userChange(jsonObject);
	}

	private void userChange(JSONObject user) {
		if (mXWalkView != null) {
			mXWalkView.callBridgeHandler("onUserChange", user, new BridgeCallback() {
				@Override
				public void callback(Object data) {
				}
			});
		} else {
			LogUtil.d(TAG, "updateUser->onUserChange, bridge is null!");
		}
	}

	@Override
	public void fingerPrintResult(boolean success) {
		if (mFingerPrintCallback != null) {
			mFingerPrintCallback.callback(success);
		}
	}

	@Override
	public void onBackPressed() {
		LogUtil.d(TAG, "--onBackPressed--");
		if (mXWalkView != null) {
			final String script = "(function(){if(Matrix&&Matrix.back){console.log('on back');Matrix.back();return true;}return false;})()";
			mXWalkView.evaluateJavascript(script, new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String value) {
					boolean processHandled = Boolean.parseBoolean(value);
					if (!processHandled && mWebInterface != null) {
						mWebInterface.onFinish();
					}
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		LogUtil.d(TAG, "--onDestroy--");
		if (mXWalkView != null) {
			mXWalkView.clearCache(true);
			mXWalkView.removeAllViews();
			mXWalkView.onDestroy();
			removeFromParent();
			mXWalkView = null;
		}
	}

	@Override
	public void backRootControlCenter(String result) {
		if (mRootControlCenterCallback != null) {
			mRootControlCenterCallback.callback(result);
		}
	}

	@Override
	public void backSubResourceList(String result) {
		if (mSubResourceListCallback != null) {
			mSubResourceListCallback.callback(result);
		}
	}

	@Override
	public void logout() {
		if (mLogoutCallback != null) {
			mLogoutCallback.callback("");
		}
	}

	@Override
	public void backLoginPlayPlatform(String result) {
		if (mLoginPlayPlatformCallback != null) {
			mLoginPlayPlatformCallback.callback(result);
		}
	}

	/**
	 * Forwards load start and finish to the status listener and logs URL overrides. Each override
	 * calls the superclass after doing its own work.
	 */
	private class MyResourceClient extends XWalkResourceClient {
		MyResourceClient(XWalkView view) {
			super(view);
		}

		@Override
		public void onLoadStarted(XWalkView view, String url) {
			LogUtil.d(TAG, "OnPageStarted, URL: " + url);
			if (mHekrWebStatusListener != null) {
				mHekrWebStatusListener.onPageStarted(url);
			}
			super.onLoadStarted(view, url);
		}

		@Override
		public void onLoadFinished(XWalkView view, String url) {
			LogUtil.d(TAG, "OnPageFinished, URL: " + url);
			if (!hasInitHekrUser) {
				hasInitHekrUser = true;
				initHekrUser();
			}

			if (mHekrWebStatusListener != null) {
				mHekrWebStatusListener.onPageFinished(url);
			}
			super.onLoadFinished(view, url);
		}

		@Override
		public XWalkWebResourceResponse shouldInterceptLoadRequest(XWalkView view, XWalkWebResourceRequest request) {
			// With the cache flag on, a non-null response from getResourceForCrossWalk is served
			// and null falls back to normal loading. With the flag off, loading is always normal.
			return isOpenWebCache ? getResourceForCrossWalk(request.getUrl().toString()) == null ?
					super.shouldInterceptLoadRequest(view, request) : getResourceForCrossWalk(request.getUrl().toString()) : super.shouldInterceptLoadRequest(view, request);
		}

		/**
		 * 查看WebView打开对应的URL是否走WebViewCache
		 */
		private XWalkWebResourceResponse getResourceForCrossWalk(String url) {
			return null;
		}

		@Override
		public void onProgressChanged(XWalkView view, int progressInPercent) {
			super.onProgressChanged(view, progressInPercent);
		}

		@Override
		public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
			LogUtil.d(TAG, "ShouldOverrideUrlLoading, url: " + url);
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	/**
	 * Tells the page whether to use local control. Connecting sends {"lan": false} to
	 * "onLocalControlFlag" and disconnecting sends {"lan": true}, both as JSON text. Replies are
	 * ignored.
	 */
	private class CrossWalkHekrClientListener {

		public void onConnected() {
			LogUtil.d(TAG, "On websocket connected");
			if (mXWalkView != null) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("lan", false);
					mXWalkView.callBridgeHandler("onLocalControlFlag", jsonObject.toString(), new BridgeCallback() {
						@Override
						public void callback(Object data) {
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		public void onDisconnected() {
			LogUtil.d(TAG, "On websocket disconnected");
			if (mXWalkView != null) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("lan", true);
					mXWalkView.callBridgeHandler("onLocalControlFlag", jsonObject.toString(), new BridgeCallback() {
						@Override
						public void callback(Object data) {
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
