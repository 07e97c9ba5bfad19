/*
 * Backs an AdapterView straight from the static Downloader_service.downloads and keeps no copy. It
 * reads the live list on every call, so any refresh shows the service's current rows and
 * percentages.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braritec.viddownloader.R;
import com.braritec.viddownloader.Service.Downloader_service;

/**
 * The downloads Downloader_service holds, each with its name and progress.
 */
public class DownloadProgressAdapter extends BaseAdapter {

    private final Context context;

    public DownloadProgressAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return Downloader_service.downloads.size();
    }

    @Override
    public Object getItem(int position) {
        return Downloader_service.downloads.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the only id, so a row's id changes when a download ahead of it finishes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when there is no recycled one; every field is set below
            // either way, so a reused row never shows an old download.
            convertView = LayoutInflater.from(context).inflate(R.layout.download_progress_item, parent, false);
        }
        Downloader_service.Download download = Downloader_service.downloads.get(position);
        ((TextView) convertView.findViewById(R.id.download_name)).setText(download.file.getName());
        ((ProgressBar) convertView.findViewById(R.id.download_progress)).setProgress(download.progress);
        ((TextView) convertView.findViewById(R.id.download_percent)).setText(download.progress + "%");
        return convertView;
    }
}
