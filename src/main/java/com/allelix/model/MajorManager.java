package com.allelix.model;

import com.allelix.bean.Chanel;

import java.util.List;

/**
 * Reads the majors of a science from the local database.
 */
public class MajorManager {
	private SQLHelper helper;

	private MajorManager(SQLHelper helper) {
		this.helper = helper;
	}

	public static MajorManager getManage(SQLHelper helper) {
		return new MajorManager(helper);
	}

	public List<Chanel> getUserChannel(String sienceId) {
		return helper.query("SELECT id, name FROM major WHERE sience_id = ? ORDER BY id", sienceId);
	}
}
