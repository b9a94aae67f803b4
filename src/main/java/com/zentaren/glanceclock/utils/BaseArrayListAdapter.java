/*
 * Base RecyclerView adapter over a list of models. Subclasses supply populateViewHolder, while
 * this class inflates the row layout and creates view holders by reflection. The layout resource
 * id doubles as the view type, so every row uses one layout and onCreateViewHolder inflates
 * whatever id it receives.
 */
package com.zentaren.glanceclock.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public abstract class BaseArrayListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected int mModelLayout;
    protected Class<VH> mViewHolderClass;
    private Class<T> mModelClass;
    private List<T> snapshots;

    public BaseArrayListAdapter(Class<T> modelClass,
                                @LayoutRes int modelLayout,
                                Class<VH> viewHolderClass,
                                List<T> snapshots) {
        this.mModelClass = modelClass;
        this.mModelLayout = modelLayout;
        this.mViewHolderClass = viewHolderClass;
        this.snapshots = snapshots;
    }

    @Override
    public int getItemCount() {
        return snapshots.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(viewType, parent, false);

        try {
            // The holder class needs a public constructor taking a View, since getConstructor
            // finds only public ones. An abstract class or a throwing constructor ends as a
            // RuntimeException wrapping the cause.
            Constructor<VH> constructor = mViewHolderClass.getConstructor(View.class);
            return constructor.newInstance(view);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the list element directly, and a position outside the list throws
     * IndexOutOfBoundsException.
     */
    public T getItem(int position) {
        return snapshots.get(position);
    }

    @Override
    public void onBindViewHolder(VH viewHolder, int position) {
        T model = getItem(position);
        populateViewHolder(viewHolder, model, position);
    }

    @Override
    public int getItemViewType(int position) {
        return this.mModelLayout;
    }

    protected abstract void populateViewHolder(VH viewHolder, T model, int position);
}
