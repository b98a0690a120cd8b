/*
 * Reads the science table through a shared SQLHelper. Each getManage call wraps the helper in a
 * new instance, and getUserChannel returns every science ordered by id.
 */
package com.allelix.model;

import com.allelix.bean.Chanel;

import java.util.List;

/**
 * Reads the sciences of the local database.
 */
public class SienceChannelManage {
	private SQLHelper helper;

	private SienceChannelManage(SQLHelper helper) {
		this.helper = helper;
	}

	public static SienceChannelManage getManage(SQLHelper helper) {
		return new SienceChannelManage(helper);
	}

	public List<Chanel> getUserChannel() {
		return helper.query("SELECT id, name FROM sience ORDER BY id");
	}
}
