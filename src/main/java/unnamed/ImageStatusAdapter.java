/*
 * Binds each StatusImageItem to a grid cell by loading its URI with Glide, cropped to fill the
 * cell. The click builds its intent at tap time from the item's path, filename and URI. The
 * element type is a wildcard, so a list of StatusVideoItem can be passed in, as VideoStatusAdapter
 * does.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.braritec.viddownloader.Activity.Story_Download;
import com.braritec.viddownloader.Activity.Story_Video_Play;
import com.braritec.viddownloader.R;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Grid cells of statuses. A tap opens a video on Story_Video_Play and anything else on
 * Story_Download, with the extras imagePath, name and uri.
 */
public class ImageStatusAdapter extends RecyclerView.Adapter<ImageStatusAdapter.StatusViewHolder> {

    private final Context context;
    /**
     * Kept without copying, so changes to the caller's list show once the adapter is told to
     * refresh.
     */
    private final List<? extends StatusImageItem> statusList;

    public ImageStatusAdapter(Context context, List<? extends StatusImageItem> statusList) {
        this.context = context;
        this.statusList = statusList;
    }

    @Override
    public int getItemCount() {
        return statusList.size();
    }

    @Override
    public StatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StatusViewHolder(LayoutInflater.from(context).inflate(R.layout.status_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(StatusViewHolder holder, int position) {
        final StatusImageItem item = statusList.get(position);
        // Glide cancels the earlier load into a recycled ImageView, so fast scrolling does not
        // leave a stale thumbnail.
        Glide.with(context).load(item.getUri()).centerCrop().into(holder.statusImageView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target is chosen by runtime type, not by file name: a StatusVideoItem goes
                // to Story_Video_Play and any other item to Story_Download.
                Intent intent = new Intent(context, item instanceof StatusVideoItem ? Story_Video_Play.class : Story_Download.class);
                intent.putExtra("imagePath", item.getPath());
                intent.putExtra("name", item.getFilename());
                intent.putExtra("uri", item.getUri().toString());
                context.startActivity(intent);
            }
        });
    }

    public class StatusViewHolder extends RecyclerView.ViewHolder {
        ImageView statusImageView;

        public StatusViewHolder(View itemView) {
            super(itemView);
            statusImageView = itemView.findViewById(R.id.status_image);
        }
    }
}
