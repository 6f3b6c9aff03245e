/*
 * Stores conversations locally in SQLite: a Senders table of conversation partners and a Messages
 * table whose rows point to a sender through a cascading foreign key. The nested Senders and
 * Messsages classes expose static methods, each building a fresh adapter, opening it, running its
 * work through the shared static db handle and closing it. Sender inserts and updates call into
 * Messsages to store that sender's message list, and getAllSenders calls getAllMessages for each
 * row, so one call nests several open/close cycles. Reply option lists are kept as Gson JSON text.
 */
package helo.com.durra.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import helo.com.durra.intiti.fetchMesseges.Datum;
import helo.com.durra.intiti.fetchMesseges.M;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DataBaseAdapter {
    // DB Fields
    public static final String DATABASE_NAME = "ConversationDB";
    /**
     * Raising this number makes SQLiteOpenHelper run onUpgrade on existing databases; a new
     * database gets onCreate with the full current schema instead.
     */
    private static final int DATABASE_VERSION = 13;

    /**
     * Shared by every adapter instance and every static helper; open() keeps it while it is still
     * open, so a helper called inside another helper's open/close span runs on the outer
     * connection.
     */
    private static SQLiteDatabase db;
    /**
     * Overwritten by each new adapter, so it holds the Context passed most recently.
     */
    private static Context context;
    private DatabaseHelper DBHelper;

    public DataBaseAdapter(Context ctx) {
        context = ctx;
        DBHelper = new DatabaseHelper(context);
    }

    public DataBaseAdapter open() throws SQLException {
        if (db == null) {
            db = DBHelper.getWritableDatabase();
        } else if (!db.isOpen()) {
            db = DBHelper.getWritableDatabase();
        }
        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
        return this;
    }

    /**
     * Closes only this instance's helper; the static db field keeps its reference, and the next
     * open() sees isOpen() false and fetches a new handle.
     */
    public void close() {
        DBHelper.close();
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // Both statements use IF NOT EXISTS, so calling onCreate again from onUpgrade leaves
            // existing tables and their rows in place.
            db.execSQL(Senders.CREATE_TABLE_STATEMENT);
            db.execSQL(Messsages.CREATE_TABLE_STATEMENT);


        }

        /**
         * Adds the columns introduced by later schema versions rather than dropping tables, then
         * calls onCreate so any table still missing is created. Within each try block the ALTER
         * statements run in order and stop at the first exception, for example a column that
         * already exists; the exception is logged and the upgrade moves on to the next block.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w("tag", "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            try{

                // Both tables get a column named longTime; Messsages.longTime and Senders.longTime
                // hold the same string.
                db.execSQL("ALTER TABLE Messages ADD COLUMN "+Messsages.longTime+" INTEGER   NOT NULL  DEFAULT '0'" );
                db.execSQL("ALTER TABLE Senders ADD COLUMN "+Messsages.longTime+" INTEGER   NOT NULL  DEFAULT '0'" );
            }catch (Exception e){
                e.printStackTrace();
                Log.i("",""+e);
            }


            try{
                // These five columns and their defaults match the ones in
                // Messsages.CREATE_TABLE_STATEMENT, so upgraded and new databases end up with the
                // same Messages columns.
                db.execSQL("ALTER TABLE Messages ADD COLUMN "+Messsages.replies_type+" TEXT NOT NULL  DEFAULT '' ");
                db.execSQL("ALTER TABLE Messages ADD COLUMN "+Messsages.replies_options+" TEXT NOT NULL  DEFAULT '' ");
                db.execSQL("ALTER TABLE Messages ADD COLUMN "+Messsages.is_replied+" INTEGER NOT NULL  DEFAULT 0 ");
                db.execSQL("ALTER TABLE Messages ADD COLUMN "+Messsages.replies_choosen+" TEXT NOT NULL  DEFAULT '' ");
                db.execSQL("ALTER TABLE Messages ADD COLUMN "+Messsages.path_type+" TEXT NOT NULL  DEFAULT '' " );

            }catch (Exception e){
                e.printStackTrace();
                Log.i("",""+e);
            }

            onCreate(db);
        }
    }


    /**
     * Static access to the Messages table: rows have the autoincrement key _id, are unique on the
     * message id column msgId, and link to a Senders row through senderID.
     */
    public static class Messsages {

        private static final String TABLE_NAME = "Messages";
        private static String text="text";
        private static String id="msgId";
        private static String imagePath="imagePath";
        /**
         * The field date names the column counter, and id names msgId, so field and column names
         * differ here.
         */
        private static String date="counter";
        private static String senderID = "senderID";
        private static String longTime = "longTime";
        private static String replies_type = "replies_type";
        private static String replies_options = "replies_options";
        private static String is_replied = "is_replied";
        private static String replies_choosen = "replies_choosen";
        private static String path_type = "path_type";

        /**
         * Because msgId is UNIQUE, a message already stored cannot be inserted again; deleting its
         * Senders row removes the message through the cascade once open() has enabled foreign
         * keys.
         */
        private static final String CREATE_TABLE_STATEMENT = "CREATE  TABLE  IF NOT EXISTS "
                + TABLE_NAME
                + " (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
                + text + " TEXT NOT NULL  DEFAULT '', "
                + id + " TEXT UNIQUE NOT NULL  DEFAULT '', "
                + imagePath + " Text NOT NULL  DEFAULT '', "
                + date +  " TEXT NOT NULL  DEFAULT '' ,"
                +senderID+" INTEGER   NOT NULL  DEFAULT '0',"
                +longTime+" INTEGER   NOT NULL  DEFAULT '0',"
                +replies_type+" TEXT NOT NULL  DEFAULT '', "
                +replies_options+" TEXT NOT NULL  DEFAULT '',  "
                +is_replied+" INTEGER NOT NULL  DEFAULT 0,  "
                +replies_choosen+" TEXT NOT NULL  DEFAULT '',  "
                +path_type+" TEXT NOT NULL  DEFAULT '', "
                + "FOREIGN KEY ("+senderID+") REFERENCES Senders("+Senders.id+")"
                + " ON DELETE CASCADE"
                +");";

        /**
         * Writes every message in the list under the given sender id and always returns 0. The
         * replies options list is turned into JSON text, and the column gets the empty string if
         * that throws. SQLiteDatabase.insert returns -1 rather than throwing on a constraint
         * conflict, so a message whose msgId is already present is skipped and the loop goes on;
         * passing the same list twice stores each message once.
         */
        public static long insertMSGS(List<M> messages , Context context,int senderMesID) {
            DataBaseAdapter dataBaseAdapter = new DataBaseAdapter(context);
            dataBaseAdapter.open();
            for ( M valuesData :messages) {
                String jsonObject = "";
                try {
                    Gson gson = new Gson();
                    jsonObject = gson.toJson(valuesData.getRepliesOptions());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ContentValues values = new ContentValues();
                values.put(text, valuesData.getT());
                values.put(id, valuesData.getI());
                values.put(imagePath, valuesData.getP());
                values.put(date, valuesData.getD());
                values.put(senderID,senderMesID);
                // lt arrives as a string and is parsed here: "1200" is stored as 1200, while a
                // null, non-numeric or above-Integer.MAX_VALUE value throws NumberFormatException
                // to the caller and leaves the rest of the list unwritten.
                values.put(longTime,Integer.parseInt(valuesData.getLt()));
                values.put(replies_type,valuesData.getRepliesType());
                values.put(replies_options,jsonObject);
                values.put(is_replied,valuesData.getIs_replied());
                values.put(replies_choosen,valuesData.getReplies_choosen());
                values.put(path_type,valuesData.getPath_type());
                db.insert(TABLE_NAME, null, values);
            }
            dataBaseAdapter.close();
            return 0;
        }
        /**
         * Single-message form of insertMSGS with the same column mapping, JSON handling and
         * duplicate behaviour; returns 0.
         */
        public static long insertOneMSGS(M valuesData , Context context,int senderMesID) {
            DataBaseAdapter dataBaseAdapter = new DataBaseAdapter(context);
            dataBaseAdapter.open();
            String jsonObject = "";
            try {
                Gson gson = new Gson();
                jsonObject = gson.toJson(valuesData.getRepliesOptions());
            } catch (Exception e) {
                e.printStackTrace();
            }
            ContentValues values = new ContentValues();
            values.put(text, valuesData.getT());
            values.put(id, valuesData.getI());
            values.put(imagePath, valuesData.getP());
            values.put(date, valuesData.getD());
            values.put(senderID,senderMesID);
            values.put(longTime,Integer.parseInt(valuesData.getLt()));
            values.put(replies_type,valuesData.getRepliesType());
            values.put(replies_options,jsonObject);
            values.put(is_replied,valuesData.getIs_replied());
            values.put(replies_choosen,valuesData.getReplies_choosen());
            values.put(path_type,valuesData.getPath_type());
            db.insert(TABLE_NAME, null, values);
            dataBaseAdapter.close();
            return 0;
        }

        /**
         * Looks a message up by msgId and returns null when no row matches. The replies options
         * JSON is decoded back into a list; an empty column or a Gson failure gives an empty list.
         */
        public static M getMessageByID(String ID, Context context) {
            M mesObj=null;
            DataBaseAdapter dataBaseAdapter = new DataBaseAdapter(context);
            dataBaseAdapter.open();
            Cursor mCursor = db.query(TABLE_NAME, null, id + " = ?", new String[]{String.valueOf(ID)}, null, null,null,null);
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                mesObj=new M();
                mesObj.setT(mCursor.getString(mCursor.getColumnIndex(text)));
                // msgId is stored as text and parsed back to an int, so it must hold digits.
                mesObj.setI(Integer.parseInt(mCursor.getString(mCursor.getColumnIndex(id))));
                mesObj.setP(mCursor.getString(mCursor.getColumnIndex(imagePath)));
                mesObj.setD(mCursor.getString(mCursor.getColumnIndex(date)));
                mesObj.setSenderID(Integer.parseInt(mCursor.getString(mCursor.getColumnIndex(senderID))));

                mesObj.setRepliesType(mCursor.getString(mCursor.getColumnIndex(replies_type)));
                mesObj.setReplies_choosen(mCursor.getString(mCursor.getColumnIndex(replies_choosen)));
                mesObj.setIs_replied(mCursor.getInt(mCursor.getColumnIndex(is_replied)));
                mesObj.setPath_type(mCursor.getString(mCursor.getColumnIndex(path_type)));

                List<String> strings = new ArrayList<>();
                try {
                    final String jsonString = mCursor.getString(mCursor.getColumnIndex(replies_options));
                    // The empty-string default is skipped, so rows that never had options decode
                    // to an empty list instead of going through Gson.
                    if (jsonString != null && jsonString.length() != 0){
                        Gson gson = new Gson();
                        Type typeOfsrc = new TypeToken<List<String>>() {}.getType();
                        strings = gson.fromJson(jsonString, typeOfsrc);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
                mesObj.setRepliesOptions(strings);
            }
            mCursor.close();
            dataBaseAdapter.close();
            return mesObj;
        }


        /**
         * Returns every message of one sender, highest longTime first: rows with longTime 300, 100
         * and 200 come back as 300, 200, 100. The list is never null; a sender with no rows gives
         * an empty list.
         */
        public static ArrayList<M> getAllMessages(int senderIDFK,Context context) {
            ArrayList<M> allMessages = new ArrayList<>();
            DataBaseAdapter dataBaseAdapter = new DataBaseAdapter(context);
            dataBaseAdapter.open();
            Cursor mCursor = db.query(TABLE_NAME, null, senderID+"=?", new String[]{String.valueOf(senderIDFK)}, null, null, longTime+" DESC",null);
            if (mCursor != null) {
                while (mCursor.moveToNext()) {
                    M data = new M();
                    data.setT(mCursor.getString(mCursor.getColumnIndex(text)));
                    data.setI(Integer.parseInt(mCursor.getString(mCursor.getColumnIndex(id))));
                    data.setP(mCursor.getString(mCursor.getColumnIndex(imagePath)));
                    data.setD(mCursor.getString(mCursor.getColumnIndex(date)));
                    data.setSenderID(Integer.parseInt(mCursor.getString(mCursor.getColumnIndex(senderID))));
                    // longTime is read as an int and turned back into the string form that M
                    // carries, the reverse of the parseInt in insertMSGS.
                    data.setLt(""+(mCursor.getInt(mCursor.getColumnIndex(longTime))));
                    data.setRepliesType(mCursor.getString(mCursor.getColumnIndex(replies_type)));
                    List<String> strings = new ArrayList<>();
                    try {
                        final String jsonString = mCursor.getString(mCursor.getColumnIndex(replies_options));

                        if (jsonString!=null && jsonString.length()!=0){
                            Gson gson = new Gson();
                            Type typeOfsrc = new TypeToken<List<String>>() {}.getType();
                            strings = gson.fromJson(jsonString, typeOfsrc);
                        }

                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    data.setReplies_choosen(mCursor.getString(mCursor.getColumnIndex(replies_choosen)));
                    data.setIs_replied(mCursor.getInt(mCursor.getColumnIndex(is_replied)));
                    data.setPath_type(mCursor.getString(mCursor.getColumnIndex(path_type)));

                    data.setRepliesOptions(strings);
                    Log.d("tag","id= "+(mCursor.getInt(mCursor.getColumnIndex(longTime))));
                    allMessages.add(data);
                }
                mCursor.close();
            }
            dataBaseAdapter.close();
            return allMessages;
        }

        /**
         * Matches the message id column msgId, not the row key _id, and returns the number of rows
         * removed, 0 or 1 given the UNIQUE constraint.
         */
        public static long deleteMsgById(int _idToBeDeleted, Context context) {
            long _id;
            DataBaseAdapter dataBaseAdapter = new DataBaseAdapter(context);
            dataBaseAdapter.open();
            _id = db.delete(TABLE_NAME, id + "=?", new String[]{String.valueOf(_idToBeDeleted)});
            dataBaseAdapter.close();
            return _id;
        }
        /**
         * With an empty where clause SQLiteDatabase.delete removes every row; the result is the
         * count deleted.
         */
        public static long deleteMessages(Context context) {
            long _id;
            DataBaseAdapter dataBaseAdapter = new DataBaseAdapter(context);
            dataBaseAdapter.open();
            _id = db.delete(TABLE_NAME, "", new String[]{});
            dataBaseAdapter.close();
            return _id;
        }

        /**
         * Matches the autoincrement row key _id, unlike updateMessageType, which matches msgId.
         * Only the text, msgId, image path, counter and sender columns are written; longTime and
         * the reply columns keep their values. Returns the number of rows updated.
         */
        public static long updateMessage(M valuesData, int upadateRecordID, Context context) {
            long id;
            DataBaseAdapter dataBaseAdapter = new DataBaseAdapter(context);
            dataBaseAdapter.open();
            ContentValues values = new ContentValues();
            values.put(text, valuesData.getT());
            values.put(Messsages.id, valuesData.getI());
            values.put(imagePath, valuesData.getP());
            values.put(date, valuesData.getD());
            values.put(senderID, valuesData.getSenderID());
            id = db.update(TABLE_NAME, values, " _id=? ", new String[]{String.valueOf(upadateRecordID)});
            dataBaseAdapter.close();
            return id;
        }

        /**
         * Records a reply on the message whose msgId equals upadateRecordID: type goes into
         * is_replied and replies into replies_choosen. Returns the updated row count, 0 when no
         * message matches.
         */
        public static long updateMessageType(int type, int upadateRecordID,String replies, Context context) {
            long id;
            DataBaseAdapter dataBaseAdapter = new DataBaseAdapter(context);
            dataBaseAdapter.open();
            ContentValues values = new ContentValues();
            values.put(is_replied, type);
            values.put(replies_choosen, replies);
            id = db.update(TABLE_NAME, values, Messsages.id + "=? ", new String[]{String.valueOf(upadateRecordID)});
            dataBaseAdapter.close();
            return id;
        }
    }

    /**
     * Static access to the Senders table; the sender id column senderId is UNIQUE and is the
     * parent key that Messages.senderID refers to.
     */
    public static class Senders {

        private static final String TABLE_NAME = "Senders";
        private static String sender="text";
        private static String id="senderId";
        private static String imagePath="imagePath";
        private static String counter = "counter";
        private static String longTime = "longTime";
        private static String _id = "_id";

        /**
         * counter is a TEXT column that every read parses with Integer.parseInt, so it must hold
         * digits; each insert here sets it from getC().
         */
        private static final String CREATE_TABLE_STATEMENT = "CREATE  TABLE  IF NOT EXISTS "
                + TABLE_NAME
                + " (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
                + sender + " TEXT NOT NULL  DEFAULT '', "
                + id + " TEXT UNIQUE NOT NULL  DEFAULT '', "
                + imagePath + " Text NOT NULL  DEFAULT ''," +
                longTime+" INTEGER   NOT NULL  DEFAULT '0', "+
                counter + " TEXT NOT NULL  DEFAULT '' "+
                ");";

        /**
         * For each sender with no stored row, inserts the sender first and then its messages, so
         * the messages' foreign key finds a parent row; a sender already stored goes to
         * updateSender, which rewrites its columns and also inserts its messages. Either way new
         * messages are added and those already stored are rejected by the UNIQUE msgId. Returns 0.
         */
        public static long insertSenders(List<Datum> senders , Context context) {
            DataBaseAdapter dataBaseAdapter = new DataBaseAdapter(context);
            dataBaseAdapter.open();
            for ( Datum valuesData :senders) {
                // isSenderExist builds its own adapter, whose open() finds the shared handle still
                // open and reuses it.
                if (isSenderExist(valuesData.getI(),context)==null){
                    ContentValues values = new ContentValues();
                    values.put(sender, valuesData.getS());
                    values.put(id, valuesData.getI());
                    values.put(imagePath, valuesData.getP());
                    values.put(counter, valuesData.getC());
                    db.insert(TABLE_NAME, null, values);

                    // getI() must parse as an int; it becomes the senderID of every inserted
                    // message.
                    Messsages.insertMSGS(valuesData.getM(),context,Integer.parseInt(valuesData.getI()));
                }else {
                    updateSender(valuesData,valuesData.getI(),context);
                }
            }
            dataBaseAdapter.close();
            return 0;
        }
        /**
         * Inserts the sender row only when its id is absent and does not store its message list;
         * an existing sender is left as it is. Returns 0.
         */
        public static long insertOneSenders(Datum valuesData  , Context context) {
            DataBaseAdapter dataBaseAdapter = new DataBaseAdapter(context);
            dataBaseAdapter.open();
            if (isSenderExist(valuesData.getI(),context)==null) {
                ContentValues values = new ContentValues();
                values.put(sender, valuesData.getS());
                values.put(id, valuesData.getI());
                values.put(imagePath, valuesData.getP());
                values.put(counter, valuesData.getC());
                db.insert(TABLE_NAME, null, values);
            }
            dataBaseAdapter.close();
            return 0;
        }
        /**
         * Returns the stored sender with this id, or null when there is none; only the four sender
         * columns are read, so the result carries no messages.
         */
        public static Datum isSenderExist(String ID, Context context) {
            Datum datum=null;
            DataBaseAdapter dataBaseAdapter = new DataBaseAdapter(context);
            dataBaseAdapter.open();
            Cursor mCursor = db.query(TABLE_NAME, null, id + " =?", new String[]{String.valueOf(ID)}, null, null,null,null);
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                datum=new Datum();
                datum.setS(mCursor.getString(mCursor.getColumnIndex(sender)));
                datum.setI(mCursor.getString(mCursor.getColumnIndex(id)));
                datum.setP(mCursor.getString(mCursor.getColumnIndex(imagePath)));
                datum.setC(Integer.parseInt(mCursor.getString(mCursor.getColumnIndex(counter))));

            }
            mCursor.close();
            dataBaseAdapter.close();
            return datum;
        }

        /**
         * Runs the same query as isSenderExist: null when absent, messages not loaded.
         */
        public static Datum getSenderByID(String ID, Context context) {
            Datum datum=null;
            DataBaseAdapter dataBaseAdapter = new DataBaseAdapter(context);
            dataBaseAdapter.open();
            Cursor mCursor = db.query(TABLE_NAME, null, id + "  = ?", new String[]{String.valueOf(ID)}, null, null, null, null);
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                datum=new Datum();
                datum.setS(mCursor.getString(mCursor.getColumnIndex(sender)));
                datum.setI(mCursor.getString(mCursor.getColumnIndex(id)));
                datum.setP(mCursor.getString(mCursor.getColumnIndex(imagePath)));
                datum.setC(Integer.parseInt(mCursor.getString(mCursor.getColumnIndex(counter))));

            }
            mCursor.close();
            dataBaseAdapter.close();
            return datum;
        }
        /**
         * Loads every sender with its full message list, ordered by counter descending and then by
         * _id descending, so among senders with equal counter the one inserted later comes first.
         * Each sender triggers a separate getAllMessages query.
         */
        public static ArrayList<Datum> getAllSenders(Context context) {
            ArrayList<Datum> allSenders = new ArrayList<>();
            DataBaseAdapter dataBaseAdapter = new DataBaseAdapter(context);
            dataBaseAdapter.open();
            Cursor mCursor = db.query(TABLE_NAME, null, "", new String[]{}, null, null,counter+ " DESC ,"+_id+" DESC ",null );
            if (mCursor != null) {
                while (mCursor.moveToNext()) {
                    Datum data = new Datum();
                    data.setS(mCursor.getString(mCursor.getColumnIndex(sender)));
                    data.setI(mCursor.getString(mCursor.getColumnIndex(id)));
                    data.setP(mCursor.getString(mCursor.getColumnIndex(imagePath)));
                    data.setC(Integer.parseInt(mCursor.getString(mCursor.getColumnIndex(counter))));
                    // The senderId column is parsed to an int both for the message query and for
                    // the -1 check below.
                    int senderID=Integer.parseInt(mCursor.getString(mCursor.getColumnIndex(id)));
                    List<M> messages=Messsages.getAllMessages(senderID,context);
                    data.setM(messages);
                    // The admin conversation (id -1) is only listed when the admin channel is enabled
                    if (senderID==-1){
                        // An empty data list counts as disabled; otherwise only the first
                        // element's send_admin value decides, and it must equal "1".
                        if (SharedPerefrenceData.getAboutOBJ(context).getData().size()>0) {
                            if (SharedPerefrenceData.getAboutOBJ(context).getData().get(0).getSend_admin().equals("1")) {
                                allSenders.add(data);
                            }
                        }
                    }else {
                        allSenders.add(data);

                    }

                }
                mCursor.close();
            }
            dataBaseAdapter.close();
            return allSenders;
        }

        /**
         * Matches the senderId column; with foreign keys enabled by open(), that sender's messages
         * are deleted too through ON DELETE CASCADE. Returns the count of sender rows removed.
         */
        public static long deleteSenderById(int _idToBeDeleted, Context context) {
            long _id;
            DataBaseAdapter dataBaseAdapter = new DataBaseAdapter(context);
            dataBaseAdapter.open();
            _id = db.delete(TABLE_NAME, id + "=?", new String[]{String.valueOf(_idToBeDeleted)});
            dataBaseAdapter.close();
            return _id;
        }
        /**
         * The empty where clause deletes every sender, and through the cascade every message
         * linked to one.
         */
        public static long deleteSender(Context context) {
            long _id;
            DataBaseAdapter dataBaseAdapter = new DataBaseAdapter(context);
            dataBaseAdapter.open();
            _id = db.delete(TABLE_NAME, "", new String[]{});
            dataBaseAdapter.close();
            return _id;
        }




        /**
         * Rewrites the name, id, image path and counter of the row whose senderId equals
         * upadateRecordID, then passes the sender's messages to insertMSGS, which adds new ones
         * and skips msgIds already stored. The returned value is the update count only, not an
         * insert result.
         */
        public static long updateSender(Datum datum, String upadateRecordID , Context context) {
            long id ;
            DataBaseAdapter dataBaseAdapter = new DataBaseAdapter(context);
            dataBaseAdapter.open();
            ContentValues values = new ContentValues();
            values.put(sender, datum.getS());
            values.put(Senders.id, datum.getI());
            values.put(imagePath, datum.getP());
            values.put(counter, datum.getC());
            id = db.update(TABLE_NAME,values, Senders.id +" =? ", new String[]{String.valueOf(upadateRecordID)});
            // insertMSGS iterates this list, so datum must carry a non-null message list.
            Messsages.insertMSGS(datum.getM(),context,Integer.parseInt(datum.getI()));
            dataBaseAdapter.close();
            return id;
        }

        /**
         * Writes the same four columns as updateSender but leaves messages untouched; returns the
         * number of rows updated.
         */
        public static long updateSenderAsRead(Datum datum, String upadateRecordID , Context context) {
            long id ;
            DataBaseAdapter dataBaseAdapter = new DataBaseAdapter(context);
            dataBaseAdapter.open();
            ContentValues values = new ContentValues();
            values.put(sender, datum.getS());
            values.put(Senders.id, datum.getI());
            values.put(imagePath, datum.getP());
            values.put(counter, datum.getC());
            id = db.update(TABLE_NAME,values, Senders.id +" =? ", new String[]{String.valueOf(upadateRecordID)});
            dataBaseAdapter.close();
            return id;
        }

    }
}
