/*
 * Shows a list of web pages one at a time inside a full-screen dialog, with a title bar that has a
 * close icon, a WebView and a row of "<<", page number and ">>" controls. setPages stores the URL
 * list and resets the page to 1. The first show() triggers onCreate, which runs setupWindow and
 * then initContent to build the views and load the first URL; show() then refreshes the indicator
 * and loads the current page. The two click listeners move currentPage within the list and load
 * the matching URL, and both the close icon and the back key dismiss the dialog.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import mobi.zendanix.integrate.EventListenter.ActionListener;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.ui.DialogLayouts;
import mobi.zendanix.integrate.ui.TitleBar;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.ResourceHelper;
import mobi.zendanix.integrate.util.ResourceUtil;
import mobi.zendanix.integrate.util.SslErrorDialog;

public class WebPagerDialog extends Dialog {
    private WebView webView;
    private ResourceHelper resourceHelper;
    private TextView nextButton;
    private TextView pageIndicator;
    private TextView prevButton;
    private Activity activity;
    private List<String> pageUrls;
    /**
     * One-based page number; the URL shown is pageUrls.get(currentPage - 1), so with three pages,
     * page 3 loads index 2 and the indicator reads "3/3".
     */
    private int currentPage = 1;
    private View.OnClickListener prevClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // On page 1 a click on "<<" does nothing, so the index never drops below 0.
            if (currentPage != 1){
                --currentPage;
                pageIndicator.setText(currentPage +"/" +pageUrls.size());
                webView.loadUrl(pageUrls.get(currentPage-1));
            }
           
        } 
    };
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // On the last page, for example 3 of 3, a click on ">>" is ignored, so the index never
            // goes past size - 1.
            if(currentPage != pageUrls.size()){
                ++currentPage;
                pageIndicator.setText(currentPage +"/" +pageUrls.size());
                webView.loadUrl(pageUrls.get(currentPage-1));
            }
        } 
    };


    public WebPagerDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }
    
    /**
     * Keeps the caller's list reference and returns this so it can be chained before show();
     * resetting to page 1 makes a reused dialog start again from the first page.
     */
    public WebPagerDialog setPages(List<String> urls){
        this.pageUrls = urls;
        currentPage = 1;
        return this;
    }
    /**
     * super.show() runs onCreate on the first call, which builds pageIndicator and webView, so it
     * must come before they are used. setPages must have been called first with a non-empty list.
     * The page loaded is the one the indicator shows.
     */
    public void show(){
        super.show();
        pageIndicator.setText(currentPage +"/" +pageUrls.size());
        if(webView !=null){
            webView.loadUrl(pageUrls.get(currentPage - 1));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        initContent();
    }

    private void setupWindow() {
        Window window = getWindow();
        // -1 is MATCH_PARENT for both width and height, so the window fills the screen, and the
        // transparent background leaves only the built layout visible.
        window.setLayout(-1, -1);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // FEATURE_NO_TITLE must be requested before any content is added, which is why
        // setupWindow runs before initContent.
        window.requestFeature(Window.FEATURE_NO_TITLE);// 去掉 title

        window.setGravity(Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams windowParams = window
                .getAttributes();
        // This assignment replaces every flag already in the attributes with FLAG_FULLSCREEN
        // alone, rather than adding it to them.
        windowParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        windowParams.x = 0;
        windowParams.y = 0;
        window.setAttributes(windowParams);
        // Touches outside the content do not close the dialog, so only the close icon and the back
        // key dismiss it.
        setCanceledOnTouchOutside(false);

    }

    private void initContent() {
        DialogLayouts dialogLayouts = new DialogLayouts();
        // The title bar, the WebView and the button row are added to containerLayout below in that
        // order, which sets their vertical order on screen.
        LinearLayout containerLayout = dialogLayouts.createDialogLayout(this.activity, this);

        RelativeLayout titleView = new TitleBar()
                .setTitle(ResourceUtil.getString(this.activity, "push_message_title"))
                .setQuestionImage("zendanix_close.png")
                .setActionListener(new ActionListener() {
                    // Callback from the title bar's listener; dismissing here closes the whole
                    // pager.
                    public void onStart() {
                        WebPagerDialog.this.dismiss();
                    }

                    public void onStop() {
                    }
                }).buildView(this.activity, this.resourceHelper, false, true);

        webView = new WebView(this.activity);
        
        LinearLayout.LayoutParams layoutParams = null;
        // The height follows Constants.SCREENT_ORIENT rather than the live configuration: 210dp in
        // landscape and 248dp otherwise, converted to pixels for this screen by dip2px.
        if (Constants.SCREENT_ORIENT == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams = new LinearLayout.LayoutParams(-1,
                    DensityUtil.dip2px(activity, 210.0F));
        } else {
        	 layoutParams = new LinearLayout.LayoutParams(-1,
                     DensityUtil.dip2px(activity, 248.0F));
        }

        webView.setWebViewClient(new WebViewClient() {
            public void onReceivedSslError(WebView view,
                    SslErrorHandler handler,
                    SslError error) {
                // The SSL error handler is passed on, so whether the load goes on or stops depends
                // on what the error dialog does with it.
                SslErrorDialog.showSslErrorDialog(handler,
                        WebPagerDialog.this.activity);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView; returning true tells WebView that the
                // app has handled the URL itself.
                view.loadUrl(url);
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                
            }
        });

        webView.setLayoutParams(layoutParams);
     // 设置支持javascript脚本
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptEnabled(true); //设置WebView属性，能够执行Javascript脚本
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //设置JavaScript可以打开新窗口  

        webSettings.setUseWideViewPort(true);    
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);    
        
         
       //是否显示缩放工具
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true); 
        webSettings.setSupportZoom(true);     
        webSettings.setLoadWithOverviewMode(true);  
        DisplayMetrics dm = new DisplayMetrics();
        // Fills dm with the default display's metrics; only densityDpi is read below.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Pick a default zoom from the screen density. DENSITY_LOW uses CLOSE, DENSITY_MEDIUM
        // uses MEDIUM, DENSITY_HIGH, DENSITY_XHIGH and DENSITY_TV use FAR, and any other density
        // uses MEDIUM.
        int density = dm.densityDpi;
        if(density == DisplayMetrics.DENSITY_HIGH){          
             webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }else if(density == DisplayMetrics.DENSITY_MEDIUM){                
             webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);                 
            
        }else if(density == DisplayMetrics.DENSITY_LOW){              
             webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);                
        }else if(density == DisplayMetrics.DENSITY_XHIGH){            
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);                
       }else if(density == DisplayMetrics.DENSITY_TV){            
           webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);                
      }else{
          webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);  
      }
    
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Always loads index 0 here; on the first show currentPage is also 1, and show() then
        // loads the same page again after super.show() returns.
        webView.loadUrl(pageUrls.get(0));
        
        containerLayout.addView(titleView);
        
        containerLayout.addView(webView);
        LinearLayout buttonLayout = new LinearLayout(activity);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setPadding(0,0,0,0);
        buttonLayout.setGravity(Gravity.RIGHT);
        // The row spans the full width and wraps its height; with gravity RIGHT the three views
        // sit at the right edge, inset by margins of 20dp on the left and 10dp on the right and
        // bottom.
        layoutParams = new LinearLayout.LayoutParams(-1,-2);
        layoutParams.setMargins(
                DensityUtil.dip2px(activity, 20.0F), 
                0,
                DensityUtil.dip2px(activity, 10.0F),
                DensityUtil.dip2px(activity, 10.0F));
        
            prevButton = new TextView(activity);
            prevButton.setText("<<");
            prevButton.setTextColor(Color.parseColor(Constants.COLOR.BLUE));
            pageIndicator = new TextView(activity);
            pageIndicator.setTextColor(Color.parseColor(Constants.COLOR.BLACK));
            // Text has the form "current/total", for example "1/4" right after setPages with four
            // URLs.
            pageIndicator.setText(currentPage +"/" +pageUrls.size());
            pageIndicator.setPadding(DensityUtil.dip2px(activity, 5.0F), 0, DensityUtil.dip2px(activity, 5.0F), 0);
            nextButton = new TextView(activity);
            nextButton.setText(">>");
            nextButton.setTextColor(Color.parseColor(Constants.COLOR.BLUE));
         
        buttonLayout.addView(prevButton);
        buttonLayout.addView(pageIndicator);
        buttonLayout.addView(nextButton);
        
        containerLayout.addView(buttonLayout,layoutParams);
        // Both listeners read pageIndicator, webView and pageUrls, which are all set only once
        // this method has run, so the listeners are attached only at the end.
        prevButton.setOnClickListener(prevClickListener);
        nextButton.setOnClickListener(nextClickListener);
        
       

    }

    @Override
    public void onBackPressed() {
        // The back key dismisses the dialog in place of the default behaviour.
        dismiss();
    }

}
