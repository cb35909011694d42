/*
 * Lists files on disk (name and path) as RecyclerView rows and performs file operations on them.
 * Tapping a row opens MhtFileViewerActivity with the file's path; the overflow icon's popup menu
 * leads to deleteFile, renameHomeFile or shareFile. Here the list mirrors the file system
 * directly: delete and rename act on the file with java.io.File and only touch the list and model
 * when that call succeeds. Sharing sends the file itself through FileProvider rather than a link.
 * Rename and share need an Activity or a Context whose package has the matching provider.
 */
package solsavex.mhtmhtmlconverter.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;

import java.io.File;
import java.util.ArrayList;

import solsavex.mhtmhtmlconverter.R;
import solsavex.mhtmhtmlconverter.activity.MhtFileViewerActivity;
import solsavex.mhtmhtmlconverter.otherstuff.ModelHome;
import solsavex.mhtmhtmlconverter.otherstuff.Utils;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder> {

    Context context;
    /**
     * Stored by reference, so deletions and renames here update the caller's list as well.
     */
    ArrayList<ModelHome> list;

    public HomeAdapter(Context context, ArrayList<ModelHome> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Each bind reads the entry for this position and installs new listeners that capture it,
        // so recycled holders never act on a stale row.
        final ModelHome model = list.get(position);
        String title = model.getTitle();
        String url = model.getUrl();

        // Every ".mht" in the name is removed for display only; "page.mht" shows as "page", while
        // the model keeps the full name.
        title = title.replace(".mht","");

        holder.title.setText(title);
        holder.url.setText(url);
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String path = model.getUrl();
                Intent intent = new Intent(context, MhtFileViewerActivity.class);
                // Despite the "url" key, the value passed is the file path held by the model.
                intent.putExtra("url", path);
                context.startActivity(intent);
            }
        });
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreDialog(holder.more, model);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, url;
        View view;
        ImageView more;

        public ViewHolder(View v) {
            super(v);
            view = v;
            title = v.findViewById(R.id.tvTitle);
            url = v.findViewById(R.id.tvUrl);
            more = v.findViewById(R.id.ivMore);
        }
    }

    public void deleteFile(final ModelHome model) {

        // The delete runs only after the user confirms with "Yes".
        new AlertDialog.Builder(context)
                .setMessage("You want to delete this file?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        File file = new File(model.getUrl());
                        // Three outcomes each get their own toast: file missing, delete refused,
                        // or deleted. Only on success is the entry removed from the list and the
                        // rows redrawn.
                        if (file.exists()) {
                            boolean result = file.delete();
                            if (result) {
                                list.remove(model);
                                notifyDataSetChanged();
                                Toast.makeText(context, "Delete successfully", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "Opss.. file not deleted.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, "This file is not exist.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).setNegativeButton("No", null)
                .show();
    }

    public void renameHomeFile(final ModelHome model) {

        // The cast requires the context to be an Activity, otherwise ClassCastException is thrown.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_rename_file, null);
        final TextInputEditText editText = v.findViewById(R.id.editName);
        TextView renameButton = v.findViewById(R.id.txtRename);
        TextView cancelButton = v.findViewById(R.id.txtCancel);
        String title = model.getTitle();
        try {
            // Drops the extension so only the base name is edited: "report.mht" becomes "report".
            // With no dot, lastIndexOf returns -1, substring throws and the catch keeps the full
            // name.
            title = title.substring(0, title.lastIndexOf("."));
        } catch (Exception e) {
            e.printStackTrace();
        }
        editText.setText(title);
        final Dialog dialog = new Dialog(context);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        renameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newPath = model.getUrl();
                File file = new File(newPath);
                String parent = file.getParent();
                // An empty field shows a toast and keeps the dialog open; otherwise the dialog
                // closes whether or not the rename worked.
                if (editText.getText().toString().length() > 0) {
                    // The file stays in its own folder with ".mht" always appended:
                    // "/sdcard/x/report.mht" renamed to "notes" becomes "/sdcard/x/notes.mht".
                    // Typing "notes.mht" gives "notes.mht.mht" on disk, while the title below
                    // strips that back to "notes".
                    newPath = parent + "/" + editText.getText().toString() + ".mht";
                    if (file.renameTo(new File(newPath))) {
                        model.setTitle(editText.getText().toString().replace(".mht", ""));
                        // Both title and path are updated so later taps, deletes and shares use
                        // the renamed file.
                        model.setUrl(newPath);
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, "Opss.. file not renamed.", Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                } else {
                    Toast.makeText(context, "Please enter file name", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Dialog size by integer division: width 1080 gives 972 by 486.
        int width = Utils.getDeviceWidth() - Utils.getDeviceWidth() / 10;
        int height = width / 2;
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.background_white);
        dialog.setContentView(v, new LinearLayout.LayoutParams(width, height));
        dialog.show();
    }

    public void shareFile(ModelHome m) {
        File file = new File(m.getUrl());
        // The authority is the package name plus ".provider", which must match a FileProvider
        // declared for the app; getUriForFile throws IllegalArgumentException if the file lies
        // outside its configured paths.
        Uri share = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/html");
        intent.putExtra(Intent.EXTRA_STREAM, share);
        intent.putExtra(Intent.EXTRA_TEXT, "Download android app to open this .mht file \nhttps://play.google.com/store/apps/details?id=" + context.getPackageName());
        // The grant flags let the chosen receiving app open the content URI, which it could not do
        // with a raw file path.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Share .mht file"));
    }

    public void moreDialog(View view, final ModelHome model) {
        PopupMenu popupMenu = new PopupMenu(context, view);
        // Same menu_more as the other adapters; its item ids choose the file action below.
        popupMenu.getMenuInflater().inflate(R.menu.menu_more, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.deleteAction:
                        deleteFile(model);
                        break;
                    case R.id.renameAction:
                        renameHomeFile(model);
                        break;
                    case R.id.shareAction:
                        shareFile(model);
                        break;
                }
                return true;
            }
        });
        popupMenu.show();
    }

}
