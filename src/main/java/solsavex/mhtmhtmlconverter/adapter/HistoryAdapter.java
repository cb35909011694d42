/*
 * Shows web entries (title, URL, date) as RecyclerView rows and handles the actions offered on
 * each one. A tap on a row starts CreateMhtFileActivity with that entry's URL, and the overflow
 * icon opens a popup menu whose items lead to deleteFile, renameHistory or shareFile. Deleting
 * calls removeHistoryByUrl and renaming calls updateTitle on the adapter's MhtDatabase, and each
 * also changes the shared list before redrawing every row. Rename and share cast the context to
 * Activity, so the adapter must be built with one.
 */
package solsavex.mhtmhtmlconverter.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import androidx.core.app.ShareCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;

import solsavex.mhtmhtmlconverter.R;
import solsavex.mhtmhtmlconverter.activity.CreateMhtFileActivity;
import solsavex.mhtmhtmlconverter.otherstuff.MhtDatabase;
import solsavex.mhtmhtmlconverter.otherstuff.ModelWeb;
import solsavex.mhtmhtmlconverter.otherstuff.Utils;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {
    Context context;
    /**
     * Held by reference, not copied, so edits made by this adapter change the caller's list too.
     */
    ArrayList<ModelWeb> list;
    /**
     * Created from the same context in the constructor and reused for every delete and rename.
     */
    MhtDatabase dbMht;
    public HistoryAdapter(Context context, ArrayList<ModelWeb> list) {
        this.context = context;
        this.list = list;
        dbMht = new MhtDatabase(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The model is looked up once per bind; the listeners below close over it, so rebinding a
        // recycled holder replaces them with ones for the new entry.
        final ModelWeb model = list.get(position);
        String title = model.getTitle();
        String url = model.getUrl();
        String date = model.getDate();

        holder.title.setText(title);
        holder.url.setText(url);
        holder.date.setText(date);

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CreateMhtFileActivity.class);
                // The URL travels under the "url" key, which the opened screen reads.
                intent.putExtra("url", model.getUrl());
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
        TextView title, url, date;
        View view;
        ImageView more;

        public ViewHolder(View v) {
            super(v);
            view = v;
            // In item_history the overflow icon has the id imView, unlike ivMore in the other row
            // layouts.
            more = v.findViewById(R.id.imView);
            title = v.findViewById(R.id.tvTitle);
            url = v.findViewById(R.id.tvUrl);
            date = v.findViewById(R.id.tvDate);
        }
    }

    public void moreDialog(View view, final ModelWeb model) {
        PopupMenu popupMenu = new PopupMenu(context, view);
        // Reuses menu_more, whose three item ids decide which action the switch runs.
        popupMenu.getMenuInflater().inflate(R.menu.menu_more, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.deleteAction:
                        deleteFile(model);
                        break;
                    case R.id.renameAction:
                        renameHistory(model);
                        break;
                    case R.id.shareAction:
                        shareFile(model);
                        break;
                }
                // Every click reports itself as consumed, even one whose id matches no case.
                return true;
            }
        });
        popupMenu.show();
    }

    public void deleteFile(final ModelWeb model) {

        // A confirmation dialog guards the delete; the negative button has no listener and just
        // dismisses.
        new AlertDialog.Builder(context)
                .setMessage("You want to delete this file?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String url = model.getUrl();
                        // Removal from storage is keyed by the entry's URL, then the model object
                        // leaves the list and all rows are redrawn because the adapter position is
                        // not used.
                        dbMht.removeHistoryByUrl(url);
                        list.remove(model);
                        notifyDataSetChanged();
                        Toast.makeText(context, "Delete successfully.", Toast.LENGTH_SHORT).show();
                    }
                }).setNegativeButton("No", null)
                .show();
    }

    public void renameHistory(final ModelWeb model) {

        // ClassCastException follows if the context is not an Activity.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_rename_file, null);
        final TextInputEditText editText = v.findViewById(R.id.editName);
        editText.setText(model.getTitle());
        TextView renameButton = v.findViewById(R.id.txtRename);
        TextView cancelButton = v.findViewById(R.id.txtCancel);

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
                String newName = editText.getText().toString();
                // An empty name keeps the dialog open with a toast; any other text, even spaces
                // only, becomes the new title in the model and database.
                if (newName.length() > 0) {
                    model.setTitle(newName);
                    dbMht.updateTitle(newName, model.getUrl());
                    notifyDataSetChanged();
                    dialog.dismiss();
                } else {
                    Toast.makeText(context, "Please enter file name", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Integer arithmetic: a device width of 720 gives 720 - 72 = 648 wide and 324 high.
        int width = Utils.getDeviceWidth() - Utils.getDeviceWidth() / 10;
        int height = width / 2;
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.background_white);
        dialog.setContentView(v, new LinearLayout.LayoutParams(width, height));
        dialog.show();
    }

    public void shareFile(ModelWeb m) {
        String link = m.getUrl();
        // The intent carries the URL as plain text and the title as subject; the cast to Activity
        // is needed by IntentBuilder.from.
        Intent builder = ShareCompat.IntentBuilder
                .from((Activity) context)
                .setText(link)
                .setSubject(m.getTitle())
                .setType("text/plain").getIntent();
        context.startActivity(Intent.createChooser(builder, "Share Link !"));
    }
}
