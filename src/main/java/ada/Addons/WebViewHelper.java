/*
 * Shows at most one full-screen WebView at a time inside a RelativeLayout, and keeps it in static
 * fields shared by the open, close and back-key code. openWebView shows a progress dialog and
 * loads the URL. When a page finishes, the view is marked active and DialogHelper.refreshLocation
 * runs. The back key first walks the page history and then closes the view. The remaining methods
 * forward billing calls to MyBillingManager or ask a widget configuration screen to confirm its
 * selection.
 */
package ada.Addons;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.ResourceLookup;
import app.RootActivity;
import app.WeatherApp;
import app.widget.config.WidgetConfigActivity;

import app2.AppUtils;

public class WebViewHelper {
    public static boolean webViewActive = false;
    public static void closeWebView() {
        // Does nothing until a finished page has set webViewActive. removeWebView removes the view
        // regardless of that flag.
        if (!webViewActive) return;
        if (webView == null) return;
        WeatherApp.activity();
        // The view is detached from the RelativeLayout that holds it. Both static fields are then
        // cleared so openWebView can create a new view.
        RelativeLayout container = (RelativeLayout) webView.getParent();
        container.removeView(webView);
        webViewActive = false;
        webView = null;
    }
    static WebView webView = null;
    static WebView secondaryWebView = null;
    private static class WebClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Set on every finished page, which arms onBackKey and closeWebView.
            WebViewHelper.webViewActive = true;
            DialogHelper.refreshLocation();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL containing mailto: is handed to an email chooser titled with the contact_us
            // string and is not loaded. Returning false lets the WebView load every other URL
            // itself.
            if (url != null && url.contains("mailto:")) {
                RootActivity rootActivity = WeatherApp.activity();
                Intent email = new Intent(Intent.ACTION_SENDTO);
                email.setData(Uri.parse(url));
                rootActivity.startActivity(Intent.createChooser(email,
                        rootActivity.
                getString(ResourceLookup.getStringId("contact_us"))));
                return true;
            }
            return false;
        }
    }
    public static void pauseWebView() {
    }

    public static void resumeWebView() {
    }

    public static void destroyWebView() {
    }

    public static boolean openedByUser = false;
    public static void openWebView(Activity activity, String url, RelativeLayout container, boolean addMargin) {

        // A second open while a view exists is ignored, including its URL.
        if (webView != null) return;

        DialogHelper.showProgress("", activity.getResources().
                getString(ResourceLookup.getStringId("key_wait_search")), activity);
        // The WebView is created on WeatherApp's current activity. The activity argument only
        // supplies the progress dialog and its text.
        RootActivity rootActivity = WeatherApp.activity();
        webView = new WebView(rootActivity);
        RelativeLayout.LayoutParams layoutWebParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // With addMargin, the top margin equals the status bar height so the page starts below it.
        if (addMargin)
        layoutWebParams.topMargin = AppUtils.getStatusBarHeight(rootActivity);
        webView.setLayoutParams(layoutWebParams);
        webView.setBackgroundColor(Color.WHITE);

        WebSettings webSettings = webView.getSettings();
        // A fixed 100 percent text zoom keeps pages from being scaled by the system font size
        // setting.
        webSettings.setTextZoom(100);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);

        webView.setWebViewClient(new WebClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(url);
        container.addView(webView);
    }
    public static void removeWebView() {
        if (webView != null) {
            try {
                WeatherApp.activity();
                // Unlike closeWebView, errors while detaching are ignored here, and the fields are
                // cleared anyway.
                RelativeLayout container = (RelativeLayout) webView.getParent();
                container.removeView(webView);
            }catch (Exception e) {

            }
            webViewActive = false;
            webView = null;
        }
    }

    public static void showWebPage(Activity activity, String url) {

        RootActivity rootActivity = WeatherApp.activity();
        // Looks up the view with id root_container and opens the page there with the status-bar
        // margin.
        RelativeLayout container = rootActivity.
                findViewById(ResourceLookup.getViewId(rootActivity,"root_container"));
        openWebView(activity, url, container, true);
    }

    public static boolean onBackKey(int keyCode, KeyEvent event) {
        boolean res = false;
        // Consumes only a back key press. The primary view goes back in its history, or closes
        // when it has none. The secondary view is used only when openedByUser is set and it can go
        // back. Every other case returns false for the caller to handle.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {

            if (webView != null && webViewActive) {
                if (webView.canGoBack()) webView.goBack();
                else closeWebView();
                res = true;
            }
            else if (secondaryWebView != null && openedByUser) {
                if (secondaryWebView.canGoBack()) {
                    secondaryWebView.goBack();
                    res = true;
                }
            }
        }
        return res;
    }
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // This and the billing methods below pass their arguments unchanged to MyBillingManager.
        return MyBillingManager.handleActivityResult(requestCode, resultCode, data);
    }
    public static void initBilling(Context ctx) {
        MyBillingManager.restorePurchases(ctx);
    }
    public static void setBillingKey(String key, Context ctx) {
        MyBillingManager.purchase(key, ctx);
    }
    public static String getBillingText(String key) {
        return MyBillingManager.getPrice(key);
    }
    public static String getBillingTextFor(String key, Context ctx) {
        return MyBillingManager.getFormattedPrice(key, ctx);
    }
    public static void clearImage(ImageView imageView) {
    }
    public static void notifyActivity(Activity activity) {
        // A non-WidgetConfigActivity makes the cast throw, which is swallowed, so the call does
        // nothing.
        try {
            ((WidgetConfigActivity)activity).confirmSelection();
        }
        catch (Exception e) {

        }
    }
}
