/*
 * Binds a list of Model records to list rows, filling four text fields per row with contact,
 * amount, date and status. getCount reports the list size, and getView builds each row from the
 * record at its position.
 */
package soltanor.sicpl.ayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import soltanor.sicpl.ayer.R;
import soltanor.sicpl.ayer.model.Model;

public class DetailAdapter extends BaseAdapter {


    Context context;
    LayoutInflater inflater;
    private List<Model> items;



    public DetailAdapter(Context context, List<Model> items){
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);

    }

    public Model getModel(int id){

        return null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int id) {

        return getModel(id);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A new row is inflated on every call and the recycled view argument is ignored. Because
        // the parent passed is null, the root layout params in the row XML are not applied.
        View v = inflater.inflate(R.layout.diffdetail, null);

        TextView contact = (TextView)v.findViewById(R.id.rephnnum);
        TextView amount = (TextView)v.findViewById(R.id.recamount);
        TextView date = (TextView)v.findViewById(R.id.date);
        TextView status = (TextView)v.findViewById(R.id.status);



        // Each setText reads items.get(i) again, so i must be below items.size().
        contact.setText(items.get(i).getContact());
        amount.setText(items.get(i).getAmount());
        date.setText(items.get(i).getDate());
        status.setText(items.get(i).getStatus());

        return v;
    }
}
