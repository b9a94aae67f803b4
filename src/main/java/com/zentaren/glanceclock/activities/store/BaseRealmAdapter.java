/*
 * RecyclerView adapter over a managed Realm ordered collection, where a subclass only fills a
 * holder in populateViewHolder. Holders are built by reflection from the given class, and the
 * layout id is passed around as the view type. With auto-updates on, a change listener is
 * registered on the collection while the adapter is attached to a RecyclerView, and each Realm
 * change set becomes range notifications for removals, insertions and modifications. A null or
 * invalid collection yields zero items.
 */
package com.zentaren.glanceclock.activities.store;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollection;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public abstract class BaseRealmAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Returned as the view type of every position, so onCreateViewHolder reads the layout to
     * inflate directly from viewType.
     */
    @LayoutRes
    protected int mModelLayout;
    /**
     * Must have a public constructor taking a View, since getConstructor only finds public
     * constructors.
     */
    protected Class<VH> mViewHolderClass;

    private Class<T> modelClass;
    /**
     * Null when auto-updates are off; in that case it is never registered.
     */
    private final OrderedRealmCollectionChangeListener listener;
    private OrderedRealmCollection<T> adapterData;
    private final boolean hasAutoUpdates;
    /**
     * While true, Realm change ranges are also forwarded as item changes.
     */
    private boolean updateOnModification;

    public BaseRealmAdapter(Class<T> modelClass, @LayoutRes int modelLayout,
                            Class<VH> viewHolderClass, OrderedRealmCollection<T> data,
                            boolean autoUpdate) {
        this.modelClass = modelClass;
        mModelLayout = modelLayout;
        mViewHolderClass = viewHolderClass;

        // Null data is accepted and shows zero items, but an unmanaged collection is rejected
        // here.
        if (data != null && !data.isManaged()) {
            throw new IllegalStateException("Only use this adapter with managed RealmCollection, " +
                    "for un-managed lists you can just use the BaseRecyclerViewAdapter");
        }
        adapterData = data;
        hasAutoUpdates = autoUpdate;
        listener = !autoUpdate ? null : createListener();
        updateOnModification = true;

    }

    @Override
    public int getItemCount() {
        return isDataValid() ? adapterData.size() : 0;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        try {
            // Any reflection failure, including an exception thrown inside the holder's
            // constructor, is rethrown as a RuntimeException.
            Constructor<VH> constructor = mViewHolderClass.getConstructor(View.class);
            return constructor.newInstance(view);
        } catch (NoSuchMethodException | InvocationTargetException | InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private OrderedRealmCollectionChangeListener createListener() {
        final BaseRealmAdapter<T, VH> adapter = this;
        return new OrderedRealmCollectionChangeListener() {
            @Override
            public void onChange(Object collection, OrderedCollectionChangeSet changeSet) {
                // Without a change set, the whole list is redrawn.
                if (changeSet == null) {
                    adapter.notifyDataSetChanged();
                    return;
                }
                // For deletions, the adapter has to be notified in reverse order.
                OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
                // Deletion ranges carry ascending indices of the old list, so removing from the
                // last range backwards keeps earlier indices valid: with ranges at 0 (length 1)
                // and 5 (length 2), removing index 0 first would shift the second range to start
                // at 4.
                for (int i = deletions.length - 1; i >= 0; i--) {
                    OrderedCollectionChangeSet.Range range = deletions[i];
                    adapter.notifyItemRangeRemoved(range.startIndex, range.length);
                }

                OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
                // Insertion ranges use indices of the new list, so applying them in ascending
                // order after all removals puts each at its final position.
                for (OrderedCollectionChangeSet.Range range : insertions) {
                    adapter.notifyItemRangeInserted(range.startIndex, range.length);
                }
                if (!updateOnModification) {
                    return;
                }
                OrderedCollectionChangeSet.Range[] modifications = changeSet.getChangeRanges();
                for (OrderedCollectionChangeSet.Range range : modifications) {
                    adapter.notifyItemRangeChanged(range.startIndex, range.length);
                }

            }
        };
    }

    @Nullable
    public T getItem(int index) {
        // Returns null instead of reading a missing collection or one whose Realm is closed.
        if (isDataValid()) {
            return adapterData.get(index);
        } else {
            return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mModelLayout;
    }

    @Override
    public void onBindViewHolder(@NonNull VH viewHolder, int i) {
        T item = getItem(i);
        populateViewHolder(viewHolder, item, i);
    }

    protected abstract void populateViewHolder(VH viewHolder, T model, int position);

    private boolean isDataValid() {
        return adapterData != null && adapterData.isValid();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The listener is registered only while the adapter is attached, so a detached adapter
        // receives no Realm callbacks.
        if (hasAutoUpdates && isDataValid()) {
            //noinspection unchecked
            addListener(adapterData);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (hasAutoUpdates && isDataValid()) {
            //noinspection unchecked
            removeListener(adapterData);
        }
    }

    private void addListener(@NonNull OrderedRealmCollection<T> data) {
        // Only RealmResults and RealmList accept change listeners here; any other collection type
        // throws.
        if (data instanceof RealmResults) {
            RealmResults<T> results = (RealmResults<T>) data;
            results.addChangeListener(listener);
        } else if (data instanceof RealmList) {
            RealmList<T> list = (RealmList<T>) data;
            list.addChangeListener(listener);
        } else {
            throw new IllegalArgumentException("RealmCollection not supported: " + data.getClass());
        }
    }

    private void removeListener(@NonNull OrderedRealmCollection<T> data) {
        if (data instanceof RealmResults) {
            RealmResults<T> results = (RealmResults<T>) data;
            results.removeChangeListener(listener);
        } else if (data instanceof RealmList) {
            RealmList<T> list = (RealmList<T>) data;
            list.removeChangeListener(listener);
        } else {
            throw new IllegalArgumentException("RealmCollection not supported: " + data.getClass());
        }
    }

}
