/*
 * Shows the news items that ContentXmlReader loads from the cached station XML, one row each
 * through NewsAdapter, in a ListView built in code.
 */
package com.uc.rd907fmradio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

/**
 * Bottom menu "Notícias": the station's news items from the cached XML.
 */
public class NewsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getContext());
        // The items are read only when the view is created, so a cache refreshed later appears
        // only when the view is created again.
        list.setAdapter(new NewsAdapter(getContext(), new ContentXmlReader(getContext()).loadNewsItems()));
        return list;
    }
}
