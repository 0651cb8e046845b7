/*
 * Binds received invitations to list rows, each showing a title, cover image, sender photo,
 * benison count and a benison button, plus an optional delete button. getView reuses rows through
 * a HolderTop kept as the view tag, and writes the row position onto the clickable views so the
 * three shared listeners can look the item up in list. A row tap opens InviBrowseActivity through
 * the parent activity. The benison button and the confirmed delete dialog each build a request
 * object and hand it, with the shared handler and the item, to NetworkingPop. changeList and
 * setIsDelete swap state and redraw.
 */
package com.rq.invitation.wedding.controller.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.rq.android.database.SharedDateBase;
import com.rq.android.localInfo.LocalInfo;
import com.rq.android.tool.AsyncImageLoader;
import com.rq.android.tool.BenisonUtil;
import com.rq.android.tool.NetworkingPop;
import com.rq.android.tool.Session;
import com.rq.invitation.wedding.controller.InviBrowseActivity;
import com.rq.invitation.wedding.controller.R;
import com.rq.invitation.wedding.controller.base.MyBaseAapter;
import com.rq.invitation.wedding.infc.BackgroundJob;
import com.rq.invitation.wedding.net.protocol.DeleReInvitationVo;
import com.rq.invitation.wedding.net.protocol.PutPlugInfoVo;
import com.rq.invitation.wedding.net.rep.Invitation;
import com.rq.invitation.wedding.net.rep.InvitationListInfo;

import java.util.List;

/**
 * 新接收邀请列表Adapter
 *
 */
public class ReceiveListInfoAdapter extends MyBaseAapter {

    Handler handler;
    Activity context;
    int userid;
    List<InvitationListInfo> list;
    boolean isDele;


    public ReceiveListInfoAdapter(Activity context, List<InvitationListInfo> list,
                                  Handler handler) {
        this.list = list;
        this.context = context;
        this.handler = handler;
        // The user id is read from the session once, at construction; if the attribute is missing,
        // the concatenation yields "null" and parseInt throws NumberFormatException.
        userid = Integer.parseInt("" + Session.getAttribute("userid"));
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Keeps the caller's list object instead of copying it, so later changes to that list show up
     * here after the next redraw.
     */
    public void changeList(List<InvitationListInfo> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }


    @Override
    public InvitationListInfo getItem(int position) {
        return list.get(position);
    }

    public List<InvitationListInfo> getList() {
        return list;
    }

    /**
     * 设置是否为删除条目模式
     *
     * @param isEdit
     */
    public void setIsDelete(boolean isEdit) {
        this.isDele = isEdit;
        this.notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderTop ht = null;
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.receive_top_listitem, null);

            ht = new HolderTop();
            ht.topRela = convertView.findViewById(R.id.receive_rela);
            ht.topBtn = (Button) convertView.findViewById(R.id.receive_benisons);
            ht.centreImg = (ImageView) convertView.findViewById(R.id.receive_top_imageview);
            ht.topPhoto = (ImageView) convertView.findViewById(R.id.receive_small_photo);
            ht.topName = (TextView) convertView.findViewById(R.id.receive_top_name);
            ht.delete = (ImageButton) convertView.findViewById(R.id.delete_inv_btn);
            ht.topBenison = (TextView) convertView.findViewById(R.id.receive_text);
            convertView.setTag(ht);
        } else {
            ht = (HolderTop) convertView.getTag();
        }
        InvitationListInfo info = getItem(position);
        ht.topName.setText(info.getTitle());
        // Rows are recycled, so the position tag must be rewritten on every bind; otherwise a tap
        // would act on whichever item the view showed before.
        ht.topRela.setTag(Integer.valueOf(position));
        ht.topRela.setOnClickListener(onClickListener);
        ht.centreImg.setTag(info.getSmallCover());
        ht.delete.setVisibility(isDele ? View.VISIBLE : View.GONE);
        ht.delete.setTag(Integer.valueOf(position));
        // Counts above 999 are capped for display, so 1500 shows as "999", while 999 itself shows
        // unchanged.
        int benisons = Session.getBenison(info.getInvitationId());
        if (benisons > 999) {
            ht.topBenison.setText("999");
        } else {
            ht.topBenison.setText("" + benisons);
        }
        // An empty header shows the default drawable and clears the photo view's image and tag.
        if (TextUtils.isEmpty(info.getHeader())) {
            ht.topPhoto.setTag(null);
            ht.topPhoto.setImageDrawable(null);
            ht.topPhoto.setBackgroundResource(R.drawable.default_big);
        } else {
            ht.topPhoto.setTag(info.getHeader());
        }


        AsyncImageLoader.getAsyncImageLoader().addLoadImage(ht.centreImg, info.getSmallCover(),
                LocalInfo.PICTURE, true, Bitmap.CompressFormat.PNG, 0, false, 2);
        AsyncImageLoader.getAsyncImageLoader().addLoadImage(ht.topPhoto, info.getHeader(),
                LocalInfo.HEADIMGDIR, true, Bitmap.CompressFormat.PNG, 0,
                false, 2);

        // The pressed state is stored per user under "like_inv" plus the invitation id. When it is
        // set, the listener is removed so the request can't be sent again, and the drawable lookup
        // gets true instead of false.
        boolean isTouch = SharedDateBase.loadBoolByUserId(String.valueOf(userid), "like_inv" + info.getInvitationId());
        if (!isTouch) {
            ht.topBtn.setTag(Integer.valueOf(position));
            ht.topBtn.setOnClickListener(onBtnClickListener);
            ht.topBtn.setBackgroundResource(BenisonUtil.getBigBensionDrawble(info.getBenisons(), false));
        } else {
            ht.topBtn.setOnClickListener(null);
            ht.topBtn.setBackgroundResource(BenisonUtil.getBigBensionDrawble(info.getBenisons(), true));
        }
        ht.delete.setTag(Integer.valueOf(position));
        // The delete button gets its listener on every bind; setIsDelete only switches whether it
        // is visible.
        ht.delete.setOnClickListener(onDelClickListener);
        return convertView;
    }

    class HolderTop {
        View topRela;
        ImageView centreImg;
        ImageView topPhoto;
        TextView topName;
        Button topBtn;
        TextView topBenison;
        ImageButton delete;
    }


    /**
     * Only the cover and id are copied into the Invitation sent to the browser. Both the intent
     * and startActivity use context.getParent(), so this adapter needs an activity embedded in a
     * parent, because getParent() is null otherwise.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer pos = (Integer) v.getTag();
            InvitationListInfo info = list.get(pos);
            Invitation invitation = new Invitation();
            invitation.smallCover = info.getSmallCover();
            invitation.invitationId = info.getInvitationId();
            Intent intent = new Intent(context.getParent(), InviBrowseActivity.class);
            intent.putExtra("extra_invitation", invitation);
            intent.putExtra("extra_mode", 2);
            context.getParent().startActivity(intent);
        }
    };


    /**
     * Nothing is sent until the positive button is pressed; the negative button just cancels the
     * dialog. The item captured as final is passed to NetworkingPop together with the delete
     * command.
     */
    View.OnClickListener onDelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer pos = (Integer) v.getTag();
            final InvitationListInfo info = list.get(pos);
            AlertDialog dialog = new AlertDialog.Builder(context.getParent()).setMessage("确定要删除吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DeleReInvitationVo cmd = new DeleReInvitationVo();
                    cmd.reqUserId = userid;
                    cmd.reqInvitationId = info.getInvitationId();
                    new NetworkingPop(context, handler, cmd.getCmd(), cmd, false, info);
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }).create();
            dialog.show();
        }
    };


    /**
     * Sends a plug request of type 4 with answer 0 and empty notes for the tapped item. This
     * listener does not write the "like_inv" flag that getView checks.
     */
    View.OnClickListener onBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer pos = (Integer) v.getTag();
            InvitationListInfo info = list.get(pos);
            PutPlugInfoVo putPlugInfoVo = new PutPlugInfoVo();
            putPlugInfoVo.reqUserId = userid;
            putPlugInfoVo.reqInvitationId = info.getInvitationId();
            putPlugInfoVo.reqPlugType = 4;
            putPlugInfoVo.reqAnswer = 0;
            putPlugInfoVo.reqNotes = "";
            new NetworkingPop(context, handler, putPlugInfoVo.getCmd(), putPlugInfoVo, false, info);
        }
    };

    /**
     * Shows a modal progress dialog on the UI thread, then runs BackgroundJob on a new thread,
     * giving it the dialog, the work runnable, the result runnable and the shared handler.
     */
    protected void showProgressDialog(String msg, Runnable r1,
                                      Runnable resultRunnable) {
        ProgressDialog progressDialog = ProgressDialog.show(context, null, msg);
        new Thread(new BackgroundJob(progressDialog, r1, resultRunnable,
                handler)).start();
    }
}
