/*
 * Deletes the stored row for each app in a list, one deleteRows call per item, and logs each
 * deleted-row count; runInTransaction runs it through the DbTask interface.
 */
package com.ali.money.shield.mssdk.db;

import com.ali.money.shield.mssdk.bean.AppVirusScanInfo;
import com.ali.money.shield.mssdk.util.LogUtil;

import java.util.List;

class DeleteTask implements DbTask {

	final AppVirusDb owner;
	final List items;

	DeleteTask(AppVirusDb owner, List items) {
		this.owner = owner;
		this.items = items;
	}

	@Override
	public void execute(Object target) {
		for (AppVirusScanInfo item : (List<AppVirusScanInfo>) this.items) {
			// Single quotes in the package name are doubled and a closing quote is appended, e.g.
			// a'b becomes a''b'; a null name becomes the text null.
			LogUtil.log(
					"MS-SDK",
					"delete value "  + owner.deleteRows("",
							"" + String.valueOf(item.pkgName).replace("'", "''") + "'", null));
		}

	}

}
