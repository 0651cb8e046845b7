/*
 * Abstract base on plain Activity, with the same startup as the other bases: the heap target is
 * tuned and the application is cached as App after super.onCreate, and subclasses supply a
 * no-argument onCreate(). Its toast helpers match the other bases, including the private shared
 * rapid toast.
 */
package com.rq.invitation.wedding.controller.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.rq.invitation.wedding.App;

import dalvik.system.VMRuntime;

public abstract class AbsMapActivity extends Activity {
	public App app;
	public abstract void onCreate();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		VMRuntime.getRuntime().setTargetHeapUtilization(0.7f);
		
		app = (App) this.getApplication();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Shared by both rapid helpers and never reset, so a message shown through it replaces any
	 * still visible from earlier rapid calls.
	 */
	Toast toast = null;
    protected void PopToastShort(String msg) {
    	Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
    
    protected void PopToastLong(String msg) {
    	Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
    
    protected void PopToastShortRapid(String msg) {
    	PopToastRapid(msg, false);
    }
    
    protected void PopToastLongRapid(String msg) {
    	PopToastRapid(msg, true);
    }
    
    // Reuses one toast so repeated calls replace its text instead of queueing new toasts.
    private void PopToastRapid(String msg, boolean isLong) {
    	if (toast == null) {
    		toast = Toast.makeText(this, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    		toast.show();
    	} else {
    		toast.setText(msg);
    		toast.show();
    	}
    }
}
