package com.quarolio.driverpartner.model;

/**
 * A certificate picture of a project (GetCertImgList).
 */
public class CertImgLink {
	private String Name;
	private String CertificatePicUrl;

	public String getName() {
		return Name;
	}

	public String getCertificatePicUrl() {
		return CertificatePicUrl;
	}
}
