package ru.brinefen.simple_ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The adapter keeps a reference to the caller's list rather than a copy, and the listeners change
 * the keep field of its elements in place.
 */
public class MessageListAdapter extends RecyclerView.Adapter {

        /**
         * These are the only two view types; getItemViewType returns nothing else, so the null
         * branch in onCreateViewHolder is not reached.
         */
        private static final int VIEW_TYPE_MESSAGE_SENT = 1;
        private static final int VIEW_TYPE_MESSAGE_RECEIVED = 2;

        private Context mContext;
        private List<Message> mMessageList;

        public MessageListAdapter(Context context, List<Message> messageList) {
            mContext = context;
            mMessageList = messageList;
        }

        @Override
        public int getItemCount() {
            return mMessageList.size();
        }

        @Override
        public int getItemViewType(int position) {
            Message message = (Message) mMessageList.get(position);

            // Any direction other than 1 is laid out as received.
            if (message.direction==1  ) {
                // If the current user is the sender of the message
                return VIEW_TYPE_MESSAGE_SENT;
            } else {
                // If some other user sent the message
                return VIEW_TYPE_MESSAGE_RECEIVED;
            }
        }

        // Инфлейт макета и возвращает holder
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The type comes from getItemViewType, so each branch pairs a layout with the holder
            // that expects that layout's view ids.
            View view;

            if (viewType == VIEW_TYPE_MESSAGE_SENT) {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_message_sent, parent, false);
                return new SentMessageHolder(view);
            } else if (viewType == VIEW_TYPE_MESSAGE_RECEIVED) {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_message_received, parent, false);
                return new ReceivedMessageHolder(view);
            }

            return null;
        }

        // Передача сообщения в bind() соответствующего holder и назначение обработчиков кнопок
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int itemn) {

            // The listeners capture itemn, the position at bind time, and re-read the list when
            // clicked; if items are inserted or removed without a rebind, a click acts on whatever
            // message now sits at that index.
            final Message message = (Message) mMessageList.get(itemn);
            // Commit marks the message kept and redraws the row so the buttons vanish at once,
            // then creates the task only if the text still has all three markers; without them,
            // only the in-memory keep flag changes.
            final View.OnClickListener button2Listener = new View.OnClickListener() {
                public void onClick(View v) {

                    final String message_text = mMessageList.get(itemn).message;
                    final String sender = mMessageList.get(itemn).sender;

                    mMessageList.get(itemn).keep=true;
                    notifyItemChanged(itemn);

                    String text = mMessageList.get(itemn).message;

                    if (text.contains("{") && text.contains("}") && text.contains("|")) {
                        // The title is the text before the first {; for example "Count
                        // stock{...|...}" gives "Count stock".
                        String task_title = text.substring(0, text.indexOf("{"));

                        create_task(task_title, mMessageList.get(itemn).message,
                                mMessageList.get(itemn).sql_id,mMessageList.get(itemn).data,
                                mMessageList.get(itemn).action, mMessageList.get(itemn).serv_id );
                    }
                }
            };

            // Cancel stores sent=0 and keep=-1 for the chat row, while the in-memory flag becomes
            // true so the row hides its buttons; the database thus holds -1 after a cancel and 1
            // after a commit.
            final View.OnClickListener button3Listener = new View.OnClickListener() {
                public void onClick(View v) {

                    final String message_text = mMessageList.get(itemn).message;
                    final String sender = mMessageList.get(itemn).sender;

                    ContentValues cv = new ContentValues();
                    cv.put("sent", 0);
                    cv.put("keep",-1);
                    mMessageList.get(itemn).keep=true;
                    notifyItemChanged(itemn);
                    SQLiteDatabase db = MainActivity.dbHelper.getWritableDatabase();
                    // The database update runs on the UI thread; only the upload that follows goes
                    // to a background thread.
                    db.update("chat", cv, "id=" + mMessageList.get(itemn).sql_id, null);

                    // отправка
                    new Thread() {
                        @Override
                        public void run() {
                            ChatFragment.sendChatToPostgre();
                        }
                    }.start();

                    Toast toast = Toast.makeText(mContext, mContext.getResources().getString(R.string.task_cancel), Toast.LENGTH_SHORT);
                    toast.show();
                }
            };

            // Passes the message's action as ProcessName; jhashmap is added only when data is
            // non-null, so otherwise the activity receives no such extra.
            final View.OnClickListener openProcListener = new View.OnClickListener() {
                public void onClick(View v) {

                    Intent intent = new Intent(v.getContext(), ProcessActivity.class);
                    Bundle b = new Bundle();
                    String name = mMessageList.get(itemn).action;
                    b.putString("ProcessName", name);
                    if(mMessageList.get(itemn).data!=null) {
                        b.putString("jhashmap", mMessageList.get(itemn).data);
                    }
                    intent.putExtras(b);
                    v.getContext().startActivity(intent);
                }
            };

            // Only received rows make the text and the action label tappable to open a process;
            // sent rows get only the two task buttons.
            switch (holder.getItemViewType()) {
                case VIEW_TYPE_MESSAGE_SENT:
                    ((SentMessageHolder) holder).bind(message);
                    ((SentMessageHolder) holder).button2.setOnClickListener(button2Listener);
                    ((SentMessageHolder) holder).button3.setOnClickListener(button3Listener);
                    break;
                case VIEW_TYPE_MESSAGE_RECEIVED:
                    ((ReceivedMessageHolder) holder).bind(message);
                    ((ReceivedMessageHolder) holder).button2.setOnClickListener(button2Listener);
                    ((ReceivedMessageHolder) holder).button3.setOnClickListener(button3Listener);
                    ((ReceivedMessageHolder) holder).messageText.setOnClickListener(openProcListener);
                    ((ReceivedMessageHolder) holder).action.setOnClickListener(openProcListener);
            }

        }

        private void create_task( String title,  String status, long chat_id, String data, String action,
                                  Long serv_id)
        {
            SQLiteDatabase db = MainActivity.dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("title", title);
            cv.put("status", status.substring(status.indexOf("{")));
            cv.put("data", data);
            cv.put("faction", action);
            cv.put("chat_serv_id",serv_id);
            cv.put("destination", MainActivity.CloudOwner);
            cv.put("sender", MainActivity.CloudOwner);
            cv.put("serv_id", -1);
            cv.put("done", 0);
            cv.put("sent", 0);
            // вставляем запись и получаем ее ID
            final long rowID = db.insert("todo", "", cv);

            // отправка
            new Thread() {
                @Override
                public void run() {
                    ToDoFragment.sendTodoToPostgre();
                }
            }.start();

            cv = new ContentValues();
            cv.put("sent", 0);
            cv.put("keep",1);
            db.update("chat", cv, "id=" + String.valueOf(chat_id), null);

            // отправка
            new Thread() {
                @Override
                public void run() {
                    ChatFragment.sendChatToPostgre();
                }
            }.start();

            // The toast appears as soon as both uploads have been started, not after they finish.
            Toast toast = Toast.makeText(mContext, mContext.getResources().getString(R.string.task_commit), Toast.LENGTH_SHORT);
            toast.show();

        }

        /**
         * Holds the views of one sent row; button2 and button3 are fields so that onBindViewHolder
         * can attach the listeners to them.
         */
        private class SentMessageHolder extends RecyclerView.ViewHolder {
            View cv;
            Button button2, button3;

            TextView messageText, timeText;
            ImageView Picture;

            SentMessageHolder(View itemView) {
                super(itemView);
                cv = itemView;

                button2 = (Button) itemView.findViewById(R.id.button2);
                button3 = (Button) itemView.findViewById(R.id.button3);

                messageText = (TextView) itemView.findViewById(R.id.text_message_body);
                timeText = (TextView) itemView.findViewById(R.id.text_message_time);

                Picture = (ImageView) itemView.findViewById(R.id.picture_sent);
            }

            void bind(Message message) {

                // cv is re-pointed to the whole_container child on each bind, and that view's
                // alpha, not the row root's, shows the send state.
                cv = itemView.findViewById(R.id.whole_container);

                String text = message.message;

                // Once kept or declined, the buttons hide and the text background drops to alpha
                // 75 of 255. Each row dims its own copy of the background, and only while it shows
                // a kept task.
                messageText.getBackground().mutate().setAlpha(255);
                // Same task-marker test as the commit listener. message.keep is unboxed, so a task
                // message whose keep is null throws NullPointerException here.
                if (text.contains("{") && text.contains("}") && text.contains("|")) {
                    text = text.substring(0, text.indexOf("{"));

                    if(!message.keep) {
                        button2.setVisibility(View.VISIBLE);
                        button3.setVisibility(View.VISIBLE);
                    } else {
                        messageText.getBackground().setAlpha(75);
                        button2.setVisibility(View.GONE);
                        button3.setVisibility(View.GONE);
                    }
                } else {
                    button2.setVisibility(View.GONE);
                    button3.setVisibility(View.GONE);
                }

                // Форматированное сообщение, текст и время
                if (message.message.length() > 0) {
                    // The full message length decides visibility here, so a task message that
                    // starts with { stays visible with empty text.
                    messageText.setVisibility(View.VISIBLE);
                    messageText.setText(text);
                } else {
                    messageText.setVisibility(View.GONE);
                }

                timeText.setText(message.createdAt);
                // sent is unboxed; a message not yet sent is drawn at half opacity.
                if(!message.sent) {
                    cv.setAlpha(0.5f);
                } else {
                    cv.setAlpha(1f);
                }

                TextView nameText = (TextView) itemView.findViewById(R.id.text_message_name);

                // With a null sender, the name view keeps whatever text it already had, including
                // text from a recycled row.
                if (message.sender != null) {
                    nameText.setText(message.sender);
                }

                // Указанное изображение
                // Если картинка не задана, то и спрятать картинку
                // Если строка картинки не пустая, то открыть и присвоить картинку
                if(message.Picture == null) {
                    Picture.setVisibility(View.GONE);
                } else {
                    if(message.Picture.length()>0) {
                        // Picture holds base64 image bytes. A string that is not valid base64
                        // makes Base64.decode throw IllegalArgumentException, and bytes that are
                        // not an image give a null bitmap, which leaves the view empty.
                        byte[] decodedString = Base64.decode(message.Picture, Base64.DEFAULT);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                        Picture.setVisibility(View.VISIBLE);
                        Picture.setImageBitmap(decodedByte);
                    } else {
                        Picture.setVisibility(View.GONE);
                    }
                }


            }
        }


        /**
         * Holds the views of one received row, which adds an action label and a profile image to
         * the views of the sent layout.
         */
        private class ReceivedMessageHolder extends RecyclerView.ViewHolder {
            View cv;
            Button button2, button3;
            TextView messageText, action, timeText, nameText;
            ImageView profileImage;
            ImageView Picture;

            ReceivedMessageHolder(View itemView) {
                super(itemView);

                cv = itemView;
                button2 = (Button) itemView.findViewById(R.id.button2);
                button3 = (Button) itemView.findViewById(R.id.button3);

                messageText = (TextView) itemView.findViewById(R.id.text_message_body);

                action = (TextView) itemView.findViewById(R.id.action);

                timeText = (TextView) itemView.findViewById(R.id.text_message_time);
                nameText = (TextView) itemView.findViewById(R.id.text_message_name);
                profileImage =  (ImageView) itemView.findViewById(R.id.image_message_profile);
                Picture = (ImageView) itemView.findViewById(R.id.picture_resieved);
            }

            void bind(Message message) {

                String text = message.message;

                // Each row dims its own copy of the backgrounds, and only while it shows a kept task.
                messageText.getBackground().mutate().setAlpha(255);
                // For a kept task, the action label is dimmed together with the text.
                action.getBackground().mutate().setAlpha(255);
                if (text.contains("{") && text.contains("}") && text.contains("|")) {
                    text = text.substring(0, text.indexOf("{"));

                    if(!message.keep) {
                        button2.setVisibility(View.VISIBLE);
                        button3.setVisibility(View.VISIBLE);
                    } else {
                        button2.setVisibility(View.GONE);
                        button3.setVisibility(View.GONE);

                        messageText.getBackground().setAlpha(75);
                        action.getBackground().setAlpha(75);

                    }
                } else {
                    button2.setVisibility(View.GONE);
                    button3.setVisibility(View.GONE);
                }

                // Форматированное сообщение, текст и время
                if (text.length() > 0) {
                    // Here the trimmed text decides visibility, so a message that starts with {
                    // hides the text view entirely.
                    messageText.setVisibility(View.VISIBLE);
                    messageText.setText(text);
                } else {
                    messageText.setVisibility(View.GONE);
                }

                timeText.setText(message.createdAt);

                // Unlike the sent row, the name is set even when sender is null, which leaves the
                // view empty.
                nameText.setText(message.sender);

                // This is the same view as the action field, looked up again.
                TextView actionText = (TextView)  itemView.findViewById(R.id.action);
                if(message.action == null) {
                    actionText.setVisibility(View.GONE);
                } else {
                    // The label hides for an empty action and for the literal string "null", as
                    // well as for a null reference.
                    if(message.action.length()==0 || message.action.equals("null")) {
                        actionText.setVisibility(View.GONE);
                    } else {
                        actionText.setText(message.action);
                        actionText.setVisibility(View.VISIBLE);
                    }
                }

                if(message.Picture == null) {
                    Picture.setVisibility(View.GONE);
                } else {
                    if(message.Picture.length()>0) {
                        byte[] decodedString = Base64.decode(message.Picture, Base64.DEFAULT);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                        Picture.setVisibility(View.VISIBLE);
                        Picture.setImageBitmap(decodedByte);
                    } else {
                        Picture.setVisibility(View.GONE);
                    }
                }


            }
        }


}
