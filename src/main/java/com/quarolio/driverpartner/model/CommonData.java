package com.quarolio.driverpartner.model;

/**
 * The answer of every TransportKH call: {"Success":"true"|"false","RntData":"…","Msg":"…"}.
 * RntData is itself a JSON text or a plain value.
 */
public class CommonData {
	private String Success;
	private String RntData;
	private String Msg;

	/**
	 * Success is the text "true" or "false".
	 */
	public boolean isSuccess() {
		return Boolean.parseBoolean(Success);
	}

	public String getSuccess() {
		return Success;
	}

	public void setSuccess(String success) {
		this.Success = success;
	}

	public String getRntData() {
		return RntData;
	}

	public void setRntData(String rntData) {
		this.RntData = rntData;
	}

	public String getMsg() {
		return Msg;
	}

	public void setMsg(String msg) {
		this.Msg = msg;
	}
}
