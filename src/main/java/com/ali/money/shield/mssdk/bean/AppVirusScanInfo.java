package com.ali.money.shield.mssdk.bean;

/**
 * One installed app and the result of its virus check, as AppVirusDb stores it.
 */
public class AppVirusScanInfo {
	public String appName;
	public String pkgName;
	public String sourceDir;
	public int verCode;
	public String verName;
	public long firstInstallTime;
	public long latestUpdateTime;
	public String fileMD5String;
	public String sigMD5String;
	public String fileSHA1String;
	public long fileSize;
	public boolean isVirus;
	public int virusType;
	public int virusLevel;
	public String virusName;
	public String genuinePkgName;
	public String virusDesc;
	public long checkTime;
	public boolean isCtu;
}
