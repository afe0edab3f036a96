/*
 * Shows the station's chat page by loading the chat URL of the Radio passed in the fragment's
 * arguments into a WebView with JavaScript enabled.
 */
package com.uc.rd907fmradio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import model.Radio;

/**
 * The station's chat page, opened by the chat button.
 */
public class ChatFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment needs a Radio stored under the "Radio" argument key before it is shown.
        Radio radio = (Radio) getArguments().getSerializable("Radio");
        WebView web = new WebView(getContext());
        web.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links clicked in the page loading inside this WebView rather
        // than in a browser.
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(radio.getChat());
        return web;
    }
}
