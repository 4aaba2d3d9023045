/*
 * Shows friend invitation messages, each row with a name, an avatar, the reason and a status
 * button. Tapping the button asks the presenter to answer the invitation with its token, and the
 * presenter reports back through inviteResult. On code "1" that method stores the agreed status,
 * sends a command message to the inviter, updates the item in memory and redraws. Tapping anywhere
 * else on the row opens the user info screen for the sender.
 */
package com.lordefen.hongmu.chat.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.ViewStates;
import com.lordefen.hongmu.beans.InviteMessage;
import com.lordefen.hongmu.chat.model.InviteMessageDao;
import com.lordefen.hongmu.chat.presenter.NewFriendMagPresenter;
import com.lordefen.hongmu.chat.presenter.NewFriendMsgImpl;
import com.lordefen.hongmu.chat.view.activity.UserInfoActivity;
import com.lordefen.hongmu.chat.view.iview.INewFriendMsg;
import com.lordefen.hongmu.tools.SendMessageTool;

import java.util.List;

public class NewFriendsMsgAdapter extends ArrayAdapter<InviteMessage> implements INewFriendMsg {
    private Context context;
    private InviteMessageDao messgeDao;
    /**
     * Holds the status button of the row bound most recently; each getView call replaces it.
     */
    Button btn_status;
    /**
     * Built with this adapter as its view, so answers come back through inviteResult.
     */
    private NewFriendMagPresenter presenter = new NewFriendMsgImpl(this);

    public NewFriendsMsgAdapter(Context context, int textViewResourceId,
                                List<InviteMessage> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        // Used by inviteResult to store the new status.
        messgeDao = new InviteMessageDao(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.chat_new_friends_row_invite_msg, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.img_new_friend_msg_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.tv_new_friend_msg_name);
            holder.reason = (TextView) convertView.findViewById(R.id.tv_new_friend_msg_reason);
            holder.status = (Button) convertView.findViewById(R.id.btn_new_friend_statue);
            // The button style is applied only when a row is first inflated, not when it is
            // reused.
            ViewStates.btnLittleStates(holder.status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final InviteMessage msg = getItem(position);
        btn_status = holder.status;
        if (msg != null) {
            // The name is set only when the sender is non-empty; otherwise a reused row keeps the
            // text it had.
            if (!TextUtils.isEmpty(msg.getFrom())) {
                holder.name.setText(msg.getGroupName());
            }
            if (!TextUtils.isEmpty(msg.getGroupInviter()))
                Glide.with(context).load(msg.getGroupInviter()).into(holder.avatar);
            holder.reason.setText(msg.getReason());
            // Waiting invitations get an enabled button, and agreed ones get a disabled grey on
            // white one. Any other status leaves the button as the view already had it.
            if (msg.getStatus() == InviteMessage.InviteMesageStatus.BEINVITEED) {
                holder.status.setText(context.getString(R.string.agree));
                holder.status.setEnabled(true);
            } else if (msg.getStatus() == InviteMessage.InviteMesageStatus.AGREED) {
                holder.status.setText(context.getString(R.string.agreed));
                holder.status.setTextColor(context.getResources().getColor(R.color.second_font_color));
                holder.status.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.status.setEnabled(false);
            }
            // Listeners are bound again on every call so they capture this row's message.
            holder.status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.inviteResult(msg.getInviteToken(), msg);
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sender id is passed together with the fixed scene "hxid" and type
                    // "addFriend", plus the message id.
                    context.startActivity(new Intent(context, UserInfoActivity.class)
                            .putExtra("userId", msg.getFrom())
                            .putExtra("scene", "hxid")
                            .putExtra("type", "addFriend")
                            .putExtra("msgId", msg.getId()));
                }
            });
        }
        return convertView;
    }

    @Override
    public void inviteResult(String code, String msg, InviteMessage invitationInfo) {
        if (code.equals("1")) {
            ContentValues values = new ContentValues();
            // A scratch InviteMessage serves only to get the AGREED status, which is stored as its
            // enum ordinal.
            InviteMessage msgs = new InviteMessage();
            msgs.setStatus(InviteMessage.InviteMesageStatus.AGREED);
            values.put("status", msgs.getStatus().ordinal());
            // Stores the four-character string "null", not an SQL NULL.
            values.put("inviteToken", "null");
            SendMessageTool.sendCmdNewFriendAcceptMessage(invitationInfo.getFrom());
            messgeDao.updateMessage(invitationInfo.getId(), values);
            // The item in memory is changed as well, so the redraw shows "agreed" without
            // reloading from the database.
            invitationInfo.setStatus(InviteMessage.InviteMesageStatus.AGREED);
            notifyDataSetChanged();
        } else {
            // Any other code only shows the server message; nothing is stored or sent.
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }

    }

    private static class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView reason;
        Button status;
    }

}
