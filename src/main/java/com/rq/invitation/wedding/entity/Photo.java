/*
 * A Serializable photo record with name, paths and bucket, and a checked flag that starts false.
 */
package com.rq.invitation.wedding.entity;

import java.io.Serializable;

public class Photo implements Serializable{
	public String name,originPath,fullPath,bucket_id,path,bucket_name;
	public boolean isChecked = false;
}
