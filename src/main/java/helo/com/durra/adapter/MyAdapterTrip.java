/*
 * Binds a list of trips to RecyclerView rows that show each trip's name. A tap starts MapsActivity
 * with the trip's id, name and "lat,lon" coordinates as extras, then reports the row's position to
 * the LongClickHandler through onClicked. A long press only reports onLongClicked. The list is
 * stored as passed, not copied, so a caller that changes it must notify the adapter.
 */
package helo.com.durra.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import helo.com.durra.MapsActivity;
import helo.com.durra.R;
import helo.com.durra.intiti.trips.Datum;
import helo.com.durra.utils.LongClickHandler;

import java.util.List;

/**
 * The branch's trips, one row each; a tap follows the trip on MapsActivity.
 */
public class MyAdapterTrip extends RecyclerView.Adapter<MyAdapterTrip.ViewHolder> {
    private List<Datum> mDataset;
    Context context;
    LongClickHandler longClickHandler;

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tripName;

        public ViewHolder(View v) {
            super(v);
            tripName = (TextView) v.findViewById(R.id.tripName);
        }
    }

    public MyAdapterTrip(List<Datum> myDataset, Context context, LongClickHandler longClickHandler) {
        mDataset = myDataset;
        this.context = context;
        this.longClickHandler = longClickHandler;
    }

    @Override
    public MyAdapterTrip.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.trip_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tripName.setText(mDataset.get(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MapsActivity.class);
                intent.putExtra("Trip_id", mDataset.get(position).getId());
                intent.putExtra("Name", mDataset.get(position).getName());
                intent.putExtra("Coordinates", mDataset.get(position).getCoordinates());
                context.startActivity(intent);
                // The handler is told only after the map screen has been asked to start.
                longClickHandler.onClicked(position);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                longClickHandler.onLongClicked(position);
                // Returning true consumes the long press, so the row's click listener does not
                // also fire.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is read straight from the stored list, so later changes to it show once
        // the adapter is notified.
        return mDataset.size();
    }
}
