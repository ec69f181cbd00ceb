/*
 * Shows a web page under the title the caller set. Both fields must be set before the view is
 * created, because onCreateView reads them only once.
 */
package vn.briveren.media.myavatar;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a page of help or terms. The caller sets title and link before showing it.
 */
@SuppressLint("ValidFragment")
public class FragmentAbout extends BaseFragment {
    public String title, link;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        initView(view);
        textViewTitle.setText(title);
        WebView webView = (WebView) view.findViewById(R.id.webview);
        // Without a WebViewClient, a tapped link would open in an outside browser; with one, it
        // loads inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(link);
        return view;
    }
}
