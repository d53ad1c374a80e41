/*
 * Lists each Model's name in a RecyclerView. onCreateViewHolder delegates to createHolder, which
 * inflates the row into a TeamViewHolder. onBindViewHolder casts the holder back and calls
 * bindHolder, which copies the model's name into the holder's TextView.
 */
package soltanor.sicpl.ayer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import soltanor.sicpl.ayer.R;
import soltanor.sicpl.ayer.model.Model;

public class TeamAdapter extends RecyclerView.Adapter {

    private List<Model> models;

    Context context;

    public TeamAdapter(Context context, List<Model> models){
        this.models = models;
        this.context = context;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindHolder((TeamViewHolder) holder,position);

    }

    @Override
    public int getItemCount() {

        return models.size();
    }


    public TeamViewHolder createHolder(ViewGroup parent, int viewType){
        // Passing the parent with attach set to false applies the parent's layout params, while
        // RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.diffteam, parent, false);

        return new TeamViewHolder(v);
    }

    public void bindHolder(TeamViewHolder holder, int position){
        Model m = models.get(position);

        // Only the name is bound; a reused holder gets its text overwritten here on every bind.
        holder.titleView.setText(m.getName());

    }

    public class TeamViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public TeamViewHolder(View view) {
            super(view);

            // The TextView is found once per holder, so binds avoid repeated lookups.
            titleView = (TextView)view.findViewById(R.id.cuname);

        }
    }
}
