/*
 * Shows one web page from its arguments, the title and address given to newInstance. Views are
 * bound with ButterKnife in onCreateView, the WebView's state is saved and restored across
 * recreation, and the binding is released in onDestroyView.
 */
package com.belrelix.common.impl.fragment.web;

import com.belrelix.common.R;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Shows one web page (FAQ, support, privacy policy) under a toolbar with its title and a back
 * arrow. Links open inside the same view.
 */
public class WebFragment extends Fragment {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.webView)
    WebView webView;

    private Unbinder unbinder;

    public static WebFragment newInstance(String title, String url) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web, container, false);
        // Binding must happen before toolbar and webView are used below.
        unbinder = ButterKnife.bind(this, view);

        toolbar.setTitle(getArguments().getString("title"));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        webView.setWebViewClient(new WebViewClient());
        // A recreated page goes back to where it was; a new one loads its address.
        if (savedInstanceState == null || webView.restoreState(savedInstanceState) == null) {
            webView.loadUrl(getArguments().getString("url"));
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // After onDestroyView unbinds, webView is null, and state can still be saved while the
        // fragment sits without a view.
        if (webView != null) {
            webView.saveState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind clears the bound fields and throws if it is called a second time.
        unbinder.unbind();
    }
}
