/*
 * Shows the page whose address comes in the "webURL" extra inside a WebView with JavaScript, DOM
 * storage, wide viewport, content access and plugins turned on. A cancelable progress dialog is
 * shown while the page loads and is dismissed from the WebViewClient when loading finishes; the
 * close icon ends the activity.
 */
package com.dralera.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dralera.R;
import com.dralera.helper.CustomProgressDialog;

public class WebViewActivity extends AppCompatActivity implements View.OnClickListener{

    WebView webView;
    String url;
    protected CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        url = getIntent().getStringExtra("webURL");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        RelativeLayout deleteIcon = findViewById(R.id.deleteIcon);
        deleteIcon.setOnClickListener(this);

        init();
    }

    private void init() {
        webView = findViewById(R.id.webView1);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDomStorageEnabled(true);
        webView.loadUrl(url);
        // The dialog field starts null, so this matters only if init runs again; an earlier dialog
        // still showing is closed before it is replaced.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        progressDialog = new CustomProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.wait));
        progressDialog.setCancelable(true);
        progressDialog.show();
        // onPageFinished may run more than once for one load, for example across redirects. Each
        // run dismisses the same dialog, and any exception from that is only logged.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {

                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });
        // A default WebChromeClient is attached; none of its methods are overridden.
        webView.setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.deleteIcon) {
            finish();
        }
    }
}
