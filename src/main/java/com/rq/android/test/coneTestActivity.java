/*
 * Test screen that fetches invitation info for a fixed invitation code and user id when its button
 * is tapped, and prints the returned invitation as JSON with Gson. initHandler builds a Handler
 * that shows a dialog for message 0 and prints the shared GetInviListInfoByCode command for
 * message 1201. regis passes that handler, with what-code 1222, to NetworkingPop.
 */
package com.rq.android.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.rq.android.database.SharedDateBase;
import com.rq.android.tool.NetworkingPop;
import com.rq.android.tool.PopAlertDialog;
import com.rq.android.tool.Util;
import com.rq.invitation.wedding.controller.R;
import com.rq.invitation.wedding.net.protocol.GetInviListInfoByCode;
import com.rq.invitation.wedding.net.rep.Invitation;

public class coneTestActivity extends Activity {

	private Button loginButton;
	private Handler handler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedDateBase.context=this;	
		setContentView(R.layout.funtest);
		loginButton = (Button) findViewById(R.id.test_text);
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				GetInviListInfoByCode cmd = new GetInviListInfoByCode();
				cmd.reqInvCode = "123456789012";
				cmd.reqUserId = 365;
				Util.getTools().getInvByCode(cmd);
				// The response field is read only when getMsgWhat(1222) returns nonzero; 1222 is
				// the same what-code that regis gives NetworkingPop.
				if(Util.getTools().getMsgWhat(1222) != 0){
					Invitation invitation=cmd.resInvitation;
					System.out.println(new Gson().toJson(invitation));
				}
			}
		});
		initHandler();
	}

	public void initHandler(){
		handler = null;

		handler=new Handler(){
			public void handleMessage(Message msg){
				switch(msg.what){
				case 0 :
					PopAlertDialog.popIsOKDialog(coneTestActivity.this, "msg.what=0");
					break;
				case 1201 :
					// The command is read from the static NetworkingPop.tools field, not from
					// msg.obj.
					GetInviListInfoByCode cmd = NetworkingPop.tools.getInviListInfoByCode;
					System.out.println(new Gson().toJson(cmd));
					break;
				}
			}
		};
	}
	
	public void regis(){
		GetInviListInfoByCode cmd = new GetInviListInfoByCode();
		cmd.reqInvCode = "123456789012";
		cmd.reqUserId = 365;
		new NetworkingPop(coneTestActivity.this, handler, 1222, cmd,true);
	}
}
