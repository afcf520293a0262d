/*
 * Carries a user's profile on top of Result as eleven String fields, among them nick_name,
 * person_photo, email, level, score and the talk, fans and focus counts. Each getter and setter
 * reads or writes one field with no checks, so nothing is trimmed, validated or defaulted.
 */
package com.obverix.raised.bean.baseinfo.result;

import java.io.Serializable;

public class PersonCenterResult extends Result implements Serializable {

	private static final long serialVersionUID = 3252284800677345934L;

	/**
	 * Every field starts as null and stays null until its setter runs.
	 */
	private String feel;
	/**
	 * Counts are text, so parse them before arithmetic; joining "3" and "4" as strings gives "34",
	 * not 7.
	 */
	private String talk_count;
	private String level;
	private String address;
	/**
	 * score and level are strings as well, and comparing them as text puts "10" before "9";
	 * convert to numbers first.
	 */
	private String score;
	private String fans_count;
	private String focus_count;
	private String person_photo;
	private String nick_name;
	private String signutare;
	private String email;

	public String getFeel() {
		return feel;
	}

	public void setFeel(String feel) {
		this.feel = feel;
	}

	public String getTalk_count() {
		return talk_count;
	}

	public void setTalk_count(String talk_count) {
		this.talk_count = talk_count;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getFans_count() {
		return fans_count;
	}

	public void setFans_count(String fans_count) {
		this.fans_count = fans_count;
	}

	public String getFocus_count() {
		return focus_count;
	}

	public void setFocus_count(String focus_count) {
		this.focus_count = focus_count;
	}

	public String getPerson_photo() {
		return person_photo;
	}

	public void setPerson_photo(String person_photo) {
		this.person_photo = person_photo;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getSignutare() {
		return signutare;
	}

	public void setSignutare(String signutare) {
		this.signutare = signutare;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

}
