/*
 * Progress holder with a total and a current counter; subclasses implement setProgress to react to
 * each index.
 */
package com.rq.invitation.wedding.infc;

public abstract class TemplateDownLoadInc {
	public int total;
	public int current;
	
	public TemplateDownLoadInc(int total) {
		this.total = total;
	}
	
	/**
	 * 
	 * @param index 当前加载的进度
	 */
	public abstract void setProgress(int index);
	
}
