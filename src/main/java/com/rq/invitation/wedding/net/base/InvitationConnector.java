/*
 * Sends one protocol command to the server over a socket and decodes the reply back into the same
 * command object. The static init step reads timeouts, port and protocol settings from resources,
 * prefers values already saved in SharedDateBase, and fills the device fields of MobileInfo.
 * connect runs init again whenever it has not finished. Each connect call frames the request,
 * blocks on SocketConnector, then decodes a ResHeader followed by the command body, and reports
 * the outcome through isFail, isSending and processStatus. Static fields are shared by every
 * instance, while the result fields belong to one instance.
 */
package com.rq.invitation.wedding.net.base;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.rq.android.database.SharedDateBase;
import com.rq.android.debug.Tracer;
import com.rq.android.localInfo.LocalInfo;
import com.rq.android.net.SocketConnector;
import com.rq.android.tool.Util;
import com.rq.invitation.wedding.App;
import com.rq.invitation.wedding.controller.R;
import com.rq.invitation.wedding.net.protocol.CmdBase;
import com.rq.invitation.wedding.net.protocol.SetInvitationSendVo;
import com.rq.invitation.wedding.net.protocol.SetTimesInfoVo;
import com.rq.invitation.wedding.net.protocol.UpUserPhotoVo;
import com.rq.invitation.wedding.net.rep.MobileInfo;
import com.rq.invitation.wedding.net.rep.ResHeader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;

public class InvitationConnector {
    public static String ip;
    public static int port;

    public static long SOCKET_TIMEOUT;

    public static String cpversion;
    public static String protocolver;
    public static String ua;

    public static byte[] desKeyBytes;
    public static Integer encrypted;

    public static String apkInstallURI;
    public static String apkInstallURL;
    public static String upgradeFileName;

    public static String imsi;
    public static String imei;

    public String socketIP;
    public String socketPort;
    /**
     * connect only ever assigns 1, 4 or 5 here; on success the field keeps whatever value it had
     * before.
     */
    public short processStatus = 0;// 1:未收到响应数据,4:请求或解析异常,5:网络错误
    public boolean connectFinish = false;
    /**
     * Holds the header decoded from the last response; the header sent with a request is a
     * separate local variable.
     */
    public ResHeader resHeader = null;
    public byte[] resBytes;
    public volatile boolean isFail;
    public volatile boolean isSending;
    public static boolean phoneFlag = true;
    /**
     * Set true only as the last step of a complete init, so any earlier exception leaves it false
     * and makes connect retry init.
     */
    private static volatile boolean initDone = false;

    /**
     * 初始化
     */
    public static void init() {
        // Every setting is read inside one try block, so the first exception skips the rest and
        // leaves the later fields at their old values.
        Tracer.debug("init -------------------------->");
        try {
            SocketConnector.DEFAULT_CONNECT_TIME_OUT = Integer.parseInt(App.context.getResources().getString(R.string.socket_default_connect_timeout));
            SocketConnector.DEFAULT_READ_TIME_OUT = Integer.parseInt(App.context.getResources().getString(R.string.socket_default_read_timeout));
            SocketConnector.MAX_DATA_SIZE = Integer.parseInt(App.context.getResources().getString(R.string.socket_max_data_size));
            SOCKET_TIMEOUT = Long.parseLong(App.context.getResources().getString(R.string.socket_timeout));

            // 服务器地址取自版本名第5个字符之后的部分
            ip = App.context.getPackageManager().getPackageInfo(App.packageName, 0).versionName.substring(4);
            port = Integer.parseInt(App.context.getResources().getString(R.string.app_port));

            // cpversion is overwritten with the local version on every init, but stored
            // protocolver and ua win over the resource defaults. An empty stored string means
            // nothing was saved, so the default is used and saved for next time.
            cpversion = LocalInfo.getVersion();
            SharedDateBase.saveStrDB("cpversion", cpversion);
            protocolver = SharedDateBase.loadStrFromDB("protocolver");
            if (protocolver.equals("")) {
                protocolver = App.context.getResources().getString(R.string.protocol_ver);
                SharedDateBase.saveStrDB("protocolver", protocolver);
            }
            ua = SharedDateBase.loadStrFromDB("ua");
            if (ua.equals("")) {
                ua = Util.getUa(App.context);
                SharedDateBase.saveStrDB("ua", ua);
            }
            // -1 marks that nothing is stored, so the resource value is parsed and saved once.
            encrypted = SharedDateBase.loadFromDB("encrypted", -1);
            if (encrypted == -1) {
                encrypted = Integer.parseInt(App.context.getResources().getString(R.string.encrypted));
                SharedDateBase.saveDB("encrypted", encrypted);
            }
            apkInstallURI = App.context.getResources().getString(R.string.apk_install_uri);
            upgradeFileName = App.context.getResources().getString(R.string.upgrade_file_name);

            // 初始化header数据
            TelephonyManager telMgr = (TelephonyManager) App.context.getSystemService(Context.TELEPHONY_SERVICE);
            // Null identifiers are replaced by "0", so imsi and imei are non-null after this step.
            imsi = telMgr.getSubscriberId();
            imei = telMgr.getDeviceId();
            if (imsi != null)
                imsi = imsi;
            else
                imsi = "0";
            if (imei != null)
                imei = imei;
            else
                imei = "0";

            MobileInfo.softversion = Build.VERSION.SDK;
            MobileInfo.appdata = System.getProperty("http.agent");
            DisplayMetrics displayMetrics = Util.getScreenSize(App.context);
            MobileInfo.screenheight = (short) displayMetrics.heightPixels;
            MobileInfo.screenwidth = (short) displayMetrics.widthPixels;

            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            // Size of the data partition in KB. For example, 4096-byte blocks times 1,000,000
            // blocks, divided by 1024, gives 4,000,000; the product is computed as a long, then
            // cast to int.
            MobileInfo.memory = (int) (blockSize * totalBlocks / 1024);
            MobileInfo.cpu = (String) Util.getCPUInfo().get("Processor");

            MobileInfo.imei = imei;
            MobileInfo.platformID = 0;

            initDone = true;
            Tracer.debug("end init -------------------------->");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 连接服务器
     */
    public void connect(CmdBase cmdVo) {
        // 检测网络是否联通
        if (!Util.hasNetwork(SharedDateBase.context)) {
            // With no network, connect returns before any socket work and leaves isFail and
            // isSending unchanged.
            Tracer.debug("InvitationConnector ----- not network");
            processStatus = 5;
            return;
        }

        // If init() has not completed, init() runs again here.
        if (ip == null || !initDone)
            init();

        SocketConnector tc = new SocketConnector();
        ByteArrayOutputStream bas = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bas);
        ByteArrayInputStream bis = null;
        DataInputStream dis = null;

        try {
            // isSending stays true until the finally block, and isFail is reset so it reflects
            // only this attempt.
            isSending = true;
            isFail = false;
            // These three command types go to their own SocketConnector overloads, which take the
            // command object instead of a prebuilt byte array.
            if (cmdVo instanceof UpUserPhotoVo) {// 上传用户头像
                this.resBytes = tc.connect(ip, port, (UpUserPhotoVo) cmdVo);
            } else if (cmdVo instanceof SetInvitationSendVo) { // 用户发送邀请函
                this.resBytes = tc.connect(ip, port, (SetInvitationSendVo) cmdVo);
            } else if (cmdVo instanceof SetTimesInfoVo) {
                this.resBytes = tc.connect(ip, port, (SetTimesInfoVo) cmdVo);
            } else {
                // Other commands are framed here: a ResHeader carrying the command id and body
                // length, then the body. For example, a 20-byte body gives bodyLength 20, followed
                // by those 20 bytes.
                byte[] data = cmdVo.encode();
                ResHeader resHeader = new ResHeader();
                resHeader.cmd = cmdVo.getCmd();
                resHeader.bodyLength = data.length;
                dos.write(resHeader.encode());
                dos.write(data);
                this.resBytes = tc.connect(ip, port, bas.toByteArray());
            }

            // The header is decoded first, then the command reads its own fields from the same
            // stream, so its decode order must match the reply layout.
            if (this.resBytes != null) {
                resHeader = new ResHeader();
                bis = new ByteArrayInputStream(this.resBytes);
                dis = new DataInputStream(bis);
                resHeader.decode(dis);
                cmdVo.decode(dis);
                dis.close();
                // Only non-empty version values from this reply are stored, and the next init
                // picks up the stored protocolver and ua.
                if (cmdVo.getCmd() == 1117) {// 更新版本信息
                    if (!resHeader.cpversion.equals("")) {
                        SharedDateBase.saveStrDB("cpversion", resHeader.cpversion);
                    }
                    if (!resHeader.protocolver.equals("")) {
                        SharedDateBase.saveStrDB("protocolver", resHeader.protocolver);
                    }
                    if (!resHeader.ua.equals("")) {
                        SharedDateBase.saveStrDB("ua", resHeader.ua);
                    }
                    if (!resHeader.softwareid.equals("")) {
                        SharedDateBase.saveStrDB("softwareid", resHeader.softwareid);
                    }
                }
            } else {
                isFail = true;
                processStatus = 1;
            }
        } catch (Exception e) {
            // Any exception while encoding, sending or decoding ends here with status 4; a partly
            // decoded cmdVo is left as it is.
            isFail = true;
            processStatus = 4;
            e.printStackTrace();
        } finally {
            isSending = false;
            try {
                if (dos != null)
                    dos.close();
                if (bas != null)
                    bas.close();
                if (dis != null)
                    dis.close();
                if (bis != null)
                    bis.close();
            } catch (Exception e) {
                // A failure while closing marks the call failed even if the response was already
                // decoded.
                isFail = true;
                e.printStackTrace();
            }
        }
    }
}
