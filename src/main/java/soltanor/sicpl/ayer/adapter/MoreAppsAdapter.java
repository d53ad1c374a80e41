/*
 * Shows one image per Model in a RecyclerView. onCreateViewHolder delegates to createHolder, which
 * inflates the row and wraps it in a MoreAppViewHolder. onBindViewHolder casts the holder back and
 * calls bindHolder, which has Glide load the item's app logo into that holder's ImageView. The
 * cast holds because createHolder is the only place holders are made.
 */
package soltanor.sicpl.ayer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import soltanor.sicpl.ayer.R;
import soltanor.sicpl.ayer.model.Model;

public class MoreAppsAdapter extends RecyclerView.Adapter {


    private List<Model> items;

    Context context;

    public MoreAppsAdapter(Context context, List<Model> items){
        this.items = items;
        this.context = context;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindHolder((MoreAppViewHolder) holder,position);

    }

    @Override
    public int getItemCount() {

        return items.size();
    }


    public MoreAppViewHolder createHolder(ViewGroup parent, int viewType){
        // Passing the parent with attach set to false applies the parent's layout params to the
        // row, while RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custommoreapp, parent, false);

        return new MoreAppViewHolder(v);
    }

    public void bindHolder(MoreAppViewHolder holder, int position){
        // Glide loads whatever getAppLogo returns into the holder's ImageView, so each bind
        // replaces the image left by an earlier position.
        Glide.with(context).load(items.get(position).getAppLogo()).into(holder.imageView);



    }

    public class MoreAppViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public MoreAppViewHolder(View view) {
            super(view);

            // The ImageView is looked up once per holder, so later binds skip findViewById.
            imageView = (ImageView)view.findViewById(R.id.moreimage);

        }
    }
}
