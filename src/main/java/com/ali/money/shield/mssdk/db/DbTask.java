package com.ali.money.shield.mssdk.db;

/**
 * Work that AppVirusDb runs inside one transaction; target is the AppVirusDb.
 */
interface DbTask {
	void execute(Object target);
}
