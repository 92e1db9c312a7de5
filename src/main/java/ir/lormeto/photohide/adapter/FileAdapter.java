/*
 * Feeds a RecyclerView of media rows, one for each entry in SecurePanel.mediaFiles; that static
 * list supplies both the item count and each row's file. Thumbnails come from the bitmaps list and
 * are matched to files by position. createHolder sizes each row as a share of screen height and
 * colors its card. bindItem fills the row, shows the lock icon and wires three taps: the lock icon
 * and the delete button build handlers from the lock package, and the card opens an unlocked file
 * in another app.
 */
package ir.lormeto.photohide.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import ir.lormeto.photohide.R;
import ir.lormeto.photohide.SecurePanel;
import ir.lormeto.photohide.lock.DeleteFileClickListener;
import ir.lormeto.photohide.lock.ToggleLockClickListener;
import ir.lormeto.photohide.model.MyFile;
import ir.lormeto.photohide.utils.AppTheme;
import ir.lormeto.photohide.utils.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileViewHolder> {
    private Context context;
    /**
     * Thumbnails indexed like SecurePanel.mediaFiles. The list may be shorter than the file list
     * or hold nulls, and the same list reference is passed to the lock handler.
     */
    public List<Bitmap> bitmaps = new ArrayList<>();
    boolean enabled = true;
    int offset = 0;

    /**
     * Stores the caller's list reference rather than a copy, so changes the caller makes to that
     * list show up at the next bind.
     */
    public FileAdapter(Context context, List<Bitmap> bitmaps) {
        this.context = context;
        this.bitmaps = bitmaps;

    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public class FileViewHolder extends RecyclerView.ViewHolder {
        CustomTextView fileName;
        ImageView fileImage, lockStatus, deleteButton;
        CardView cardHolder;

        public FileViewHolder(View view) {
            super(view);
            fileName = (CustomTextView) view.findViewById(R.id.tv_filename);
            fileImage = (ImageView) view.findViewById(R.id.img_fileimage);
            lockStatus = (ImageView) view.findViewById(R.id.img_lockstatus);
            deleteButton = (ImageView) view.findViewById(R.id.img_delete);
            cardHolder = (CardView) view.findViewById(R.id.card_fileholder);
        }
    }


    /**
     * Inflates row_file and fixes the row height at 28% of the display height. For example, a
     * display 2000 px tall gives (int)(2000 * 0.28) = 560 px.
     */
    public FileViewHolder createHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.row_file, parent, false);
        FileViewHolder holder = new FileViewHolder(itemView);
        LinearLayout.LayoutParams params;
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int deviceHeight = display.getHeight();
            int appHeight = (int) (deviceHeight * 0.28);
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, appHeight);
            itemView.setLayoutParams(params);
            CardView fileHolder = (CardView) itemView.findViewById(R.id.card_fileholder);
            // Color.parseColor can throw on a bad palette string. The catch below then leaves the
            // card in its layout color, although the height has already been applied.
            fileHolder.setCardBackgroundColor(Color.parseColor(AppTheme.themePalette.getPrimaryColor()));

        } catch (Exception e) {
            // the row keeps its inflated size and color
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(final FileViewHolder holder, final int position) {

        // Times each bind; the start time and the elapsed milliseconds are written to the log at
        // error level.
        long startTime = System.currentTimeMillis();
        Log.e("StartTime", "" + System.currentTimeMillis());

        // Reads the file by position from the shared static list that getItemCount also counts, so
        // the two agree only while that list does not change between counting and binding.
        final MyFile file = SecurePanel.mediaFiles.get(position);
        // The size check lets the bitmaps list be shorter than the file list. A missing or null
        // thumbnail clears the image, so a recycled row does not keep another file's picture.
        if (bitmaps.size() > position && bitmaps.get(position) != null) {
            holder.fileImage.setImageBitmap(bitmaps.get(position));
        } else {
            holder.fileImage.setImageBitmap(null);
        }

        // Only the exact string "Unlocked" counts as unlocked; a null or any other status shows
        // the lock icon and marks the row as locked.
        boolean isLocked = false;
        if (file.getLockStatus() != null && file.getLockStatus().equals("Unlocked")) {
            holder.lockStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_unlock));
        } else {
            holder.lockStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_lock));
            isLocked = true;
        }


        Log.e("Call", "" + file.getFilePath());

        // each tap builds a fresh handler with the lock state seen at bind time
        final boolean lockedState = isLocked;
        holder.lockStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The handler receives the position captured at bind time and the shared bitmaps
                // list, so the position it acts on is the one the row had when last bound.
                new ToggleLockClickListener(context, file.getFilePath(), holder.lockStatus, lockedState, file, FileAdapter.this, bitmaps, position).onClick(view);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DeleteFileClickListener(context, file.getFilePath(), holder.lockStatus, lockedState, file, FileAdapter.this, position).onClick(view);
            }
        });

        holder.fileName.setText(file.getFilename());
        holder.cardHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // As at bind time, a null status counts as locked.
                    if (file.getLockStatus() != null && file.getLockStatus().equals("Unlocked")) {
                        // Opens the file path, parsed as a URI, in any app that handles viewing;
                        // setDataAndType below sets the data again and adds the MIME type.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(file.getFilePath()));
                        if (file.getFileType() != null && file.getFileType().equals("Image")) {
                            intent.setDataAndType(Uri.parse(file.getFilePath()), "image/*");
                        } else {
                            intent.setDataAndType(Uri.parse(file.getFilePath()), "video/*");

                        }

                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, context.getString(R.string.str_unlockmessage), Toast.LENGTH_LONG).show();
                    }

                } catch (ActivityNotFoundException anfe) {
                    // startActivity throws this when no installed app handles the intent; the
                    // toast appends the file type to the message.
                    Toast.makeText(context, context.getString(R.string.str_installappmessage) + file.getFileType(), Toast.LENGTH_SHORT).show();
                    anfe.printStackTrace();
                }
            }
        });
        Log.e("EndTime", "Milis:" + (System.currentTimeMillis() - startTime));
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty adapter instead of an exception.
        if (SecurePanel.mediaFiles != null)
            return SecurePanel.mediaFiles.size();
        return 0;
    }
}
