/*
 * Shows a red-packet message row with a direction-specific layout, tip text and the title taken
 * from the message's ext map. On setup it also updates the send-status views or sends a read
 * receipt. A tap shows a loading dialog and asks the presenter to validate the packet id. The
 * presenter answers through validatePacket, which closes the dialog and either opens the packet
 * screen or shows the result as a toast.
 */
package com.lordefen.hongmu.ease.widget.chatrow;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.red_packet.activity.OpenRedPacketActivity;
import com.lordefen.hongmu.red_packet.presenter.IRedPacketView;
import com.lordefen.hongmu.red_packet.presenter.RedPacketImpl;
import com.lordefen.hongmu.red_packet.presenter.RedPacketPresenter;
import com.lordefen.hongmu.widget.LoadingDialog;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

public class EaseChatRowRedPacket extends EaseChatRow implements IRedPacketView {

    String red_title;
    TextView tv_title,tv_tip;

    /**
     * Built with this row as its view, so validation results come back through validatePacket on
     * this object.
     */
    RedPacketPresenter presenter = new RedPacketImpl(this);

    public EaseChatRowRedPacket(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                R.layout.ease_row_received_red_packet : R.layout.ease_row_send_red_packet, this);
    }

    @Override
    protected void onFindViewById() {
        tv_title = (TextView) findViewById(R.id.tv_red_packet_title);
        tv_tip = (TextView) findViewById(R.id.tv_red_packet_tip);
    }

    /**
     * Notifies the whole adapter, so every visible row is rebound, not only this one.
     */
    @Override
    protected void onUpdateView() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSetUpView() {
        String tip = (message.direct() == EMMessage.Direct.RECEIVE?getResources().getString(R.string.receive_red_packet)
                :getResources().getString(R.string.send_red_packet));
        tv_tip.setText(tip);
        // The title is read from the ext map under the key message and must be a String there.
        red_title = (String) message.ext().get("message");
        tv_title.setText(red_title);
        handleTextMessage();

    }



    @Override
    protected void onBubbleClick() {
        String packageId = message.getStringAttribute("packet_id", null);
        // run() is called directly, so the dialog is shown on the calling thread before the
        // validation request starts.
        new Runnable() {
            @Override
            public void run() {
                LoadingDialog.show(context, context.getString(R.string.loading_message));
            }
        }.run();
        presenter.validatePacket(packageId);
        //收到的消息
        if (message.getChatType() == EMMessage.ChatType.Chat) {
            if (message.direct() == EMMessage.Direct.RECEIVE) {

            }
        }

    }

    /**
     * 消息回调
     */
    protected void handleTextMessage() {
        // For sent messages, the progress bar shows only while INPROGRESS, and the status icon
        // shows for CREATE and FAIL. Both are hidden on SUCCESS.
        if (message.direct() == EMMessage.Direct.SEND) {
            setMessageSendCallback();
            switch (message.status()) {
                case CREATE:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                case SUCCESS:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.GONE);
                    break;
                case FAIL:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                case INPROGRESS:
                    progressBar.setVisibility(View.VISIBLE);
                    statusView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } else {
            // 目前只支持单聊收据
            if (!message.isAcked() && message.getChatType() == EMMessage.ChatType.Chat) {
                // A read receipt is sent only for one-to-one messages not yet acked. Failures are
                // printed and not retried.
                try {
                    EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void validatePacket(String flag, String result) {
        // The dialog is closed for every flag. Flag 1 opens OpenRedPacketActivity with the result
        // and the message, flag 0 toasts the result, and any other flag only closes the dialog.
        LoadingDialog.dismiss(context);
        if (flag.equals("1")) {
            Intent intent = new Intent(getContext(), OpenRedPacketActivity.class);
            intent.putExtra("status", result);
            intent.putExtra("msg",message);
            getContext().startActivity(intent);
        } else if (flag.equals("0")) {
            Toast.makeText(context, result,  Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void sendPacket(String flag, String result) {

    }

    @Override
    public void receivePacket(String flag, String result) {

    }

    @Override
    public void quaryPacket(String flag, String result) {

    }
}
