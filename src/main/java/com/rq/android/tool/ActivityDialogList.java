/*
 * Keeps at most one Dialog per integer type in a static map shared through a lazily created
 * singleton. addDialog stores a dialog only when its type is free and returns whether the type was
 * already taken, so a caller can skip a duplicate. The close methods cancel a dialog that is still
 * showing and drop its entry.
 */
package com.rq.android.tool;

import android.app.Dialog;

import java.util.HashMap;
import java.util.Map;

public class ActivityDialogList {

	public static class DialogType{
		public static final int OTHER = 0;
		public static final int FILE_NO_FIND = 1;
		public static final int BUFFER_PROGRESS=2;
	}
	private  static Map<Integer , Dialog> dialogMap = new HashMap<Integer,Dialog>();
	private static ActivityDialogList dlgList;
	public static ActivityDialogList getInstance(){
		if (dlgList==null){
			dlgList=new ActivityDialogList();
			return  dlgList;
		}
		return dlgList;
	}
	public boolean hasDialogByType(int dlgType){
		return dialogMap.keySet().contains(dlgType);
	}
	
	public  void  closeDialogByType(int dlgType){
		synchronized(this){
			Dialog dlg = dialogMap.get(dlgType);
			if (dlg != null && dlg.isShowing()){
				dlg.cancel();
			}
			dialogMap.remove(dlgType);
		}
	}
	public  void  closeDialog(Dialog dlg){
		synchronized(this){
			for (int dlgType :dialogMap.keySet()){
				Dialog temp = dialogMap.get(dlgType);
				if (dlg == temp){
					if (dlg.isShowing()){
						dlg.cancel();
					}
					// The loop breaks right after removing, because going on iterating the key set
					// after a remove would throw ConcurrentModificationException.
					dialogMap.remove(dlgType);
					break;
				}
			}
		}
		
	}
	public  void  closeAllDialog(){
		synchronized(this){
			for(Dialog dlg : dialogMap.values()){
				if (dlg.isShowing()){
					dlg.cancel();
				}
			}
			dialogMap.clear();
		}
	}
	public boolean  addDialog(int dlgType,Dialog dialog){
		synchronized(this){
			boolean flag = hasDialogByType(dlgType);
			if (!flag){
				dialogMap.put(dlgType, dialog);
			}
			return flag;
		}
	}
}
