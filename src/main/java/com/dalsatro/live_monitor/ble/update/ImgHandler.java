package com.dalsatro.live_monitor.ble.update;

/**
 * Header fields of one firmware image, filled by UpgradeOpe.startUpgrade.
 */
public class ImgHandler {

	  private short ver;
	  private short len;
	  private byte[] uid = new byte[4];
	  private Character imgType;
	/**
	 * @return the imgType
	 */
	public Character getImgType() {
		return imgType;
	}
	/**
	 * @return the len
	 */
	public short getLen() {
		return len;
	}
	/**
	 * @return the uid
	 */
	public byte[] getUid() {
		// Returns the stored array itself; UpgradeOpe copies header bytes straight into it.
		return uid;
	}
	/**
	 * @return the ver
	 */
	public short getVer() {
		return ver;
	}
	/**
	 * @param imgType the imgType to set
	 */
	public void setImgType(Character imgType) {
		this.imgType = imgType;
	}
	/**
	 * @param len the len to set
	 */
	public void setLen(short len) {
		this.len = len;
	}
	/**
	 * @param uid the uid to set
	 */
	public void setUid(byte[] uid) {
		this.uid = uid;
	}
	/**
	 * @param ver the ver to set
	 */
	public void setVer(short ver) {
		this.ver = ver;
	}
}
