/*
 * Supplies the rows of the app-picker dialog. It filters a shared list of (icon, (packageName,
 * label)) pairs by a query held in a one-element array, inflates and binds one row per visible
 * item, and on a row click closes the dialog and passes the package name to
 * UploadActivity.onSelectApp. getListSize must run before binding, because it rebuilds
 * itemListToShow, the list that onBindHolder indexes by position.
 */
package com.vallenix.cloudphone;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;

import com.vallenix.cloudphone.databinding.ItemAppItemBinding;

import java.util.ArrayList;
import java.util.Iterator;

import net.HolderAdapter;
import net.RoundedOutlineProvider;
import net.ViewHolderItem;

class AppListAdapter implements HolderAdapter {
    final UploadActivity activity;
    final ArrayList itemListToShow;
    final Dialog dialog;
    /**
     * One-element array shared with AppSearchWatcher, which writes the current query into slot 0;
     * getListSize reads it on each recount.
     */
    final String[] searchText;
    final Context context;
    final ArrayList itemList;

    public AppListAdapter(UploadActivity activity, Context context, ArrayList itemList, Dialog dialog, ArrayList itemListToShow, String[] searchText) {
        this.activity = activity;
        this.context = context;
        this.itemList = itemList;
        this.dialog = dialog;
        this.itemListToShow = itemListToShow;
        this.searchText = searchText;
    }

    public static void dispatchSelectApp(AppListAdapter adapter, Dialog dialog, Pair item, View view) {
        adapter.selectApp(dialog, item, view);
    }

    /**
     * The dialog is cancelled before the selection goes on; item.second.first is the package name.
     */
    private void selectApp(Dialog dialog, Pair item, View view) {
        dialog.cancel();
        this.activity.onSelectApp(((String)(((Pair)item.second)).first));
    }

    @Override
    public int getListSize() {
        // Rebuilt from scratch on every call, so positions later given to onBindHolder refer to
        // the latest filter result; an empty query shows the whole list.
        this.itemListToShow.clear();
        if(this.searchText[0].isEmpty()) {
            this.itemListToShow.addAll(this.itemList);
            return this.itemListToShow.size();
        }

        // match against package name and label
        Iterator iterator = this.itemList.iterator();
        while(true) {
            if(!iterator.hasNext()) {
                break;
            }

            Object item = iterator.next();
            // Package name and label are joined with no separator and compared in lower case, so
            // package "com.example.notes" with label "Notes" and query "NOTES" gives
            // "com.example.notesnotes", which matches; a query can also span the join, such as
            // "notesno".
            if(((String)((Pair)((Pair)item).second).first + ((Pair)((Pair)item).second).second).toLowerCase().contains(this.searchText[0].toLowerCase())) {
                this.itemListToShow.add(item);
            }
        }

        return this.itemListToShow.size();
    }

    @Override
    public void onBindHolder(ViewHolderItem holder, int position) {
        ItemAppItemBinding binding = (ItemAppItemBinding)holder.data;
        Pair item = (Pair)this.itemListToShow.get(position);
        binding.icon.setImageDrawable((Drawable)item.first);
        binding.text.setText((CharSequence)((Pair)item.second).second);
        binding.getRoot().setOnClickListener(new DialogClickListener(this, this.dialog, item, 0));
    }

    @Override
    public ViewHolderItem onCreateHolder() {
        ItemAppItemBinding binding = ItemAppItemBinding.inflate(LayoutInflater.from(this.context));
        // The icon is clipped to a rounded outline whose radius is the smallCron dimension.
        binding.icon.setOutlineProvider(new RoundedOutlineProvider(this.activity.getResources().getDimension(com.vallenix.liteblack.R.dimen.smallCron)));
        binding.icon.setClipToOutline(true);
        return new ViewHolderItem(binding, binding.getRoot());
    }
}
