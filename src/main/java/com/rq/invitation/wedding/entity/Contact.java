/*
 * A Parcelable contact holding a table id, name, lookup key, phone numbers, and a user id, type,
 * age, gender, signature and temporary number. writeToParcel and CREATOR.createFromParcel read and
 * write the fields in the same order, so a new field must take the same place in both.
 */
package com.rq.invitation.wedding.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Contact implements Parcelable {

	/**
	 * -1 until setId assigns a table row id.
	 */
	long table_id = -1;
	String name, lookup_key;
	List<String> numbers = new ArrayList<String>();

	/**
	 * Values for the type field, which starts at -1 when none is set.
	 */
	public static final int TYPE_LOCAL = 0;
	public static final int TYPE_QQ = 1;
	public static final int TYPE_SINA = 2;

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeLong(table_id);
		dest.writeString(lookup_key);
		// Written as a List and read back by readList into the new contact's empty list.
		dest.writeList(numbers);
		dest.writeInt(userid);
		dest.writeInt(type);

		dest.writeInt(age);
		dest.writeString(gender);
		dest.writeString(signature);
		dest.writeString(tempNumber);
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setId(long table_id) {
		this.table_id = table_id;
	}

	public void setLookup_key(String lookup_key) {
		this.lookup_key = lookup_key;
	}

	public void setNumbers(List<String> numbers) {
		// The identity check matters: given its own list, clear() would empty it before addAll had
		// anything left to copy.
		if (this.numbers != numbers) {
			this.numbers.clear();
			this.numbers.addAll(numbers);
		}
	}

	/**
	 * Copies only the id, name and numbers; user id, type, age and the other fields keep their
	 * current values.
	 */
	public void CopyContact(Contact c) {
		setId(c.getId());
		setName(c.name);
		setNumbers(c.getNumbers());
	}

	public long getId() {
		return table_id;
	}

	public String getName() {
		return name;
	}

	public String getLookup_key() {
		return lookup_key;
	}

	/**
	 * Returns the live list, so callers' changes alter this contact.
	 */
	public List<String> getNumbers() {
		return numbers;
	}

	public void addNumber(String s) {
		this.numbers.add(s);
	}

	int userid;
	int age;
	String gender;
	String signature;
	int type = -1;
	String tempNumber;

	public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {

		@Override
		public Contact createFromParcel(Parcel source) {
			Contact mContact = new Contact();
			mContact.name = source.readString();
			mContact.table_id = source.readLong();
			mContact.lookup_key = source.readString();
			source.readList(mContact.numbers,
					String.class.getClassLoader());
			mContact.userid = source.readInt();
			mContact.type = source.readInt();

			mContact.age = source.readInt();
			mContact.gender = source.readString();
			mContact.signature = source.readString();
			mContact.tempNumber = source.readString();
			return mContact;
		}

		@Override
		public Contact[] newArray(int size) {
			return new Contact[size];
		}

	};

	@Override
	public int describeContents() {
		return 0;
	}
	
	public int getUserid() {
		return userid;
	}

	public void setUserid(int userId) {
		this.userid = userId;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTempNumber() {
		return tempNumber;
	}

	public void setTempNumber(String tempNumber) {
		this.tempNumber = tempNumber;
	}

}
