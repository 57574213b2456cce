package com.quarolio;

import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.model.UserInfo;
import com.quarolio.driverpartner.util.ServiceUtil;

import org.robolectric.shadows.ShadowToast;

/** Signs a person in as LoginActivity (and SelectWorkActivity) leave it: user, project, configs loaded. */
public abstract class SignedInTest extends AppTest {

	protected UserInfo signIn(String mobile, int project) throws Exception {
		UserInfo u = ServiceUtil.rntDataToUserInfo(ServiceUtil.getUserInfoByMobile(mobile).getRntData());
		GlobalInfo g = GlobalInfo.getInstance();
		g.setUserInfo(u);
		g.setProjectInfoList(u.getProjectInfoList());
		g.setProjectInfo(project < 0 ? null : u.getProjectInfoList().get(project));
		g.getClientConfig(0, "", null);
		waitFor(g::configReady);
		return u;
	}

	/** The project (or person, for a null project) on the server, to read or change. */
	protected com.alibaba.fastjson.JSONObject on(String mobile, Integer project) {
		com.alibaba.fastjson.JSONObject u = server.getUser(mobile);
		return project == null ? u : u.getJSONArray("ProjectInfoList").getJSONObject(project);
	}

	protected void waitForToast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
