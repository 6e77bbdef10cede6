package com.alrara.sksportal.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrara.sksportal.R;

/**
 * Shows one web page inside the app. It is added over the page that opened it, whose toolbar
 * stays in place, so back returns there.
 */
public class WebViewFragment extends BaseFragment {

    @BindView(R.id.wv_content)
    WebView wvContent;

    private String url;

    static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("Url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString("Url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a client, links would leave the app for the browser. Search pages need scripts.
        wvContent.setWebViewClient(new WebViewClient());
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.loadUrl(url);
    }

    /**
     * The page loads itself, so there is nothing to sync, draw or enable.
     */
    @Override
    protected void syncViewData() {

    }

    @Override
    protected void updateView() {

    }

    @Override
    protected void setViewEnabled(boolean isEnabled) {

    }
}
