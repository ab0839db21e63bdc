package net;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A ListView adapter over a HolderAdapter; it shows itemCount rows, reused through the holder in
 * each row's tag. Callers refresh itemCount and then call notifier.notifyChanged().
 */
public class ViewListAdapter extends BaseAdapter {
    public final HolderAdapter holderAdapter;
    public int itemCount;
    public final Notifier notifier = new Notifier();

    public ViewListAdapter(HolderAdapter holderAdapter) {
        this.holderAdapter = holderAdapter;
        // Read only here. Callers write later sizes to itemCount before calling notifyChanged.
        itemCount = holderAdapter.getListSize();
    }

    /** Tells the list that the rows changed. */
    public class Notifier {
        public void notifyChanged() {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    @Override
    public Object getItem(int position) {
        // Rows have no item objects; their data lives in the HolderAdapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay stable when rows change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view brings back its holder in its tag. A view without one gets a fresh
        // holder.
        ViewHolderItem holder = convertView == null ? null : (ViewHolderItem) convertView.getTag();
        if (holder == null) {
            holder = holderAdapter.onCreateHolder();
            // The tag lets a later getView call reuse this holder with the same view.
            holder.root.setTag(holder);
        }
        holderAdapter.onBindHolder(holder, position);
        return holder.root;
    }
}
