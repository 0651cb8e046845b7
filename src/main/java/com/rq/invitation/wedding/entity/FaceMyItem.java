/*
 * Pairs a face name with its id, both set only by the constructor, which takes the name first.
 */
package com.rq.invitation.wedding.entity;

public class FaceMyItem {
	private int faceId;
	private String faceName;

	public FaceMyItem(String pName,int pId){
		this.faceId=pId;
		this.faceName=pName;
	}
	public int getFaceId() {
		return faceId;
	}
	public String getFaceName() {
		return faceName;
	}

}
