/*
 * Binds a list of M message records to message_row views in a RecyclerView. Each row shows the
 * text, the date, a bubble style, an optional attachment icon or image, and reply controls. For
 * replies type "1", a row shows either the saved answer or one radio button per option. Choosing
 * an option asks for confirmation, or for free text when the option is "open_text", and postResult
 * then sends it to the replies endpoint. On a clean response the database row and the in-memory
 * record are marked replied and the list is redrawn. Tapping an attachment opens the full image or
 * a cached file, downloading the file first, and row clicks and long clicks go to the
 * LongClickHandler with the row position.
 */
package helo.com.durra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import helo.com.durra.FullImageActivity;
import helo.com.durra.R;
import helo.com.durra.intiti.fetchMesseges.FetchMessages;
import helo.com.durra.intiti.fetchMesseges.M;
import helo.com.durra.utils.ApiResponseHandler;
import helo.com.durra.utils.BoxMessageHandler;
import helo.com.durra.utils.DataBaseAdapter;
import helo.com.durra.utils.Config;
import helo.com.durra.utils.HTTPAPI;
import helo.com.durra.utils.HandleFileDownloade;
import helo.com.durra.utils.LongClickHandler;
import helo.com.durra.utils.ProgressDialogUtil;
import helo.com.durra.utils.SharedPerefrenceData;
import helo.com.durra.utils.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;

public class MsgAdapter extends RecyclerView.Adapter<MsgAdapter.ViewHolder> {
    /**
     * The list is shared with the caller rather than copied. postResult changes its entries in
     * place and then redraws.
     */
    private List<M> mDataset;
    Context context;
    /**
     * Receives the row position on every click and long click of a row.
     */
    LongClickHandler longClickHandler;

    /**
     * Looks up the row's child views once per inflated row, so rebinding a recycled row skips
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView msg;
        TextView reply_msg;
        TextView date;
        ImageView imageView;
        RadioGroup group;
        LinearLayout msgLay;
        LinearLayout replyMsgLay;


        public ViewHolder(View v) {
            super(v);
            msg = (TextView) v.findViewById(R.id.msg);
            date = (TextView) v.findViewById(R.id.date);
            imageView = (ImageView) v.findViewById(R.id.image);
            group = (RadioGroup) v.findViewById(R.id.group);
            replyMsgLay = (LinearLayout) v.findViewById(R.id.replyMsgLay);
            reply_msg = (TextView) v.findViewById(R.id.reply_msg);
            msgLay = (LinearLayout) v.findViewById(R.id.msgLay);
        }
    }

    public MsgAdapter(List<M> myDataset, Context context, LongClickHandler longClickHandler) {
        mDataset = myDataset;
        this.context = context;
        this.longClickHandler = longClickHandler;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.message_row, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        //Message
        holder.msg.setText(mDataset.get(position).getT());
        holder.date.setText(mDataset.get(position).getD());
        // A null or empty path hides the image view further down.
        String path = mDataset.get(position).getP();

        // path_type "-1" marks a reply bubble, which gets the reply background and white text. Any
        // other type gets the plain box and black text.
        if (mDataset.get(position).getPath_type().equals("-1")) {//reply bubble style
            holder.msgLay.setBackgroundResource(R.drawable.curner_box_reply);
            holder.msg.setTextColor(Color.WHITE);
        } else {
            holder.msgLay.setBackgroundResource(R.drawable.curner_box);
            holder.msg.setTextColor(Color.BLACK);
        }

        if (path != null && !path.isEmpty()) {
            // Types "2" to "8" show a generic icon named after the type, so "5" loads
            // Config.path_type + "5.png". Type "1" and every other type load the path itself as
            // the image.
            if (mDataset.get(position).getPath_type().equals("2") || mDataset.get(position).getPath_type().equals("3") || mDataset.get(position).getPath_type().equals("4")
                    ||
                    mDataset.get(position).getPath_type().equals("5") || mDataset.get(position).getPath_type().equals("6") || mDataset.get(position).getPath_type().equals("7")
                    ||
                    mDataset.get(position).getPath_type().equals("8")) {
                holder.imageView.setVisibility(View.VISIBLE);
                Picasso.with(context)
                        .load(Config.path_type + mDataset.get(position).getPath_type() + ".png")
                        .into(holder.imageView);
            } else if (mDataset.get(position).getPath_type().equals("1")) {
                holder.imageView.setVisibility(View.VISIBLE);
                // The path was already checked to be non-empty above, so this test always passes
                // here.
                if (!mDataset.get(position).getP().isEmpty())
                    Picasso.with(context)
                            .load(mDataset.get(position).getP())
                            .into(holder.imageView);
            } else {
                holder.imageView.setVisibility(View.VISIBLE);
                if (!mDataset.get(position).getP().isEmpty())

                    Picasso.with(context)
                            .load(mDataset.get(position).getP())
                            .into(holder.imageView);

            }
        } else
            holder.imageView.setVisibility(View.GONE);

        //message reply types
        holder.replyMsgLay.setVisibility(View.GONE);

        // The reply layout was hidden just above, so a recycled row shows a previous answer only
        // if this binding turns it on again. Type "2" hides the options, and type "1" shows them.
        if (mDataset.get(position).getRepliesType().equals("2")) {
            holder.group.setVisibility(View.GONE);
        } else if (mDataset.get(position).getRepliesType().equals("1")) {
            final List<String> options = mDataset.get(position).getRepliesOptions();
            holder.group.setVisibility(View.VISIBLE);
            holder.group.setOrientation(RadioGroup.HORIZONTAL);
            // An answered message shows the chosen reply text instead of the buttons.
            if (mDataset.get(position).getIs_replied() == 1) {
                holder.group.setVisibility(View.GONE);
                holder.replyMsgLay.setVisibility(View.VISIBLE);
                holder.reply_msg.setText(mDataset.get(position).getReplies_choosen());
            } else {
                holder.replyMsgLay.setVisibility(View.GONE);
                // drop buttons left from a recycled row
                holder.group.removeAllViews();
                for (int i = 0; i < options.size(); i++) {
                    final RadioButton radioButton = new RadioButton(context);
                    // The option index is stored as the tag, and the listener reads it back to
                    // find which option was picked.
                    radioButton.setTag(i);
                    radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                // The tag holds an Integer, so converting it to a string and
                                // parsing it gives the same index.
                                final int index = Integer.parseInt(buttonView.getTag() + "");
                                Log.d("tag", "index= " + index);

                                // The "open_text" option asks for free text, which is sent in
                                // place of the option. Any other option asks for confirmation and
                                // sends the option's own text.
                                if (options.get(index).equals("open_text")) {
                                    ProgressDialogUtil.showDoneDialogWithText(context
                                            , "", context.getString(R.string.send_message_hint), new BoxMessageHandler() {
                                                @Override
                                                public void onOk() {

                                                }

                                                @Override
                                                public void onOkWithText(String data) {
                                                    // position was fixed when this row was bound, and it
                                                    // indexes both the message id here and the record
                                                    // that postResult updates.
                                                    postResult(mDataset.get(position).getI() + "", data, position);
                                                }

                                                @Override
                                                public void onCancel() {

                                                    // Cancelling unchecks the button. onCheckedChanged
                                                    // fires only on a change, so this lets the same
                                                    // option be picked again.
                                                    buttonView.setChecked(false);
                                                }
                                            });
                                } else {
                                    ProgressDialogUtil.showDoneDialog(context
                                            , "", context.getString(R.string.are_sure), new BoxMessageHandler() {
                                                @Override
                                                public void onOk() {
                                                    postResult(mDataset.get(position).getI() + "", options.get(index), position);

                                                }

                                                @Override
                                                public void onOkWithText(String data) {

                                                }

                                                @Override
                                                public void onCancel() {
                                                    buttonView.setChecked(false);
                                                }
                                            });
                                }
                            }
                        }
                    });
                    // The listener is attached before the button is added, and nothing in binding
                    // calls setChecked, so no dialog opens during binding.
                    radioButton.setSingleLine();
                    holder.group.addView(radioButton);

                    // The raw "open_text" value is replaced by the localized send-message label,
                    // while the listener still compares against the raw option.
                    if (options.get(i).equals("open_text")) {
                        radioButton.setText(context.getText(R.string.send_message));

                    } else
                        radioButton.setText(options.get(i));
                }
            }
        }


        // The background is set on every bind, so a recycled row does not keep the selection
        // highlight of an earlier message.
        if (mDataset.get(position).isSelected) {
            holder.itemView.setBackgroundResource(R.color.colorAccent);
        } else {
            holder.itemView.setBackgroundResource(R.color.light_gray_background);
        }

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                longClickHandler.onLongClicked(position);
                // Returning true consumes the long press, so the click listener does not also fire
                // for it.
                return true;
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                longClickHandler.onClicked(position);
            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type "1" opens the full-image screen with the path passed as "imagePath". Every
                // other type is treated as a downloadable file.
                if (mDataset.get(position).getPath_type().equals("1")) {
                    String image = mDataset.get(position).getP();
                    context.startActivity(new Intent(context, FullImageActivity.class).putExtra("imagePath", image));
                } else {
                    String filePath = mDataset.get(position).getP();
                    // The extension runs from the last '.' and includes the dot, so ".../doc.pdf"
                    // gives ".pdf". The path must contain a dot, because a result of -1 from
                    // lastIndexOf makes substring throw.
                    final String extention = filePath.substring(filePath.lastIndexOf(".", filePath.length()));

                    // The file is cached under the message id plus the extension. For example, id
                    // 42 with ".pdf" becomes "<download dir>/42.pdf", and an existing file is
                    // opened without downloading.
                    File file = new File(Utils.getDownloadeFilePath(context) + "/" + mDataset.get(position).getI() + extention);
                    if (file.exists()) {
                        Utils.openFileByPath(Utils.getDownloadeFilePath(context) + "/" +
                                mDataset.get(position).getI() + extention, context);

                    } else {

                        // The download is saved under the same id-based name that the exists()
                        // check uses, then opened on success, so the next tap finds it cached.
                        new HandleFileDownloade(context,
                                mDataset.get(position).getI() + extention
                                , Utils.getDownloadeFilePath(context), filePath
                                , new ApiResponseHandler() {
                            @Override
                            public void onSuccess(String response) {
                                Log.d("tag", "success");
                                Utils.openFileByPath(Utils.getDownloadeFilePath(context) + "/" +
                                        mDataset.get(position).getI() + extention, context);
                            }

                            @Override
                            public void onError(String response) {
                                Log.d("tag", "onError");
                                Toast.makeText(context, context.getString(R.string.service_not), Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onNoConnection() {
                                // A missing connection is only logged, with no message shown to
                                // the user.
                                Log.d("tag", "onNoConnection");


                            }
                        });

                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Sends the chosen reply for one message, with the stored branch id and phone and the reply
     * URL-encoded as UTF-8. Because UTF-8 is always supported, dataQuery is not left null in
     * practice. index is the adapter position whose record is updated on success.
     */
    private void postResult(final String msgID, final String replies, final int index) {
        String dataQuery = null;
        try {
            dataQuery = "uid=" + SharedPerefrenceData.getBranche(context) + "&phone=" + SharedPerefrenceData.getAppPhone(context) + "&msg_id=" + msgID + "&replies=" +
                    URLEncoder.encode(replies, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new HTTPAPI(context, dataQuery, Config.repliesMsg, HTTPAPI.HTTP_GET, true, new ApiResponseHandler() {
            @Override
            public void onSuccess(final String response) {
                Log.d("tag", "success " + response);
                try {
                    // The context is cast to Activity to reach runOnUiThread, so the adapter must
                    // be built with an Activity.
                    new Thread() {
                        public void run() {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Gson gson = new Gson();
                                        Type listType = new TypeToken<FetchMessages>() {
                                        }.getType();
                                        FetchMessages fetchMessages = gson.fromJson(response, listType);
                                        // On a clean response, the stored message is updated
                                        // first, with its id parsed back from the string built in
                                        // onBindViewHolder. The in-memory record is then changed
                                        // so the redraw shows the answer.
                                        if (fetchMessages.getError().getIsClean().equalsIgnoreCase("true")) {
                                            //Update Database
                                            DataBaseAdapter.Messsages.updateMessageType(1, Integer.parseInt(msgID), replies, context);
                                            mDataset.get(index).setReplies_choosen(replies);
                                            mDataset.get(index).setIs_replied(1);
                                            Toast.makeText(context, context.getString(R.string.success_reply), Toast.LENGTH_LONG).show();
                                            // The whole list is rebound, so this row switches from
                                            // radio buttons to the reply layout, because
                                            // is_replied is now 1.
                                            notifyDataSetChanged();
                                        } else {
                                            Toast.makeText(context, context.getString(R.string.service_not), Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(context, context.getString(R.string.service_not), Toast.LENGTH_LONG).show();

                                    }
                                }
                            });
                        }
                    }.start();

                } catch (Exception e) {
                    // Exceptions from starting the thread are reported as a server error, through
                    // the error toast below.
                    onError("");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String response) {
                Log.d("tag", "onError " + response);
                new Thread() {
                    public void run() {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, R.string.service_not, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }.start();
            }

            @Override
            public void onNoConnection() {
                Log.d("tag", "onNoConnection ");
                new Thread() {
                    public void run() {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, R.string.Connection_Message, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }.start();
            }
        });

    }
}
