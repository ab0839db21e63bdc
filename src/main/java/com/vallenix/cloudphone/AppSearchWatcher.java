/*
 * Keeps the app-picker filter in step with the search box: after each edit it stores the text in
 * the shared one-element array, then has the list adapter recount through
 * AppListAdapter.getListSize, which rebuilds the filtered list, and notify its view.
 */
package com.vallenix.cloudphone;

import android.text.Editable;
import android.text.TextWatcher;

import net.ViewListAdapter;

class AppSearchWatcher implements TextWatcher {
    final UploadActivity activity;
    final ViewListAdapter listAdapter;
    final String[] searchText;

    public AppSearchWatcher(UploadActivity activity, String[] searchText, ViewListAdapter listAdapter) {
        this.activity = activity;
        this.searchText = searchText;
        this.listAdapter = listAdapter;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        this.searchText[0] = String.valueOf(editable);
        ViewListAdapter adapter = this.listAdapter;
        adapter.itemCount = adapter.holderAdapter.getListSize();
        adapter.notifier.notifyChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
