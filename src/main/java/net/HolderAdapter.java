package net;

/**
 * The rows of a ViewListAdapter: how many, how one is made and how it is filled.
 */
public interface HolderAdapter {
    /**
     * ViewListAdapter reads this only once, when it is built. Later sizes go through its
     * itemCount.
     */
    int getListSize();

    void onBindHolder(ViewHolderItem holder, int position);

    ViewHolderItem onCreateHolder();
}
