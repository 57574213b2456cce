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

	public void setName(String name) {
		this.Name = name;
	}

	public String getCertificatePicUrl() {
		return CertificatePicUrl;
	}

	public void setCertificatePicUrl(String certificatePicUrl) {
		this.CertificatePicUrl = certificatePicUrl;
	}
}
