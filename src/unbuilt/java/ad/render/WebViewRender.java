/*
 * Renders an express ad inside a pooled SSWebView. The constructor reads the ad model and the
 * AdSlot size, then runs initData, initAdController, initWebView and initAdInfo in that order,
 * because the web clients need the controller and the controller setup needs the view and the ad
 * JSON. loadAd stores the RenderCallback and loads adUrl when a template is available. A later
 * render(RenderResult) checks the size and, on the main thread, resizes the view and reports
 * success or an error code to that callback. dispatchEvent forwards events to the AdEventListener,
 * and destroy hands the view back to WebViewPool.
 */
package ad.render;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.core.widget.webview.SSWebView;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import bridge.BridgeListener;
import bridge.JsBridge;
import dynamic.ExpressRender;
import dynamic.RenderParams;
import logging.Logger;
import model.AdInfo;
import model.EventData;
import model.Image;
import model.RenderResult;
import model.TemplateInfo;
import sdk.SdkContext;
import template.TemplateUtils;
import utils.AdUtils;
import utils.UIUtils;
import utils.UserAgentUtils;
import webview.ExpressWebChromeClient;
import webview.WebViewConfigurator;
import webview.WebViewPool;

public class WebViewRender implements ExpressRender, RenderDispatcher {
  public Context context;
  /**
   * Strong reference to the same view that webViewRef holds, set in initWebView; it keeps the weak
   * reference from clearing while this object lives.
   */
  public SSWebView webView;
  public RenderParams adModel;
  public AdInfo adData;
  public BridgeListener adListener;
  public ViewGroup container;
  public com.bytedance.sdk.openadsdk.core.h_2 adController;
  /**
   * Set by render from RenderResult.isRenderSuccess; while it is false, renderWithSize reports an
   * error instead of resizing.
   */
  public boolean isReady;
  /**
   * Filled by obtainWebView from WebViewPool, or by initWebView with a new view; destroy hands it
   * back to the pool.
   */
  public WeakReference<SSWebView> webViewRef;

  public boolean landscape;
  /**
   * Accepted width and height copied from the AdSlot by updateExpressSize and sent to the page as
   * AdSize; both stay 0 when the slot is null.
   */
  public float expressHeight;
  public float expressWidth;
  /**
   * When true, renderWithSize reports the result's error code even after a successful render; it
   * is set through setSkipRender.
   */
  public boolean skipRender;


  public String creativeId;
  public String creativeType;
  /**
   * Only a default, because the constructor replaces it with adModel.getAdType() before initData
   * turns it into templateType.
   */
  public String adType = "embeded_ad"; // Ad Type
  public int displayMode = 8; // Ad显示模式
  /**
   * Starts empty, and keeps its earlier value in the JSON when neither plugin source in
   * buildAdJson yields a URL.
   */
  public String pluginName = "";
  public AdSlot adSlot;
  public AdEventListener eventListener;
  public AdInfo.DynamicTemplate dynamicInfo;
  public TemplateInfo templateInfo;
  /**
   * Set by loadAd, so loadAd is expected to run before render, which calls it directly.
   */
  public RenderCallback renderListener;
  /**
   * Page URL read in the constructor; while it is empty, loadAd fails with 102.
   */
  public String adUrl;
  public int templateType;
  public JsBridge jsBridge;


  public WebViewRender(Context context, RenderParams adModel,
      BridgeListener adListener, ViewGroup container,
      AdSlot adSlot, boolean landscape) {
    this.context = context;
    this.adModel = adModel;
    this.adType = adModel.getAdType();
    this.adData = adModel.getAdInfo();
    this.adListener = adListener;
    adModel.prepare();
    this.landscape = landscape;

    // adUrl stays null when a_2.j() returns null.
    if (com.bytedance.sdk.openadsdk.core.widget.webview.a.a_2.j() != null) {
      adUrl = com.bytedance.sdk.openadsdk.core.widget.webview.a.a_2.j()
          .getUrl();
    }
    // Sets expressWidth and expressHeight before initAdInfo builds the AdSize JSON from them.
    updateExpressSize(adSlot);
    this.container = container;
    this.adSlot = adSlot;

    // The order matters: initWebView passes adController to both web clients, and initAdInfo
    // dereferences adController and uses the view set up by initWebView.
    initData();
    initAdController();
    initWebView();
    initAdInfo();
  }


  @Override
  public void dispatchEvent(int event, EventData eventData) {
    // Events are dropped when no AdEventListener has been set through setEventListener.
    if (eventListener != null) {
      eventListener.onEvent(event, eventData);
    }
  }


  /**
   * Returns the cached view while the weak reference still holds it. Otherwise it asks WebViewPool
   * for a new reference and caches it, so later calls return the same view. initWebView handles a
   * null result by creating a view itself.
   */
  public SSWebView obtainWebView() {
    if (null != webViewRef && null != webViewRef.get()) {
      return webViewRef.get();
    } else {
      webViewRef = WebViewPool.getInstance().obtain();
      return webViewRef.get();
    }
  }

  @Override
  public View getRenderView() {
    return getWebView();
  }

  @Override
  public int getRenderType() {
    return 0;
  }

  /**
   * Calls onRenderEnd on the tracker, then converts the sizes through UIUtils.dpToPx and truncates
   * them to whole pixels, so 300.7 becomes 300. Any existing layout params are reused and must be
   * FrameLayout.LayoutParams, or the cast throws ClassCastException. A view with no params gets
   * new ones.
   */
  public final void applySize(float newWidth, float newHeight) {
    // Initialize Express Size
    adModel.getRenderTracker().onRenderEnd();
    int width = (int) UIUtils.dpToPx(context, newWidth);
    int height = (int) UIUtils.dpToPx(context, newHeight);
    final FrameLayout.LayoutParams lp;
    if (obtainWebView().getLayoutParams() != null) {
      lp = (FrameLayout.LayoutParams) obtainWebView().getLayoutParams();
    } else {
      lp = new FrameLayout.LayoutParams(width, height);
    }

    lp.width = width;
    lp.height = height;
    obtainWebView().setLayoutParams(lp);
  }

  public void setDisplayMode(int newMode) {
    if (newMode != displayMode) {
      displayMode = newMode;
    }
  }

  @Override
  public void render(RenderResult renderResult) {
    // A null result, or a width or height of 0 or less, is rejected with 105. For example, 320 by
    // 0 fails before isReady changes.
    if (renderResult == null) {
      renderListener.onError(105);
      return;
    }
    boolean isReady = renderResult.isRenderSuccess();
    float newWidth = (float) renderResult.getWidth();
    float newHeight = (float) renderResult.getHeight();
    if (newWidth <= 0 || newHeight <= 0) {
      renderListener.onError(105);
      return;
    }
    this.isReady = isReady;
    // Layout params must be changed on the UI thread, so a call from another thread posts
    // renderWithSize to a main-looper Handler.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      renderWithSize(renderResult, newWidth, newHeight);
    } else {
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override
        public void run() {
          renderWithSize(renderResult, newWidth, newHeight);
        }
      });
    }
  }

  public final void renderWithSize(final RenderResult renderResult, float newWidth,
      float newHeight) {
    // A failed render, or skipRender, reports the result's own error code and leaves the view size
    // unchanged.
    if (!isReady || skipRender) {
      notifyError(renderResult.getErrorCode());
      return;
    }
    applySize(newWidth, newHeight);

    setDisplayMode(displayMode);
    // On success the callback receives the same view that obtainWebView returns, now sized.
    if (renderListener != null) {
      renderListener.onRenderSuccess(obtainWebView(), renderResult);
    }
  }

  /**
   * Stores the slot even when it is null; in that case the earlier express size is kept.
   */
  public final void updateExpressSize(AdSlot adSlot) {
    this.adSlot = adSlot;
    if (adSlot == null) {
      return;
    }
    expressWidth = adSlot.getExpressViewAcceptedWidth();
    expressHeight = adSlot.getExpressViewAcceptedHeight();
  }

  @SuppressLint("SetJavaScriptEnabled")
  public final void configureWebView(SSWebView webView) {
    if (webView == null) {
      return;
    }
    // Any exception is logged and swallowed, so a failure part-way leaves the earlier settings
    // applied and the later ones unset.
    try {
      WebViewConfigurator.with(context).setZoomEnabled(false).apply(webView);

      webView.setVerticalScrollBarEnabled(false);
      webView.setHorizontalScrollBarEnabled(false);
      // Clearing the cache and history also drops the state left by an earlier use when the view
      // came from WebViewPool.
      webView.clearCache(true);
      webView.clearHistory();

      WebSettings webSettings = webView.getSettings();
      webSettings.setUserAgentString(UserAgentUtils.getUserAgent(webView, 3812));
      // setMixedContentMode exists only from API 21 on, hence the version check.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
      }
      webSettings.setJavaScriptEnabled(true);
      //Whether window can be opened
      webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
      webSettings.setDomStorageEnabled(true);
      webSettings.setDatabaseEnabled(true);
      webSettings.setAppCacheEnabled(true);
      webSettings.setAllowFileAccess(false);
      webSettings.setSupportZoom(true);
      webSettings.setBuiltInZoomControls(true);
      webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
      webSettings.setUseWideViewPort(true);
    } catch (Exception e) {
      Logger.warn("WebViewRender", e.toString());
    }
  }

  /**
   * Stores the callback first, so every failure below reaches it. It reports 102 when a_2.k() is
   * false or adUrl is empty, and 103 when there is neither templateInfo nor a valid dynamic
   * template. Only then does it call onLoadStart on the render tracker and load adUrl into the
   * pooled view.
   */
  public void loadAd(RenderCallback callback) {
    this.renderListener = callback;
    if (!com.bytedance.sdk.openadsdk.core.widget.webview.a.a_2.k()) {
      renderListener.onError(102);
      return;
    }
    if (TextUtils.isEmpty(adUrl)) {
      renderListener.onError(102);
      return;
    }
    if (templateInfo != null || TemplateUtils.isValid(dynamicInfo)) {

      adModel.getRenderTracker().onLoadStart();

      obtainWebView().loadUrl(adUrl);

    } else {
      renderListener.onError(103);
    }

  }

  public void setEventListener(AdEventListener listener) {
    this.eventListener = listener;
  }

  public void setSkipRender(boolean skipRender) {
    this.skipRender = skipRender;
  }

  /**
   * Does nothing before loadAd has set a callback.
   */
  public final void notifyError(int status) {
    if (renderListener != null) {
      renderListener.onError(status);
    }
  }

  public SSWebView getWebView() {
    return obtainWebView();
  }

  /**
   * Detaches the view from any parent before handing it to WebViewPool along with the container.
   * It then clears adController, so notifyExpressShow stops sending. It relies on webView, which
   * initWebView always sets during construction.
   */
  public void destroy() {
    if (webView.getParent() != null) {
      ((ViewGroup) webView.getParent()).removeView(webView);
    }

    WebViewPool.getInstance().recycle(container, webViewRef, true);
    adController = null;

  }


  /**
   * resumeTimers acts on every WebView in the process, not only this one; exceptions from it are
   * ignored.
   */
  public void resume() {
    if (obtainWebView() == null) {
      return;
    }
    try {
      obtainWebView().resumeTimers();
    } catch (Exception e) {

    }
  }

  public void notifyExpressShow() {
    // No-op before initAdController has run or after destroy.
    if (adController == null) {
      return;
    }
    try {
      // Sends the event name with a one-field object, {"expressShow": true}, to the controller.
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("expressShow", true);
      adController.a("expressShow", jsonObject);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public com.bytedance.sdk.openadsdk.core.h_2 getAdController() {
    return adController;
  }

  /**
   * Runs after the constructor has set adType and updateExpressSize has set adSlot, since it reads
   * both; templateType is the id that AdUtils.getAdTypeId gives for adType.
   */
  public final void initData() {
    creativeId = adData.getCreativeId();
    creativeType = adData.getCreativeType();
    templateType = AdUtils.getAdTypeId(adType);
    adSlot.getCodeId();
  }


  /**
   * Passes this render, the pooled view, the ad data, creativeId, creativeType, templateType,
   * AdUtils.getTemplateConfig(adData), the JSON from buildAdJson and adListener to the controller
   * in one chain. It needs adController from initAdController and the view from initWebView, so it
   * runs last.
   */
  public final void initAdInfo() {
    adController.I(obtainWebView())
        .e(adData)//Set Ad Information
        .j(creativeId)//SetID
        .J(creativeType)//Set Type
        .H(templateType)//Set Template Type
        .R(AdUtils.getTemplateConfig(adData))
        .h(this)//Set listener
        .m(buildAdJson())
        .f(obtainWebView())
        .i(adListener)//Set Listener adListener
    ;
  }

  public final void initAdController() {
    // templateInfo here and dynamicInfo below decide in loadAd whether there is anything to load.
    templateInfo = com.bytedance.sdk.openadsdk.core.widget.webview.a.a_2.f(adData);
    // Created here, before initWebView hands it to both web clients; initAdInfo configures it.
    adController = new com.bytedance.sdk.openadsdk.core.h_2(context);
    if (adData != null) {
      dynamicInfo = adData.getDynamicTemplate();
    }
  }


  /**
   * Reuses a view from WebViewPool when obtainWebView returns one. Otherwise it builds a new
   * SSWebView on the SDK context and caches it in webViewRef, so later obtainWebView calls find
   * it. The log lines record which of the two happened.
   */
  public final void initWebView() {
    webView = obtainWebView();
    if (null == webView) {
      Log.d("WebViewRender", "initWebView: 没有复用");
      webView = new SSWebView(SdkContext.getContext());
      webViewRef = new WeakReference<>(webView);
    } else {
      Log.d("WebViewRender", "initWebView: webview复用");
    }
    // A transparent background lets the container show through until the page paints.
    webView.setBackgroundColor(Color.TRANSPARENT);
    configureWebView(webView);
    // The bridge and both clients share adController and jsBridge, so initAdController must
    // already have run.
    jsBridge = new JsBridge(context, adData, obtainWebView()).setDebug(false);
    jsBridge.setListener(adListener);
    webView.setWebViewClient(new ExpressWebViewClient(context, adController, adData, jsBridge));
    webView.setWebChromeClient(new ExpressWebChromeClient(adController, jsBridge));//Set webChromeClient
  }

  /**
   * Builds the object handed to the page, for example
   * {"platform":"android","AdSize":{"width":320.0,"height":250.0},"creative":{...},"template_Plugin":"..."}.
   * isLandscape appears only when landscape is true. Any exception makes the whole method return
   * null.
   */
  public final JSONObject buildAdJson() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("platform", "android");

      JSONObject adSizeJson = new JSONObject();
      adSizeJson.put("width", expressWidth);
      adSizeJson.put("height", expressHeight);
      if (landscape) {
        adSizeJson.put("isLandscape", true);
      }
      jsonObject.put("AdSize", adSizeJson);

      // If buildCreativeJson returns null, put removes the key, so creative is simply absent.
      jsonObject.put("creative", buildCreativeJson());

      String pluginUrl = null;
      String pluginName2 = null;
      if (adData.getDynamicTemplate() != null) {
        pluginUrl = adData.getDynamicTemplate().getPluginUrl();
        pluginName2 = adData.getDynamicTemplate().getDiffPluginUrl();
      }
      // template_Plugin prefers the dynamic template's plugin URL, then the plugin URL from
      // a_2.f(adData). When both are missing, pluginName keeps its earlier value, which is empty
      // at first.
      if (!TextUtils.isEmpty(pluginUrl)) {
        pluginName = pluginUrl;
      } else if (com.bytedance.sdk.openadsdk.core.widget.webview.a.a_2.f(adData) != null) {
        pluginName = com.bytedance.sdk.openadsdk.core.widget.webview.a.a_2.f(adData).getPluginUrl();
      }
      jsonObject.put("template_Plugin", pluginName);
      // put removes a key whose value is null, so diff_template_Plugin is absent when there is no
      // dynamic template.
      jsonObject.put("diff_template_Plugin", pluginName2);
    } catch (Exception e) {
      return null;
    }
    return jsonObject;
  }

  /**
   * Copies the ad's display fields into the creative object. icon, the app fields, video and
   * dynamic_creative are written only when their source object is non-null. image is always
   * written, as an empty array when there is no image list. Returns null on any exception.
   */
  public final JSONObject buildCreativeJson() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("button_text", adData.getButtonText());

      if (adData.getIcon() != null) {
        jsonObject.put("icon", adData.getIcon().getUrl());
      }

      JSONArray imagesJson = new JSONArray();
      if (adData.getImageList() != null) {
        for (int k = 0; k < adData.getImageList().size(); k++) {
          // Each element is cast to Image and becomes an object such as
          // {"height":250,"width":300,"url":"..."}, kept in list order.
          Image image = (Image) adData.getImageList().get(k);
          JSONObject imageJson = new JSONObject();
          imageJson.put("height", image.getHeight());
          imageJson.put("width", image.getWidth());
          imageJson.put("url", image.getUrl());
          imagesJson.put(imageJson);
        }
      }
      jsonObject.put("image", imagesJson);
      jsonObject.put("image_mode", adData.getImageMode());

      jsonObject.put("interaction_type", adData.getInteractionType());
      jsonObject.put("title", adData.getTitle());
      jsonObject.put("description", adData.getDescription());
      jsonObject.put("source", adData.getSource());

      if (adData.getAppInfo() != null) {
        jsonObject.put("comment_num", adData.getAppInfo().getCommentNum());
        jsonObject.put("score", adData.getAppInfo().getScore());
        jsonObject.put("app_size", adData.getAppInfo().getAppSize());

        jsonObject.put("app", adData.getAppInfo().getAppName());
      }
      if (adData.getVideo() != null) {
        jsonObject.put("video", adData.getVideo().toJson());
      }

      if (adData.getDynamicTemplate() != null) {
        jsonObject.put("dynamic_creative",
            adData.getDynamicTemplate().getDynamicCreative());
      }
    } catch (Exception e) {
      return null;
    }
    return jsonObject;
  }


}
