/*
 * RecyclerView adapter that inflates one card per Scene, shows its name and reports taps to an
 * OnItemClickListener. Holders get their views from ButterKnife when they are created. The click
 * handler is attached once per holder, not on each bind, and reads the holder's current position
 * at tap time. The listener must be set before the first tap, because the holder calls it without
 * a null check.
 */
package com.zentaren.glanceclock.activities.debugmode;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zentaren.glanceclock.R;

import java.util.List;

public class ScenesAdapter extends RecyclerView.Adapter<ScenesAdapter.ScenesHolder> {
    private OnItemClickListener onItemClickListener;
    /**
     * Kept by reference, so the adapter shows whatever list it was given (here ScenesManager's
     * static list), and getItemCount reads its size on each call.
     */
    private List<Scene> scenes;


    public ScenesAdapter(List<Scene> scenes) {
        this.scenes = scenes;
    }

    @NonNull
    @Override
    public ScenesHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scenes_item, parent, false);
        return new ScenesHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ScenesHolder holder, int position) {
        // Only the name is bound; the preview view and the card keep their inflated look.
        holder.sceneText.setText(scenes.get(position).getName());

    }

    @Override
    public int getItemCount() {
        return scenes.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public class ScenesHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.scene_text)
        TextView sceneText;
        @BindView(R.id.scene_preview)
        View view;
        @BindView(R.id.card_of_scene)
        CardView sceneCard;

        public ScenesHolder(@NonNull View itemView) {
            super(itemView);
            // Fills the @BindView fields; it must run before sceneCard is used on the next line.
            ButterKnife.bind(this, itemView);
            sceneCard.setOnClickListener(v -> {
                // getAdapterPosition is read at tap time, so a recycled holder reports the item it
                // shows now, not the one it was created for.
                onItemClickListener.onItemClick(getAdapterPosition());
            });
        }
    }

}
