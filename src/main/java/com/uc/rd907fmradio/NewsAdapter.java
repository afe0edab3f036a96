/*
 * Feeds a ListView with news rows, each showing one item's image, title and date from the list
 * given at construction; the list is held by reference, so later changes to it appear once the
 * list view is refreshed.
 */
package com.uc.rd907fmradio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import model.NewsItem;

public class NewsAdapter extends BaseAdapter {

    private List<NewsItem> items;
    /**
     * Overwritten on every getView call; it only holds the item of the row being built.
     */
    private NewsItem currentItem;
    private Context context;

    NewsAdapter(Context contexto, List<NewsItem> lista){

        this.context = contexto;
        this.items = lista;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids match items only while the list order stays the
        // same.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        currentItem = items.get(position);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call; the view passed in for reuse is ignored.
        View rootView = inflater.inflate(R.layout.listview_adapter, null);

        ImageView ivNoticia = rootView.findViewById(R.id.ivNoticia);
        TextView tvTitulo = rootView.findViewById(R.id.tvTituloNoticia);
        TextView tvData = rootView.findViewById(R.id.tvDataNoticia);

        ivNoticia.setImageBitmap(currentItem.getImage());
        tvTitulo.setText(currentItem.getTitle());
        tvData.setText(currentItem.getDate());

        return rootView;
    }
}
