/*
 * Shows completed downloaded files in a RecyclerView, each row with a name, a duration, a size in
 * megabytes and a Glide thumbnail, and lets the user open, share, rename or delete a file. The
 * adapter keeps the very list object that the fragment passes in, or the one given to setFilter,
 * and binds rows straight from it. Selection for contextual action mode lives in static fields of
 * CompletedDownloadsFragment: onBindViewHolder reads them and the row click handler updates them.
 * The context field is set only in onCreateViewHolder, so the dialog and popup methods work only
 * after at least one row has been created.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.braritec.viddownloader.Fragmntzz.CompletedDownloadsFragment;
import com.braritec.viddownloader.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class CompletedDownloadsAdapter extends RecyclerView.Adapter<CompletedDownloadsAdapter.CompletedViewHolder> {

    /**
     * Backing list for every position; deleteFile removes from it in place, and setFilter swaps in
     * a different list.
     */
    public ArrayList<CompletedDownloadItem> completedDownlaodsDataArrayList;
    public CompletedDownloadsFragment completedFragment;
    /**
     * Taken from the RecyclerView parent in onCreateViewHolder, and null until the first row is
     * created.
     */
    public Context context;
    /**
     * Empty means no filter; a non-empty value makes each bound name go through highlightText.
     */
    private String filterQuery = "";


    /**
     * Returns originalText unchanged, or a copy with every match of search colored green. Matching
     * runs on a lowercased copy with accents stripped, so "cafe" finds "Café.mp4": the copy is
     * "cafe.mp4", start is 0, and characters 0 to 4 of the original are colored. search itself is
     * not lowercased, so a search that contains capital letters finds no match.
     */
    public static CharSequence highlightText(String search, String originalText) {
        if (TextUtils.isEmpty(search) || search.equalsIgnoreCase("")){
            return originalText;
        }

        // Ignore case and accents
        String normalizedText = Normalizer.normalize(originalText, Normalizer.Form.NFD)
                .replaceAll("\\p{InCombiningDiacriticalMarks}+", "").toLowerCase();

        // Offsets found in the normalized copy are applied to the original; they line up as long
        // as stripping accents keeps the length, as it does for a precomposed letter like é, which
        // becomes e.
        int start = normalizedText.indexOf(search);
        if (start < 0) {
            // Not found
            return originalText;
        } else {
            // Highlight each occurrence of the search string
            Spannable highlighted = new SpannableString(originalText);
            while (start >= 0) {
                // Clamping keeps both ends within the original string, so setSpan never gets an
                // index past its end even if the two strings differ in length.
                int spanStart = Math.min(start, originalText.length());
                int spanEnd = Math.min(start + search.length(), originalText.length());

                highlighted.setSpan(new ForegroundColorSpan(Color.GREEN), spanStart, spanEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Searching resumes after the previous hit in the normalized copy, so overlaps are
                // skipped: "aa" in "aaa" marks only 0-2.
                start = normalizedText.indexOf(search, start + search.length());
            }

            return highlighted;
        }
    }

    /**
     * Asks for confirmation and then deletes the file from storage. The list entry is removed only
     * when the delete succeeds. A failed delete leaves the row in place and shows a toast. On
     * success the whole list is redrawn, and the fragment shows its empty view once the last item
     * is gone.
     */
    public void deleteFile(final CompletedDownloadItem item){
        new AlertDialog.Builder(context)
                .setTitle("Delete")
                .setMessage("Delete the file Permanantly??")
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!item.getFile().delete()) {
                            Toast.makeText(context, "Could not delete the file", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // ArrayList.remove matches by equals and drops the first equal entry;
                        // entries in CompletedDownloadsFragment.selectedItemArrayList are left as
                        // they are.
                        completedDownlaodsDataArrayList.remove(item);
                        notifyDataSetChanged();
                        if (completedDownlaodsDataArrayList.isEmpty()){
                            completedFragment.showEmptyBox();
                        }
                        Toast.makeText(context, "Deleted Permanantly" ,Toast.LENGTH_SHORT).show();

                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                         dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Keeps the given list itself, not a copy, so changes the fragment later makes to that list
     * appear here after a notify call. getActivity() is called at once, so the fragment must
     * already be attached to an activity.
     */
    public CompletedDownloadsAdapter(ArrayList<CompletedDownloadItem> downloadItems, CompletedDownloadsFragment completedFragment) {
        completedDownlaodsDataArrayList = downloadItems;
        this.completedFragment = completedFragment;

        this.completedFragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }


    @Override
    public int getItemCount() {
        return completedDownlaodsDataArrayList.size();
    }

    /**
     * Opens a dialog prefilled with the file name up to its last dot, so "clip.final.mp4" shows
     * "clip.final". substring at lastIndexOf(".") needs the name to contain a dot.
     */
    public void renameFile(final CompletedDownloadItem item) {
        final EditText input = new EditText(context);
        String fileName = item.getFileName();
        input.setMaxLines(1);
        input.setSingleLine();
        input.setHorizontallyScrolling(true);
        input.setText(fileName.subSequence(0, fileName.lastIndexOf(".")));

        // Posting delays focus, select-all and the soft keyboard until the EditText has been shown
        // inside the dialog, which is built and shown only after this call.
        input.post(new Runnable() {
            @Override
            public void run() {
                input.requestFocusFromTouch();
                input.selectAll();
                InputMethodManager lManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                lManager.showSoftInput(input, 0);
            }
        });
        new AlertDialog.Builder(context)
                .setTitle("Rename")
                .setMessage("Write Down the new Name.")
                .setView(input)
                .setPositiveButton("Apply", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String rawRenameString = input.getText().toString().trim();
                        if (rawRenameString == null || TextUtils.isEmpty(rawRenameString)) {
                            Toast.makeText(context, "Empty name cannot be Applied", Toast.LENGTH_SHORT).show();
                        } else {
                            // Turning dots into hyphens keeps the typed name from changing the
                            // extension: typing "my.clip" for "a.mp4" gives "my-clip.mp4".
                            rawRenameString = rawRenameString.replace(".", "-");
                            File actualFile = item.getFile();
                            String actualPath = actualFile.getParent();
                            String extension = actualFile.getName().substring(actualFile.getName().lastIndexOf("."));
                            // File joins the parent path and this child as parent/name.ext; the
                            // leading slash does not make the child an absolute path.
                            File renamedFile = new File(actualPath, "/" + rawRenameString + extension);
                            // Another file of that name is not replaced, and a failed rename says so.
                            if ((!renamedFile.equals(actualFile) && renamedFile.exists()) || !actualFile.renameTo(renamedFile)) {
                                Toast.makeText(context, "renaming failed", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The rows are refreshed through the fragment; this method does not
                            // update item or the adapter's list itself.
                            completedFragment.fetchDownlaodedData();
                            Toast.makeText(context, "renaming successful", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                         dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Points the adapter at newList and stores filter for highlighting, but does not notify, so
     * the caller must call notifyDataSetChanged afterward. filter must already be lowercase for
     * highlightText to find matches.
     */
    public void setFilter(ArrayList<CompletedDownloadItem> newList,String filter){
        completedDownlaodsDataArrayList= new ArrayList<>();
        completedDownlaodsDataArrayList = newList;
        filterQuery = filter;
    }

    /**
     * Glide loads the file at filePath into imageView, cropped to fill it, and shows the launcher
     * icon until the load finishes.
     */
    public void setThumbnail(Context context, String filePath, ImageView imageView) {
        Glide.with(context).load(filePath).centerCrop().placeholder(R.mipmap.ic_launcher).into(imageView);
    }

    public void shareFile(CompletedDownloadItem item) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            Uri uri = FileProvider.getUriForFile(completedFragment.getActivity(), completedFragment.getActivity().getString(R.string.file_provider_authority), item.getFile());
            shareIntent.setDataAndType(uri, "video/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            if (shareIntent.resolveActivity(completedFragment.getActivity().getPackageManager()) != null) {
                completedFragment.getActivity().startActivity(Intent.createChooser(shareIntent, "Choose from the list to continue.."));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the row's overflow menu and sends rename, delete and share to the methods above for
     * the item this row was bound to; the listener returns false for every choice.
     */
    public void showPopup(View view, final CompletedDownloadItem item) {
        PopupMenu p = new PopupMenu(context, view);
        p.getMenuInflater().inflate(R.menu.completed_list_item_menu, p.getMenu());
        p.show();
        p.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem menuItem) {
                int itemId = menuItem.getItemId();
                if (itemId == R.id.rename_file) {
                    renameFile(item);
                } else if (itemId == R.id.delete_file) {
                    deleteFile(item);
                } else if (itemId == R.id.share_file) {
                    shareFile(item);
                    Toast.makeText(context, "Share File", Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });
    }

    @Override
    public void onBindViewHolder(final CompletedDownloadsAdapter.CompletedViewHolder holder, int position) {

        // Rows are recycled, so each view state below is set in both branches instead of being
        // left over from an earlier item.
        final CompletedDownloadItem item = completedDownlaodsDataArrayList.get(position);


        //Selected icon setting code for ContexualActionMode.
        if (CompletedDownloadsFragment.isInActionMode) {
            holder.selectCheckBox.setVisibility(View.VISIBLE);
            holder.overFlowImageButton.setVisibility(View.GONE);
            // The checkbox follows the shared selection list, so a selected row that is scrolled
            // away and back stays checked.
            if (CompletedDownloadsFragment.selectedItemArrayList.contains(item)) {
                holder.selectCheckBox.setChecked(true);
            } else {
                holder.selectCheckBox.setChecked(false);
            }

        } else {
            holder.selectCheckBox.setVisibility(View.GONE);
            holder.selectCheckBox.setChecked(false);
            holder.overFlowImageButton.setVisibility(View.VISIBLE);
        }


        //Setting the text of the downloaded item
        if (filterQuery.length()>0){
            holder.nameTextView.setText(highlightText(filterQuery,item.getFileName()));

        }else {
            holder.nameTextView.setText(item.getFileName());
        }

        //converting milliseconds to minutes and seconds
        Long durationMs = item.getFileDuration();

        // Whole minutes, then the seconds left over: 125000 ms gives 2 minutes and 125 - 120 = 5
        // seconds, shown as "02:05". Minutes are not capped at 59, so 3700000 ms shows "61:40".
        String duration = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(durationMs),
                TimeUnit.MILLISECONDS.toSeconds(durationMs)-TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationMs)));

        holder.timeDurationTextView.setText(duration);
        setThumbnail(context, item.getFile().getPath(),holder.thumbnailImageView);

        //size of the file in bytes
        long fileSizeBytes = item.getFileSize();
        //converting the data in mb's
        DecimalFormat df2 = new DecimalFormat("0.00");
        // Bytes are divided by 1,048,576 and shown with two decimals: 1572864 bytes gives "1.50",
        // so the row reads "1.50MB". DecimalFormat uses the default locale, so some devices show a
        // comma.
        String fileSize = df2.format(fileSizeBytes / (1024.0 * 1024.0));

        holder.fileSizeTextView.setText(fileSize + "MB");


        //Setting Context menu event
        holder.overFlowImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // item is the final local from this bind, so a recycled row acts on the item it
                // now shows.
                showPopup(view, item);
            }
        });

        holder.lisItemContainerLineaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Outside action mode a tap opens the file in another app, using a MIME type
                // guessed from the file name that may be null for an unknown extension.
                if (!CompletedDownloadsFragment.isInActionMode){

                    Intent share = new Intent(Intent.ACTION_VIEW);
                    File fileLike = item.getFile();
                    // A content URI with a read grant opens on every version, whether or not the
                    // hidden method below can be reached.
                    share.setDataAndType(FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authority), fileLike), URLConnection.guessContentTypeFromName(fileLike.getName()));
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // NEW_TASK lets startActivity run even when context is not an activity.
                    share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        try {
                            Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                            // A failure here is only printed, and the chooser below still starts.
                            m.invoke(null);
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                    context.startActivity(Intent.createChooser(share, "Choose from the list to continue.."));
                }else {
                    // In action mode a tap toggles selection; the count and the list change
                    // together, and updateCounterUI runs after each change so the shown counter
                    // matches.
                    if (holder.selectCheckBox.isChecked()){
                        holder.selectCheckBox.setChecked(false);
                        CompletedDownloadsFragment.totalSelectedCount--;
                        CompletedDownloadsFragment.selectedItemArrayList.remove(item);
                        completedFragment.updateCounterUI();
                    }else{
                        holder.selectCheckBox.setChecked(true);
                        CompletedDownloadsFragment.totalSelectedCount++;
                        CompletedDownloadsFragment.selectedItemArrayList.add(item);
                        completedFragment.updateCounterUI();
                    }
                }
            }
        });

        // Long presses go to the fragment, which serves as the OnLongClickListener.
        holder.lisItemContainerLineaLayout.setOnLongClickListener(completedFragment);
    }

    @Override
    public CompletedDownloadsAdapter.CompletedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context is kept for the dialogs, toasts, popups and Glide calls in the
        // other methods.
        context = parent.getContext();

        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.complete_downloads_list_item, parent, false);
        return new CompletedViewHolder(view);
    }

    /**
     * Finds the row's views once, when the holder is created, so each bind only sets values on
     * them.
     */
    public class CompletedViewHolder extends RecyclerView.ViewHolder {
        public TextView nameTextView;
        public TextView fileSizeTextView;
        ImageView thumbnailImageView;
        public TextView timeDurationTextView;
        public ImageButton overFlowImageButton;
        public LinearLayout lisItemContainerLineaLayout;
        CheckBox selectCheckBox;


        public CompletedViewHolder(View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.list_item_completed_tv_download_file_name);
            fileSizeTextView = itemView.findViewById(R.id.list_item_completed_tv_total_size);
            thumbnailImageView = itemView.findViewById(R.id.list_item_completed_iv_thumbnail);
            timeDurationTextView = itemView.findViewById(R.id.list_item_completed_tv_video_length);
            overFlowImageButton = itemView.findViewById(R.id.list_item_completed_item_menu);
            lisItemContainerLineaLayout = itemView.findViewById(R.id.complete_downloads_list_item_ll_comtainer);
            selectCheckBox = itemView.findViewById(R.id.list_item_completed_check_box);
        }
    }
}
