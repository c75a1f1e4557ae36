package br.com.milador.ui.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import br.com.milador.R;

/**
 * The radio's news page, or the URL of an opened push notification, which MainActivity passes as
 * the openURL argument.
 */
public class NewsFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = (WebView) inflater.inflate(R.layout.fragment_news, container, false);
        webView.setWebViewClient(new WebViewClient());
        Bundle arguments = getArguments();
        String url = arguments != null ? arguments.getString("openURL") : null;
        webView.loadUrl(url != null ? url : getString(R.string.url));
        return webView;
    }
}
