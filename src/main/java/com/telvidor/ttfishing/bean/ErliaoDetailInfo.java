/*
 * Item that holds either a bait or a skill record. getId and getName merge the two shapes, so
 * callers can treat both alike. name, img and id are not @Expose fields and are filled only
 * through their setters.
 */
package com.telvidor.ttfishing.bean;

import com.telvidor.ttfishing.utils.StringUtils;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ErliaoDetailInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	@Expose
	private int baitid;
	@Expose
	private int skill_id;
	@Expose
	private String bait_name;
	@Expose
	private String skill_name;

	@Expose
	private String surround_img;
	/**
	 * getName never reads this field; setName has no effect on what getName returns.
	 */
	private String name;
	private String img;
	private int id;

	public int getBaitid() {
		return baitid;
	}

	public void setBaitid(int baitid) {
		this.baitid = baitid;
	}

	public String getBait_name() {
		return bait_name;
	}

	public void setBait_name(String bait_name) {
		this.bait_name = bait_name;
	}

	public int getSkill_id() {
		return skill_id;
	}

	public void setSkill_id(int skill_id) {
		this.skill_id = skill_id;
	}

	public String getSkill_name() {
		return skill_name;
	}

	public void setSkill_name(String skill_name) {
		this.skill_name = skill_name;
	}

	public String getSurround_img() {
		return surround_img;
	}

	public void setSurround_img(String surround_img) {
		this.surround_img = surround_img;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		// Falls through in order: id if positive, else baitid if positive, else skill_id. For id
		// 0, baitid 0, skill_id 7 it returns 7.
		return id > 0 ? id : baitid > 0 ? baitid : skill_id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		// For bait_name "" and skill_name "x" it returns "x"; a non-empty bait_name always wins.
		return StringUtils.isEmpty(bait_name) ? skill_name : bait_name;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getImg() {
		return img;
	}
}
