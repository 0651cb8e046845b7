/*
 * Shows a paged list of popular wedding invitations, pulled from the server with NetworkingPop
 * requests whose answers come back to one Handler by message code. getLobbyList fetches the next
 * page and reshList refetches page 1. Each of them sets mUpdateList to the callback that will
 * apply the response: mLoadMoreList appends and mRefreshList replaces. mListPending blocks
 * overlapping list requests. A pull-to-refresh that arrives meanwhile is queued in mRefreshQueued
 * and sent once the handler has settled the pending request. Every successful list response also
 * triggers a user-info request, whose fields are cached in SharedDateBase and Session.
 */
package com.rq.invitation.wedding.controller;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rq.android.database.SharedDateBase;
import com.rq.android.tool.NetworkingPop;
import com.rq.android.tool.Session;
import com.rq.android.tool.Util;
import com.rq.invitation.wedding.controller.base.PublicActivity;
import com.rq.invitation.wedding.controller.view.LobbyListInfoAdapter;
import com.rq.invitation.wedding.controller.view.XxListView;
import com.rq.invitation.wedding.infc.UpdateList;
import com.rq.invitation.wedding.net.protocol.GetInvitationListVo;
import com.rq.invitation.wedding.net.protocol.GetUserInfoVo;
import com.rq.invitation.wedding.net.protocol.PutPlugInfoVo;
import com.rq.invitation.wedding.net.rep.InvitationListInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class LobbyListActivity extends PublicActivity implements
        XxListView.IXListViewListener {

    public static final String TAG = "LobbyListActivity";

    private XxListView lobbyListView;
    private LobbyListInfoAdapter lobbyAdapter;

    /**
     * The list object the adapter receives in init. Load-more appends to it, and refresh either
     * refills it in place or replaces it.
     */
    private List<InvitationListInfo> lobbyList;
    /**
     * Next page to request, keyed by tab flag; only the LOBBY_LIST key is ever put, starting at 1.
     */
    private HashMap<Integer, Integer> pagesMap;
    private ArrayList<Enty> listString;

    public static final int LOBBY_LIST = 0;
    private int mCurrentFlag = LOBBY_LIST;

    private ImageView imageView;
    private TextView textView;

    private int ROWS = 10;
    /**
     * Chosen by whichever list request was sent last, so a 1201 response is applied as an append
     * or as a replace to match that request.
     */
    private UpdateList mUpdateList;
    /**
     * True from sending a list request until the handler gets message 0 or 1201; other codes leave
     * it set.
     */
    private boolean mListPending;
    private boolean mRefreshQueued;

    /**
     * Appends one page from the shared response in NetworkingPop.tools and caches each
     * invitation's blessing count in Session.
     */
    private UpdateList mLoadMoreList = new UpdateList() {
        @Override
        public void updateList() {
            List<InvitationListInfo> resList;
            List<InvitationListInfo> tempList = null;

            tempList = new ArrayList<InvitationListInfo>();
            resList = NetworkingPop.tools.getInvitationListVo.resNvitationList;
            int resPage = NetworkingPop.tools.getInvitationListVo.resTotalpage;
            int page = pagesMap.get(mCurrentFlag);
            // The counter moves on while it is at most the server's total. For example, page 1 of
            // 3 becomes 2, and page 4 of 3 stays 4. It advances even when the page comes back
            // empty.
            if (page <= resPage) {
                page = page + 1;
                pagesMap.put(mCurrentFlag, page);
            }

            if (resList != null) {
                for (InvitationListInfo userInvition : resList) {
                    Session.setBenison(userInvition.getInvitationId(),
                            userInvition.getBenisons());
                }
                tempList.addAll(resList);
            }

            // An empty page only hides the footer, and the list stays as it was.
            if (resList == null || resList.size() == 0) {
                lobbyListView.setFooterVisibility(false);
            } else {
                lobbyList.addAll(tempList);
                lobbyAdapter.notifyDataSetChanged();
                lobbyListView.setFooterVisibility(false);
            }
        }
    };
    /**
     * Applies a fresh page 1 and shows a toast only when the response holds items.
     */
    private UpdateList mRefreshList = new UpdateList() {
        @Override
        public void updateList() {
            List<InvitationListInfo> resList;
            List<InvitationListInfo> tempList;

            resList = NetworkingPop.tools.getInvitationListVo.resNvitationList;
            tempList = new ArrayList<InvitationListInfo>();

            // Only with no flag, or a flag equal to 0, is lobbyList refilled in place. Any other
            // value, such as the tab flag of another tab, hands the adapter a new list, which
            // load-more then appends to.
            if (Session.getAttribute("currentflag") == null) {
                tempList = lobbyList;
            } else {
                if (Session.getAttribute("currentflag").equals(
                        0)) {
                    tempList = lobbyList;
                }
            }
            lobbyList = tempList;
            if (resList != null && resList.size() > 0) {
                for (InvitationListInfo userInvition : resList) {
                    Session.setBenison(userInvition.getInvitationId(),
                            userInvition.getBenisons());
                }
                // Page 1 was just loaded, so the next load-more asks for page 2. An empty response
                // leaves the counter untouched.
                pagesMap.put(mCurrentFlag, 2);
                // When tempList is lobbyList, clearing and refilling swaps the contents inside the
                // very list the adapter already holds.
                tempList.clear();
                tempList.addAll(resList);
                lobbyAdapter.changeList(tempList);

                PopToastShort("刷新完成!");
            } else {
                // On an empty response the adapter gets either lobbyList with its old contents or
                // a new empty list, depending on the flag check above.
                lobbyAdapter.changeList(tempList);
            }
        }
    };

    @Override
    public void onCreate() {
        setContentView(R.layout.lobbylist);
        super.onCreate();
        // initHandler must come before init, because init passes mHandler to the adapter.
        // getLobbyList needs the pagesMap that init creates.
        initHandler();
        init();
        getLobbyList();
    }

    @Override
    protected void onResume() {
        showNotif();
        // Reloads userid before the list is redrawn, so requests sent after a login use the stored
        // id.
        onloadFunc();
        super.onResume();
    }

    public void init() {
        isOpenMessageIcon = true;
        lobbyList = new ArrayList<InvitationListInfo>();
        lobbyListView = (XxListView) findViewById(R.id.xListView);
        textView = (TextView) findViewById(R.id.lobbylist_text);
        imageView = (ImageView) findViewById(R.id.lobbylist_network_img);
        lobbyListView.setPullLoadEnable(true);
        lobbyListView.setXListViewListener(this);
        pagesMap = new HashMap<Integer, Integer>();
        pagesMap.put(LOBBY_LIST, 1);
        mCurrentFlag = LOBBY_LIST;
        lobbyAdapter = new LobbyListInfoAdapter(this, lobbyList, mHandler);
        lobbyListView.setAdapter(lobbyAdapter);
        lobbyAdapter.notifyDataSetChanged();
        listString = new ArrayList<Enty>();
        Random random = new Random();
        for (int i = 0; i < lobbyList.size(); i++) {
            listString.add(new Enty(random.nextInt(3)));
        }
        setLeftBtnFunction(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (Util.isGuestWithoutName()) {
                    Session.setAttribute("currentflag",
                            SETTING_CODE);
                    startActivity(new Intent(LobbyListActivity.this,
                            LoginActivity.class));
                } else {
                    startActivity(new Intent(LobbyListActivity.this,
                            SettingActivity.class));
                }
            }
        });
        setMainTitleName("热门婚礼");
        setCentreImagVisibilty(false);
        setRightTitleVisibility(false);
        setLeftImg(R.drawable.main_title_selector);
        setLeftTitleText("设置");

    }

    public void initHandler() {
        mHandler = null;
        // Dispatches the network callbacks by msg.what: 0 for failure, 1201 for the invitation
        // list, 1218 for a blessing result and 1104 for user info.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A failure shows the offline image and text and releases the pending flag, so
                // load-more and refresh can try again.
                if (msg.what == 0) {
                    imageView.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.VISIBLE);
                    PopToastShortRapid("网络加载失败,请检查网络,重新尝试");
                    lobbyListView.setFooterVisibility(false);
                    mListPending = false;
                } else if (msg.what == 1201) {
                    mListPending = false;
                    // The placeholder is hidden only when there is a callback to apply the list.
                    // The user-info request goes out either way.
                    if (mUpdateList != null) {
                        imageView.setVisibility(View.GONE);
                        textView.setVisibility(View.GONE);
                        mUpdateList.updateList();
                    }
                    GetUserInfo();
                } else if (msg.what == 1218) {
                    PutPlugInfoVo resVo = NetworkingPop.tools.putPlugInfoVo;
                    // msg.obj carries the blessed invitation. The count goes up both in the
                    // Session cache and on the object, so the Session cache goes from 5 to 6 while
                    // the object gains one. A per-user "like_inv"+id flag is saved as well.
                    if (resVo.resStatus == 0) {
                        PopToastShortRapid("祝福成功");
                        InvitationListInfo userInvitation = (InvitationListInfo) msg.obj;
                        int benison = Session.getBenison(userInvitation
                                .getInvitationId());
                        Session.setBenison(userInvitation.getInvitationId(),
                                ++benison);
                        SharedDateBase.saveSPByUserId(userid, "like_inv"
                                + userInvitation.getInvitationId(), true);
                        userInvitation.setBenisons(userInvitation.getBenisons() + 1);
                        lobbyAdapter.notifyDataSetChanged();
                    } else {
                        PopToastShortRapid("祝福没有成功哟");
                    }
                } else if (msg.what == 1104) {
                    GetUserInfoVo personel = NetworkingPop.tools.getUserInfoVo;
                    // A registered type of -1 stores empty username and mobile instead of the
                    // server's values.
                    if (personel.resRegisteredType != -1) {
                        SharedDateBase.saveStrDB("username", personel.resUserName);
                        SharedDateBase.saveStrDB("mobile", personel.resMobile);
                    } else {
                        SharedDateBase.saveStrDB("username", "");
                        SharedDateBase.saveStrDB("mobile", "");
                    }
                    SharedDateBase.saveStrDB("halfname", personel.resHalfName);
                    Session.setAttribute("email", personel.resEmail);
                    Session.setAttribute("userbighead", personel.resHead);
                    Session.setAttribute("sex", personel.resSex);
                    Session.setAttribute("invtitle", personel.resInvTitle);
                    Session.setAttribute("ispay", personel.resIsPay);
                    Session.setAttribute("traderpic", personel.resTraderPic);
                }
                // Runs after every message code, so the pull header closes on failure as well as
                // on success.
                lobbyListView.stopRefresh();
                // A refresh queued during a list request is sent once, and only after that request
                // has settled.
                if (!mListPending && mRefreshQueued) {
                    mRefreshQueued = false;
                    reshList();
                }
            }
        };
    }

    /**
     * 获取热门婚礼列表
     */
    public void getLobbyList() {
        // Requests the page stored in pagesMap, and an empty or "0" userid is sent as user 0.
        int page = pagesMap.get(mCurrentFlag).intValue();
        GetInvitationListVo resVo = new GetInvitationListVo();
        if (TextUtils.isEmpty(userid) || userid.equals("0")) {
            resVo.reqUserId = 0;
        } else {
            resVo.reqUserId = Integer.parseInt(userid);
        }
        resVo.reqInvCode = "";
        resVo.reqSearchType = 0;
        resVo.reqPage = page;
        resVo.reqPageRow = ROWS;
        // Switches the pending response to append mode before the request is created.
        mUpdateList = mLoadMoreList;
        mListPending = true;
        new NetworkingPop(getParent(), mHandler,
                1201, resVo, false);

    }

    /**
     * 刷新热门婚礼列表
     */
    public void reshList() {
        GetInvitationListVo resVo = new GetInvitationListVo();
        if (TextUtils.isEmpty(userid) || userid.equals("0")) {
            resVo.reqUserId = 0;
        } else {
            resVo.reqUserId = Integer.parseInt(userid);
        }
        resVo.reqInvCode = "";
        resVo.reqSearchType = 0;
        // A refresh always requests page 1, and pagesMap changes only when the response arrives
        // with items.
        resVo.reqPage = 1;
        resVo.reqPageRow = ROWS;
        mUpdateList = mRefreshList;
        mListPending = true;
        new NetworkingPop(getParent(), mHandler,
                1201, resVo, false);
    }

    public void GetUserInfo() {
        GetUserInfoVo getUserInfoVo = new GetUserInfoVo();
        // Parses userid directly, so by this point it must hold a number.
        getUserInfoVo.reqUserId = Integer.parseInt(userid);
        new NetworkingPop(this, mHandler, 1104, getUserInfoVo, false);
    }

    @Override
    public void onBackPressed() {
        // Back presses go to the hosting activity group.
        getParent().onBackPressed();
    }

    @Override
    public void onRefresh() {
        // A refresh during a pending list request is deferred rather than dropped, and the refresh
        // time is stamped only when a request is actually sent.
        if (mListPending) {
            mRefreshQueued = true;
            return;
        }
        reshList();
        lobbyListView.setRefreshTime();
    }

    @Override
    public void onLoadMore() {
        // A load-more during a pending request is dropped, not queued. The footer stays visible
        // until the handler hides it.
        if (mListPending) {
            return;
        }
        getLobbyList();
        lobbyListView.setFooterVisibility(true);
    }

    static class Enty {
        int type;

        public Enty(int type) {
            this.type = type;
        }
    }

    @Override
    public void onloadFunc() {
        // When userid is empty or "0", it is reloaded from storage. If nothing is stored it stays
        // "0"; otherwise the id is also put into Session.
        if(TextUtils.isEmpty(userid) || "0".equals(userid)){
            Integer id = SharedDateBase.loadFromDB("userid");
            if(id == null) {
                userid = "0";
            } else {
                userid = "" + id;
                Session.setAttribute("userid", id);
            }
        }
        if (lobbyAdapter != null) {
            lobbyAdapter.notifyDataSetChanged();
        }
    }

}
