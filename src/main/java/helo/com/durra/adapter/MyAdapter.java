package helo.com.durra.adapter;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import helo.com.durra.MessagesActivity;
import helo.com.durra.R;
import helo.com.durra.intiti.fetchMesseges.Datum;
import helo.com.durra.utils.CircleImageView;
import helo.com.durra.utils.LongClickHandler;

import java.util.List;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
    private List<Datum> mDataset;
    Context context;
    LongClickHandler longClickHandler ;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView senderName ,senderMessage ,counter ;
        CircleImageView imageView ;
        public ViewHolder(View v) {
            super(v);
            senderName  = (TextView) v.findViewById(R.id.senderName);
            senderMessage  = (TextView) v.findViewById(R.id.senderMessage);
            counter = (TextView)v.findViewById(R.id.counter);
            imageView = (CircleImageView)v.findViewById(R.id.imageView);
        }
    }

    public MyAdapter(List<Datum> myDataset , Context context , LongClickHandler longClickHandler) {
        mDataset = myDataset;
        this.context = context ;
        this.longClickHandler = longClickHandler ;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chat_row, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.senderName.setText(mDataset.get(position).getS());
        // sender id "-1" is the conversation with the administration
        if (mDataset.get(position).getI().equals("-1"))
        {
            holder.senderName.setText(context.getString(R.string.sendForAdmin));
        }
        if (!mDataset.get(position).getP().isEmpty())
        {
            Picasso.with(context).load(mDataset.get(position).getP()).into(holder.imageView);
        }
        else
        {
            Picasso.with(context).cancelRequest(holder.imageView);
            holder.imageView.setImageResource(R.mipmap.ic_launcher);
        }
        try {
            if (mDataset.get(position).getM().size() >= 1) {
                holder.senderMessage.setText(mDataset.get(position).getM().get(0).getT());
                if (mDataset.get(position).getC() != 0) {
                    holder.counter.setVisibility(View.VISIBLE);
                    holder.counter.setText("" + mDataset.get(position).getC());
                }
                else
                    holder.counter.setVisibility(View.GONE);
            } else {
                holder.senderMessage.setText("");
                holder.counter.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            holder.senderMessage.setText("");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context , MessagesActivity.class);
                NotificationManager nMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                nMgr.cancelAll();
                intent.putExtra("senderID" , mDataset.get(position).getI());
                intent.putExtra("senderName" , mDataset.get(position).getS());
                context.startActivity(intent);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                longClickHandler.onLongClicked(Integer.parseInt(mDataset.get(position).getI()));
                return true ;
            }
        });
    }




    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

}
