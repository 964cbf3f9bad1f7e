/*
 * Plain holder for the device and network details that DeviceUtils.collectDeviceInfo gathers.
 * ReportManager.buildEvent then copies them field by field into a report's extra info. Fields left
 * unset keep Java defaults, 0 for numbers and null for strings, except os, which starts at 2.
 */
package mobi.zendanix.tj.util;

public class DeviceInfo {
	/**
	 * 游戏ID
	 */
	private int gameId;
	/**
	 * tj平台包名ID
	 */
	private int packageId;
	/**
	 * 系统
	 */
	private int os = 2;
	/**
	 * mac地址(wifi)
	 */
	private String mac;
	/**
	 * 设备型号
	 */
	private String model;
	/**
	 * 内存容量
	 */
	private String ram;
	/**
	 * 剩余容量
	 */
	private String ramLeft;
	/**
	 * 运营商名称
	 */
	private String carrierName;
	/**
	 * 系统版本
	 */
	private int osVersion;
	/**
	 * 版本名称
	 */
	private String osVersionRelease;
	/**
	 * 网络类型：0 无网络，1 WiFi，2 2G，3 3G，4 WAP，5 其他
	 */
	private int networkType;
	/**
	 * 屏幕宽度
	 */
	private int screenWidth;
	/**
	 * 屏幕高度
	 */
	private int screenHeight;
	/**
	 * Android ID
	 */
	private String androidId;

	/**
	 * gameId, packageId, ram and ramLeft are not set by collectDeviceInfo and not copied by
	 * buildEvent; toString still shows them.
	 */
	public int getGameId() {
		return gameId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public int getPackageId() {
		return packageId;
	}

	public void setPackageId(int packageId) {
		this.packageId = packageId;
	}

	public int getOs() {
		return os;
	}

	public void setOs(int os) {
		this.os = os;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getRam() {
		return ram;
	}

	public void setRam(String ram) {
		this.ram = ram;
	}

	public String getRamLeft() {
		return ramLeft;
	}

	public void setRamLeft(String ramLeft) {
		this.ramLeft = ramLeft;
	}

	public String getCarrierName() {
		return carrierName;
	}

	public void setCarrierName(String carrierName) {
		this.carrierName = carrierName;
	}

	/**
	 * Holds the numeric API level from Build.VERSION.SDK_INT, while osVersionRelease holds the
	 * release string.
	 */
	public int getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(int osVersion) {
		this.osVersion = osVersion;
	}

	public String getOsVersionRelease() {
		return osVersionRelease;
	}

	public void setOsVersionRelease(String osVersionRelease) {
		this.osVersionRelease = osVersionRelease;
	}

	/**
	 * Uses the codes listed on the field; collectDeviceInfo reaches its final value after several
	 * overrides.
	 */
	public int getNetworkType() {
		return networkType;
	}

	public void setNetworkType(int networkType) {
		this.networkType = networkType;
	}

	/**
	 * Screen width in pixels from the default display, or 0 if the window service was unavailable.
	 */
	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	/**
	 * May be null when the secure setting has no value.
	 */
	public String getAndroidId() {
		return androidId;
	}

	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}

	@Override
	public String toString() {
		// Lists every field, including those buildEvent does not copy.
		return "DeviceInfo{" + "gameId=" + gameId + ", packageId=" + packageId
				+ ", os=" + os + ", mac='" + mac + '\'' + ", model='" + model
				+ '\'' + ", ram='" + ram + '\'' + ", ramLeft='" + ramLeft
				+ '\'' + ", carrierName='" + carrierName + '\''
				+ ", osVersion=" + osVersion + ", osVersionRelease='"
				+ osVersionRelease + '\'' + ", networkType=" + networkType
				+ ", screenWidth=" + screenWidth + ", screenHeight="
				+ screenHeight + ", androidId='" + androidId + '\'' + '}';
	}
}
