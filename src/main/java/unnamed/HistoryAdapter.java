/*
 * Renders HistoryActiivity's list, where header items and page items share one list and are told
 * apart by HistoryItem.isHeader. Selection lives in the static fields isInActionMode,
 * selectedItemArrayList and totalSelectedCount of HistoryActiivity. The click handler keeps these
 * in step and then asks the activity to redraw its counter, and long clicks go to the activity
 * itself.
 */
package unnamed;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braritec.viddownloader.Activity.HistoryActiivity;
import com.braritec.viddownloader.Activity.MainActivity;
import com.braritec.viddownloader.R;

import java.util.ArrayList;

/**
 * Day headers and visited pages. A tap on a page opens it in a new browser tab; in selection
 * mode a tap toggles the page instead, as in CompletedDownloadsAdapter.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    private final ArrayList<HistoryItem> historyList;
    private final HistoryActiivity activity;

    public HistoryAdapter(ArrayList<HistoryItem> historyList, HistoryActiivity activity) {
        this.historyList = historyList;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout resource id doubles as the view type, so onCreateViewHolder can inflate it
        // directly and header holders are never reused for pages.
        return historyList.get(position).isHeader() ? R.layout.history_header_item : R.layout.history_list_item;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(final HistoryViewHolder holder, int position) {
        final HistoryItem item = historyList.get(position);
        if (item.isHeader()) {
            holder.titleTextView.setText(item.getDate());
            // Headers return before any listener is set; because they have their own view type,
            // their holders never carry a page's listener.
            return;
        }
        holder.titleTextView.setText(item.getTitle());
        holder.urlTextView.setText(item.getUrl());
        holder.selectCheckBox.setVisibility(HistoryActiivity.isInActionMode ? View.VISIBLE : View.GONE);
        // contains compares with HistoryItem's equals, which that class does not override, so only
        // the same item objects count as selected.
        holder.selectCheckBox.setChecked(HistoryActiivity.selectedItemArrayList.contains(item));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!HistoryActiivity.isInActionMode) {
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.putExtra("addNewTab", true);
                    intent.putExtra("url", item.getUrl());
                    activity.startActivity(intent);
                } else if (holder.selectCheckBox.isChecked()) {
                    holder.selectCheckBox.setChecked(false);
                    // The count and the list change together, so totalSelectedCount stays equal to
                    // the list size.
                    HistoryActiivity.totalSelectedCount--;
                    HistoryActiivity.selectedItemArrayList.remove(item);
                    activity.updateCounterUI();
                } else {
                    holder.selectCheckBox.setChecked(true);
                    HistoryActiivity.totalSelectedCount++;
                    HistoryActiivity.selectedItemArrayList.add(item);
                    activity.updateCounterUI();
                }
            }
        });
        // The activity handles long clicks, which start selection mode.
        holder.itemView.setOnLongClickListener(activity);
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        /**
         * In a header layout only titleTextView is used; the other two lookups are never touched
         * there.
         */
        TextView titleTextView;
        TextView urlTextView;
        CheckBox selectCheckBox;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.history_title);
            urlTextView = itemView.findViewById(R.id.history_url);
            selectCheckBox = itemView.findViewById(R.id.history_check_box);
        }
    }
}
