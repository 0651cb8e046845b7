/*
 * Abstract base over TabGroupActivity that, after the parent's onCreate, sets the Dalvik heap
 * utilization target and stores the application as App in app. Subclasses also supply a
 * no-argument onCreate(). Short and long toasts are made fresh on each call, while the rapid
 * variants share the toast field.
 */
package com.rq.invitation.wedding.controller.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.rq.invitation.wedding.App;

import dalvik.system.VMRuntime;

public abstract class AbsBaseActivityGroup extends TabGroupActivity {
	public App app;
	public abstract void onCreate();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The runtime is one per process, so this target applies process-wide and the last value
		// set wins.
		VMRuntime.getRuntime().setTargetHeapUtilization(0.7f);
		
		app = (App) this.getApplication();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Null until the first rapid toast, then the same instance is reused for the activity's
	 * lifetime.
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
