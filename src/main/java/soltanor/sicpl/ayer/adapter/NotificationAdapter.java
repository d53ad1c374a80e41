/*
 * Shows each Model as a row with a date and a notification text whose links can be clicked. The
 * item count is taken once in the constructor. getCount, getItemViewType and getViewTypeCount all
 * rely on that stored count, and getView inflates a fresh row each time.
 */
package soltanor.sicpl.ayer.adapter;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import soltanor.sicpl.ayer.R;
import soltanor.sicpl.ayer.model.Model;

public class NotificationAdapter extends BaseAdapter {

    ArrayList<Model> items;
    Context context;
    int count;


    public NotificationAdapter(Context context, ArrayList<Model> items){
        this.items = items;
        // The size is captured here, so items added to or removed from the list afterwards are not
        // reflected in getCount or getViewTypeCount.
        count = items.size();
        this.context = context;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        // Each position gets its own view type, so the list never hands back a row built for
        // another position. This stays valid only while i is below getViewTypeCount.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        View v = ((LayoutInflater)this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.diffnotify,
                null);

        TextView date = (TextView)v.findViewById(R.id.datetime);
        TextView notification = (TextView)v.findViewById(R.id.txtnot);


        date.setText(items.get(i).getDate());
        notification.setText(items.get(i).getNotify());

        // LinkMovementMethod makes link spans in the notification text respond to taps.
        notification.setMovementMethod(LinkMovementMethod.getInstance());

        return v;
    }

    @Override
    public int getViewTypeCount() {
        // A type count must be at least 1, so an empty list still reports 1. Five items give types
        // 0 to 4 and a count of 5.
        return Math.max(1, count);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
