/*
 * Writes each scan result in the map to the store through its owner, one upsert per value, inside
 * the transaction AppVirusDb runs it in.
 */
package com.ali.money.shield.mssdk.db;

import com.ali.money.shield.mssdk.bean.AppVirusScanInfo;

import java.util.Map;

class MapSaveTask implements DbTask {

	final AppVirusDb owner;
	final Map<String, AppVirusScanInfo> map;

	MapSaveTask(AppVirusDb owner, Map<String, AppVirusScanInfo> map) {
		this.owner = owner;
		this.map = map;
	}

	@Override
	public void execute(Object target) {
		// The target argument is not used here: the owner given at construction does the writing,
		// and the map keys are ignored.
		for (AppVirusScanInfo item : map.values()) {
			owner.upsertRow("", owner.toContentValues(item));
		}
	}

}
