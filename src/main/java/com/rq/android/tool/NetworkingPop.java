/*
 * Runs one server request per instance on a background thread and reports the outcome to the
 * caller's Handler as a single Message. Each constructor stores the handler, the command and an
 * optional tag, callback or dialog title, may open a cancelable progress dialog through showWait,
 * and then starts a worker thread. The worker checks connectivity and picks a method of the shared
 * tools object by command code. It then posts the command code as the message's what on success,
 * or 0 on failure. Static fields are shared by every request: the last context, the progress
 * dialog, the isRuning busy flag that admits one dialog request at a time, the connectivity result
 * and the tools object. Cancelling the dialog suppresses the result and shows a second dialog
 * until the worker releases the busy flag. netError turns the stored connectivity result and the
 * connector status into text for the user.
 */
package com.rq.android.tool;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.rq.invitation.wedding.App;
import com.rq.invitation.wedding.controller.R;
import com.rq.invitation.wedding.net.protocol.CmdBase;

/**
 * 联网请求工具类
 *
 */
public class
NetworkingPop implements Runnable {
    private static final String TAG = "NetworkingPop";
    /**
     * Overwritten by every constructor that passes the busy check. showWait and getHandler build
     * their dialogs on whichever context was stored last.
     */
    private static Context context = null;
    /**
     * Static and shared across requests: showWait replaces it for each dialog request, and
     * dialogCancel from any instance dismisses whatever dialog is stored here. It stays null until
     * the first dialog request.
     */
    public static ProgressDialog progressDialog = null;

    public static boolean isExistFav = false;
    /**
     * Reassigned from Util.getTools() at the start of every run. getMsgWhat reads it for command
     * 1237.
     */
    public static netTools tools;
    /**
     * Set to true by every constructor that passes the busy check, and to false by run when it
     * finds no connected network. While it is false, netError reports the no-network text
     * regardless of connector status.
     */
    private static boolean isNetwork = false;

    /**
     * Receives at most one message per request, and none when isSendmessage has been cleared.
     */
    private Handler handler;
    /**
     * Its command code selects the branch in run, and the same object is passed unchanged to the
     * matching tools method.
     */
    private CmdBase cmdMess;
    /**
     * Attached as msg.obj to the result message after the command branch. The early no-network
     * message carries no obj.
     */
    private Object tag;

    /**
     * Becomes true once the worker has finished its work or found no network. From then on the
     * dialog's key listener swallows every key and onCancel returns at once, so a late back press
     * cannot suppress a result that is already being delivered.
     */
    private boolean isNetOk = false;
    /**
     * Gate on every handler.sendMessage in run. It is cleared when the user cancels the dialog or
     * when the chosen tools method throws, and in either case the handler gets nothing for this
     * request.
     */
    private boolean isSendmessage = true;
    /**
     * Raised by showWait for a dialog request, cleared by that request's worker thread, and polled
     * in a loop by the cancel-watcher thread. volatile makes the worker's final write visible to
     * that loop so it can end.
     */
    public static volatile boolean isRuning = false;
    /**
     * Only written to the log in run; it does not influence which command runs.
     */
    private int netType;

    /**
     * The worker started by the constructor. onCancel interrupts it if it is still alive and then
     * drops the reference.
     */
    private Thread thread;
    /**
     * True only for an instance that called showWait. Only such an instance sets and clears the
     * static isRuning, so requests without a dialog never block or release other requests.
     */
    private boolean ownsBusy = false;

    public static String sreachKey = "";
    /**
     * Optional. After a cancel, the watcher thread calls execute(null, -1) on it once the worker
     * has released the busy flag.
     */
    private PopAlertDialog.AlertCallBack waitCallBack;

    /**
     * Default dialog text; the constructors that take a title replace it before showWait uses it.
     */
    private String progressDialogTitle = "联网中,请稍候...";

    public NetworkingPop(Context context, Handler handler, int netType,
                         CmdBase mess, boolean show) {
        Log.i(TAG, "isRuning==" + isRuning);
        // While another dialog request is running, a request that wants a dialog is dropped
        // silently: no thread starts and the handler gets no message. Requests with show false
        // still proceed.
        if (show && isRuning) {
            return;
        }
        // Stored before showWait runs, because the progress dialog is built on this context.
        NetworkingPop.context = context;
        this.handler = handler;
        this.netType = netType;
        this.cmdMess = mess;

        // showWait raises the busy flag synchronously here, on the caller's thread, before the
        // worker exists.
        if (show) {
            showWait();
        }
        isNetOk = false;
        isSendmessage = true;
        // isNetwork is static, so this clears a previous request's no-network result until this
        // request's run checks connectivity again.
        isNetwork = true;
        // The thread starts last, after the dialog is up and the fields above are set, so run and
        // the dialog listeners see this request's values.
        thread = new Thread(this);
        thread.start();
    }

    /**
     * @param show 是否启用对话框
     */
    public NetworkingPop(Context context, Handler handler, int netType,
                         CmdBase mess,
                         PopAlertDialog.AlertCallBack toolsHandler, boolean show) {
        Log.i(TAG, "isRuning==" + isRuning);
        if (show && isRuning) {
            return;
        }
        NetworkingPop.context = context;
        this.handler = handler;
        this.netType = netType;
        this.cmdMess = mess;
        // The callback is only used by the cancel path that showWait installs.
        this.waitCallBack = toolsHandler;
        if (show) {
            showWait();
        }
        isNetOk = false;
        isSendmessage = true;
        isNetwork = true;
        thread = new Thread(this);
        thread.start();
    }

    /**
     * _object is stored as the tag and returned as msg.obj on the result message. This is the only
     * constructor that does not log the busy flag.
     */
    public NetworkingPop(Context context, Handler handler, int netType,
                         CmdBase mess, boolean show, Object _object) {
        if (show && isRuning) {
            return;
        }
        NetworkingPop.context = context;
        this.handler = handler;
        this.netType = netType;
        this.cmdMess = mess;
        this.tag = _object;
        if (show) {
            showWait();
        }
        isNetOk = false;
        isSendmessage = true;
        isNetwork = true;
        thread = new Thread(this);
        thread.start();

    }

    public NetworkingPop(Context context, Handler handler, int netType,
                         CmdBase mess,
                         PopAlertDialog.AlertCallBack toolsHandler, boolean show,
                         String _progressDialogTitle) {
        // Assigned before the busy check, so even an instance that returns early keeps it; it only
        // has an effect on the dialog that showWait builds.
        this.progressDialogTitle = _progressDialogTitle;
        Log.i(TAG, "isRuning==" + isRuning);
        if (show && isRuning) {
            return;
        }
        NetworkingPop.context = context;
        this.handler = handler;
        this.netType = netType;
        this.cmdMess = mess;
        this.waitCallBack = toolsHandler;
        if (show) {
            showWait();
        }
        isNetOk = false;
        isSendmessage = true;
        isNetwork = true;
        thread = new Thread(this);
        thread.start();

    }

    /**
     * Custom dialog title without a cancel callback or tag; the cancel path then only closes the
     * second dialog.
     */
    public NetworkingPop(Context context, Handler handler, int netType,
                         CmdBase mess, boolean show,
                         String _progressDialogTitle) {
        progressDialogTitle = _progressDialogTitle;
        Log.i(TAG, "isRuning==" + isRuning);
        if (show && isRuning) {
            return;
        }
        NetworkingPop.context = context;
        this.handler = handler;
        this.netType = netType;
        this.cmdMess = mess;

        if (show) {
            showWait();
        }
        isNetOk = false;
        isSendmessage = true;
        isNetwork = true;
        thread = new Thread(this);
        thread.start();

    }

    /**
     * @function 获取联网错误的显示信息
     */
    public static String netError() {
        String msgStr = null;

        // A failed connectivity check in run takes priority over any connector status.
        if (!isNetwork) {
            msgStr = "数据网络不可用，请建立有效的数据连接！";
            return msgStr;
        }

        int status;
        // Without a connector, the placeholder 1000 matches no case and yields the default
        // message.
        if (netTools.invitationConnector == null) {
            status = 1000;
        } else {
            status = netTools.invitationConnector.processStatus;
        }

        // Codes 1 to 4 map to string resources and 5 to the same fixed no-network text as above.
        // Status 0 and any other value fall to the default resource.
        switch (status) {
            case 1: {
                // Strings are read through the application-wide App.context, not the static
                // context field set by the constructors.
                msgStr = App.context.getString(R.string.netdataerror);
                break;
            }
            case 2: {
                msgStr = App.context.getString(R.string.nettimeout);
                break;
            }
            case 3: {
                msgStr = App.context.getString(R.string.usercancel);
                break;
            }
            case 4: {
                msgStr = App.context.getString(R.string.dataexception);
                break;
            }
            case 5: {
                msgStr = "数据网络不可用，请建立有效的数据连接！";
                break;
            }

            default: {
                msgStr = App.context.getString(R.string.defaultneterror);
                break;
            }
        }

        return msgStr;
    }

    /**
     * @function 查看当前网络是否可用
     */
    public boolean isNetworkAvailable(Context context) {

        // Returns false when there is no active network or it is not in the connected state; run
        // calls it with App.context.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Log.i(TAG, "isR no network1");
        NetworkInfo info = cm.getActiveNetworkInfo();

        Log.i(TAG, "isR no network2");
        return (info != null && info.isConnected());

    }

    /**
     * Executes on the worker thread started by the constructor. It first checks connectivity, then
     * calls the tools method chosen by the command code, then turns the code into the message's
     * what through getMsgWhat and posts it with the tag. Example: command 1104 whose getUserInfo
     * returns normally, with the connector at processStatus 0 and a response header present,
     * reaches the handler as what 1104. If the connector reports status 2 instead, the handler
     * gets what 0.
     */
    @Override
    public synchronized void run() {
        try {
            // The busy flag is raised by showWait, so only a request that shows a dialog holds it.
            if (ownsBusy)
                isRuning = true;
            // what starts at 0, the value the handler sees for no network, an unlisted command
            // code or a failed status check.
            Message msg = new Message();
            // Refreshed on each run; the static field it lands in is also read by getMsgWhat.
            tools = Util.getTools();
            short cmd = cmdMess.getCmd();
            // 判断是否联网
            if (!isNetworkAvailable(App.context)) {
                Log.i(TAG, "isR no network");
                // Recorded in the static flag so that netError reports the no-network text for
                // this failure.
                isNetwork = false;
                // Marks the request finished, so the dialog can no longer be cancelled while the
                // failure is being delivered.
                isNetOk = true;

                // The dialog is closed before the message is sent, so the receiver runs with no
                // progress dialog on screen.
                dialogCancel();
                msg.what = 0;
                if (isSendmessage)
                    handler.sendMessage(msg);
                if (ownsBusy)
                    isRuning = false;
                return;

            }
            Log.i(TAG, "isR com netType...3=" + netType);
            // Each case passes the same cmdMess to the tools method for its code and, only if that
            // call returns without throwing, sets what to the code. A throw leaves what at 0 and
            // clears isSendmessage, so the handler hears nothing. An unlisted code skips every
            // case and ends with what 0, which getMsgWhat returns unchanged.
            switch (cmd) {
                case 1102: {
                    try {
                        // Login request; a thrown exception here means the caller's handler never
                        // receives any message for it.
                        tools.setUserLogin(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }

                case 1103: {
                    try {
                        tools.getUserRegister(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }

                case 1104: {
                    try {
                        tools.getUserInfo(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }

                case 1105: {
                    try {
                        tools.setUserHeader(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }

                case 1106: {
                    try {
                        tools.setUserHalf(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }

                case 1107: {
                    try {
                        tools.getRegisterCode(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }

                case 1108: {
                    try {
                        tools.getPairList(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }

                case 1109: {
                    try {
                        tools.setUserFeedback(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }

                case 1110: {
                    try {
                        tools.setSendPair(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }

                case 1111: {
                    try {
                        tools.getUserPassword(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }

                case 1112: {
                    try {
                        tools.setUserPassword(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }

                case 1113: {
                    try {
                        tools.userThirdRegister(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }

                case 1114: {
                    try {
                        tools.userMobileBind(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }

                case 1115: {
                    try {
                        tools.searchUserByid(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }

                case 1116: {
                    try {
                        tools.acceptPair(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }
                case 1117: {
                    try {
                        tools.getUserCpversionIsup(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }
                case 1118: {
                    try {
                        tools.userMobileOfBind(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }


                // Codes from 1201 follow the identical call-then-set pattern; only the tools
                // method differs.
                case 1201: {
                    try {
                        tools.getInvitationList(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }
                case 1202: {
                    try {
                        tools.getInvitationInfo(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }
                case 1203: {
                    try {
                        tools.getTimesList(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }
                case 1204: {
                    try {
                        tools.getTimesFroum(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }
                case 1205: {
                    try {
                        tools.getInvitationJions(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }
                case 1206: {
                    try {
                        tools.setInvitationSend(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }
                case 1207: {
                    try {
                        tools.setInvitationJions(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }
                case 1208: {
                    try {
                        tools.setTimesInfo(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }
                case 1209: {
                    try {
                        tools.repTimesForum(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }
                case 1210: {
                    try {
                        tools.getLobbyList(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }
                case 1211: {
                    try {
                        tools.putLobbyInfo(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }
                case 1212: {
                    try {
                        tools.setTableSetup(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }
                case 1213: {
                    try {
                        tools.setTablePeople(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }
                case 1214: {
                    try {
                        tools.setInvitationReply(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }
                case 1215: {
                    try {
                        tools.setDeleteInfo(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }
                case 1218: {
                    try {
                        tools.putPlugInfo(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }
                case 1219: {
                    try {
                        tools.getPlugInfo(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }

                case 1220: {
                    try {
                        tools.deleTimes(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }

                case 1221: {
                    try {
                        tools.deleInv(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }

                case 1222: {
                    try {
                        tools.getInvByCode(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }
                case 1223: {
                    try {
                        tools.getInvitationTableList(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }
                case 1224: {
                    try {
                        tools.getInvTablePeoples(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }
                case 1225: {
                    try {
                        tools.getStoryModel(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }

                case 1226: {
                    try {
                        tools.deleTable(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }
                case 1227: {
                    try {
                        tools.upTable(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }
                case 1229: {
                    try {
                        tools.getStoryElement(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }
                // This case has no braces, unlike its neighbours, but its break ends it in the
                // same way.
                case 1230:
                    try {
                        tools.getInvAllTable(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                case 1231: {
                    try {
                        tools.putInvAllTable(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }

                case 1232: {
                    try {
                        tools.getUserPhotoList(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }
                case 1234: {
                    try {
                        tools.delUserPhoto(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }

                case 1236: {
                    try {
                        tools.getUserPayCode(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }
                // Unlike the other codes, 1237's result is checked later by tools.getMsgWhatPic
                // rather than by the invitation connector's status.
                case 1237: {
                    try {
                        tools.getTimesListBunlde(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }
                // 1401 and 1405 call separate order methods, and each reports its own code on
                // success.
                case 1401: {
                    try {
                        tools.putUserOrder(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;
                }
                case 1405: {
                    try {
                        tools.putUserOrderV2(cmdMess);
                        msg.what = cmd;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendmessage = false;
                        Log.e(TAG, "cmd=" + cmd + " is error");
                    }
                    break;

                }

            }
            // Set before dialogCancel, so once the dialog starts closing the key listener swallows
            // back presses and onCancel returns without suppressing the result.
            isNetOk = true;
            dialogCancel();
            // hanlder返回处理信息
            try {
                // Replaces the command code with 0 when the connector reports a failure; see
                // getMsgWhat.
                msg.what = getMsgWhat(msg.what);
                // Null for the constructors that take no tag.
                msg.obj = tag;
                if (isSendmessage)
                    handler.sendMessage(msg);

            } catch (Exception e) {
                // If the status check throws, the handler still gets what 0, unless the request
                // was cancelled or its command threw.
                e.printStackTrace();
                Log.e(TAG, "processStatus is error");
                msg.what = 0;
                if (isSendmessage)
                    handler.sendMessage(msg);

            } finally {
                // A second dismissal if the shared static dialog is still showing after the
                // message has been sent.
                if (progressDialog.isShowing()) {
                    dialogCancel();
                }
            }
        } catch (Exception e) {
            // Any exception that escapes the inner steps is only printed; the finally below still
            // releases the busy flag.
            e.printStackTrace();
        } finally {
            // Always cleared by the request that holds it, whether run succeeded, threw or
            // returned early. The cancel-watcher thread waits for this.
            if (ownsBusy)
                isRuning = false;
        }
    }

    /**
     * function:显示提示对话框
     */
    public void showWait() {
        // Raised here on the caller's thread rather than only in run, so a second dialog request
        // cannot pass the constructor check in the gap before this request's worker starts.
        isRuning = true;
        ownsBusy = true;
        try {
            // A new dialog for every request, replacing the shared static reference.
            progressDialog = null;
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(progressDialogTitle);
            // Back cancels the dialog and triggers the onCancel listener below; touches outside
            // the dialog do not.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            // The search key is always swallowed. Other keys, including back, are passed on only
            // while isNetOk is false. Once the worker sets it every key is consumed, so the dialog
            // cannot be cancelled after the result is on its way.
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    if (keyCode == KeyEvent.KEYCODE_SEARCH)
                        return true;
                    else {
                        if (isNetOk)
                            return true;
                        else
                            return false;
                    }
                }
            });

            // Called when the user cancels the dialog. It drops the pending result, shows a second
            // dialog that cannot be cancelled, and starts a watcher thread. That thread waits for
            // the worker to release isRuning, then closes the second dialog and notifies
            // waitCallBack.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    try {
                        // Cancelled after the work has finished: the result stands and nothing is
                        // undone.
                        if (isNetOk)
                            return;
                        // Every later sendMessage in run checks this flag, so the handler receives
                        // nothing for this request.
                        isSendmessage = false;
                        isNetOk = false;
                        // Built on the thread delivering onCancel, so the returned Handler
                        // processes its messages on that thread's looper rather than on the
                        // watcher's.
                        Handler dialogHandler = getHandler();

                        // The watcher thread that ends the cancel sequence; it owns its flag and
                        // message and shares nothing else with the worker but isRuning.
                        new Thread() {
                            boolean flag = true;

                            public void run() {
                                Looper.prepare();
                                Message dmsg = new Message();
                                // Spins without sleeping until isRuning is cleared, then sends
                                // what 1 once and sets flag false to leave the loop.
                                while (flag) {
                                    if (!isRuning) {
                                        flag = false;
                                        dmsg.what = 1;
                                        dialogHandler.sendMessage(dmsg);

                                        // The callback runs on this watcher thread, not on the UI
                                        // thread, with null and -1 as its arguments.
                                        if (waitCallBack != null) {
                                            waitCallBack.execute(null, -1);
                                        }
                                    }
                                }
                                // The loop only exits after the message is sent. The looper is
                                // told to quit first, so Looper.loop returns and this thread ends.
                                Looper.myLooper().quit();
                                Looper.loop();
                            }

                            ;
                        }.start();

                        // The watcher waits on isRuning rather than on this thread, so
                        // interrupting and dropping the reference does not end the wait; only the
                        // worker's finally block does.
                        if (thread != null && thread.isAlive()) {
                            thread.interrupt();
                        }
                        thread = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Shown last, after both listeners are attached.
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @function 根据连接器状态，确定返回状态
     */
    private int getMsgWhat(int cmd) {
        // Keeps the command code only when the invitation connector exists, reports processStatus
        // 0 and has a response header; otherwise it returns 0. Example: after a 1202 request with
        // processStatus 0 and a header present, 1202 is returned. With processStatus 2 the result
        // is 0, and netError then gives the timeout text.
        int what = cmd;
        // Negative codes are returned unchanged, before any connector check.
        if (cmd < 0)
            return cmd;
        // the timeline is sent on the picture connector
        if (cmd == 1237)
            return tools.getMsgWhatPic(cmd);

        // An exception while reading the connector fields also yields 0.
        try {
            if (netTools.invitationConnector == null
                    || netTools.invitationConnector.processStatus != 0
                    || netTools.invitationConnector.resHeader == null) {
                return 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "getMsgWhat() is error");
            what = 0;
        }

        return what;
    }

    /**
     * The second dialog shown while a cancel waits for the worker; getHandler creates and shows
     * it, and the Handler it returns dismisses it.
     */
    private ProgressDialog netWorkingDialog = null;

    /**
     * new Handler() without arguments binds to the calling thread's looper, so this must be called
     * on a thread that has one; onCancel calls it from the dialog's cancel callback.
     */
    public Handler getHandler() {
        netWorkingDialog = new ProgressDialog(context);
        netWorkingDialog.setMessage("联网取消中,请稍候...");
        // Not cancelable, so only the message from the watcher thread closes it.
        netWorkingDialog.setCancelable(false);
        netWorkingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Search and repeated key events from a held key are swallowed; the first press of
                // any other key is passed on.
                if (keyCode == KeyEvent.KEYCODE_SEARCH)
                    return true;
                else {
                    if (event.getRepeatCount() > 0)
                        return true;
                    else
                        return false;
                }
            }
        });

        netWorkingDialog.show();

        // Any message dismisses the dialog; the watcher sends what 1, but the value is never
        // checked.
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    netWorkingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Does nothing when no dialog has been created. Because progressDialog is static, this closes
     * the most recently shown request dialog, even when it was opened by another instance.
     */
    public void dialogCancel() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

}
