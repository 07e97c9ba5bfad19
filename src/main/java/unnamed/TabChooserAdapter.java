/*
 * Lists the BrowserWebViews it is given by their current URL. Picking one writes its index to the
 * static MainActivity.ACTIVE_WEB_VIEW_NUMBER before broadcasting, so the receiver reads the new
 * index.
 */
package unnamed;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braritec.viddownloader.Activity.MainActivity;

import java.util.ArrayList;

/**
 * One row per open tab. A tap makes that tab the active one and sends "tabChoosed", on which
 * ChooseTabsFragment brings the browser back.
 */
public class TabChooserAdapter extends RecyclerView.Adapter<TabChooserAdapter.TabViewHolder> {

    /**
     * The caller's own list, not a copy, so the index written on a tap points into it.
     */
    private final ArrayList<BrowserWebView> tabs;

    public TabChooserAdapter(ArrayList<BrowserWebView> tabs) {
        this.tabs = tabs;
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TabViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(final TabViewHolder holder, int position) {
        String url = tabs.get(position).getUrl();
        // about:blank is the home marker, the same one BrowserWebView keeps out of history.
        holder.urlTextView.setText("about:blank".equals(url) ? "Home page" : url);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition is read at tap time instead of the bound position, so the
                // index stays right if rows shifted after binding.
                MainActivity.ACTIVE_WEB_VIEW_NUMBER = holder.getAdapterPosition();
                view.getContext().sendBroadcast(new Intent("tabChoosed"));
            }
        });
    }

    public class TabViewHolder extends RecyclerView.ViewHolder {
        TextView urlTextView;

        public TabViewHolder(View itemView) {
            super(itemView);
            urlTextView = itemView.findViewById(android.R.id.text1);
        }
    }
}
