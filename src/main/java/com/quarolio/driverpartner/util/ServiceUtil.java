/*
 * Static helpers that send named requests to the backend and turn the JSON text it returns into
 * model objects. Each request method fills a HashMap of named parameters and passes it, with a
 * method name string, to CommonService.postData, then returns that CommonData result unchanged.
 * Only call adds a gate and a second way of wrapping the parameters. The rntDataTo… methods take
 * returned JSON text as a String and build models from it. The Gson-based ones catch every
 * exception, print the stack trace and return an empty list or null; the fastjson/JSONProvider
 * ones and rntDataToCourseHour have no try block, so parse errors reach the caller. The class
 * keeps no state of its own and reads only ServiceConstants.UpdateRLogNum and the AppLocalConfig
 * singleton.
 */
package com.quarolio.driverpartner.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.quarolio.driverpartner.constant.ServiceConstants;
import com.quarolio.driverpartner.model.AppLocalConfig;
import com.quarolio.driverpartner.model.CertImgLink;
import com.quarolio.driverpartner.model.CityConfig;
import com.quarolio.driverpartner.model.CommonConfig;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.CostInfo;
import com.quarolio.driverpartner.model.CourseBoxInfo;
import com.quarolio.driverpartner.model.CourseInfo;
import com.quarolio.driverpartner.model.ExamInfo;
import com.quarolio.driverpartner.model.OrderInfo;
import com.quarolio.driverpartner.model.ProductInfo;
import com.quarolio.driverpartner.model.ProductOrderInfo;
import com.quarolio.driverpartner.model.QuestionInfo;
import com.quarolio.driverpartner.model.ResourceInfo;
import com.quarolio.driverpartner.model.StudyConfig;
import com.quarolio.driverpartner.model.UserInfo;
import com.quarolio.driverpartner.model.WorkInfo;
import com.quarolio.driverpartner.service.CommonService;
import com.glodon.androidorm.model.JSONProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All members are static, so callers use them without creating an instance.
 */
public class ServiceUtil {

    public static CommonData call(String methodName,
                                  HashMap<String, Object> param) {
        // Requests named exactly "UpdateRLog" are dropped while ServiceConstants.UpdateRLogNum
        // equals "1": null comes back and no post is made, so callers must handle null. methodName
        // must be non-null, because equals is called on it.
        if (methodName.equals("UpdateRLog")
                && ServiceConstants.UpdateRLogNum.equals("1")) {
            return null;
        }
        // When AppLocalConfig reports a platform build, fastjson serialises the whole map into one
        // string under the single key "param". For example, a map {a=1} is sent as param =
        // {"a":1}. Otherwise the map is passed to postData unchanged.
        if (AppLocalConfig.getInstance().isPlatform()) {
            HashMap<String, Object> tmp = new HashMap<String, Object>();
            tmp.put("param", JSON.toJSONString(param));
            return CommonService.postData(methodName, tmp);
        } else {
            return CommonService.postData(methodName, param);
        }

    }

    /**
     * 登录
     *
     * @param mobile
     * @param pwd
     * @return
     */
    public static CommonData loginByMobile(String mobile, String pwd) {
        // Goes straight to CommonService.postData rather than through call, so neither the
        // UpdateRLog gate nor the platform wrapping applies. The same holds for every other
        // request method below. The password is forwarded as given, with no hashing here.
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("mobile", mobile);
        param.put("pwd", pwd);
        return CommonService.postData("LoginByMobile", param);
    }

    /**
     * 快速登录
     *
     * @param info
     * @return
     */
    public static CommonData loginByVer(String info) {
        // info goes out as one opaque string; its format is up to the caller.
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("info", info);
        return CommonService.postData("LoginByVer", param);
    }

    /**
     * 获取时间段
     *
     * @param methodName
     * @param param
     * @return
     */
    public static CommonData UpdatePeriod(String methodName,
                                          HashMap<String, Object> param) {
        // Takes both the method name and the map from the caller, so it acts like call but without
        // the UpdateRLog gate or the platform wrapping.
        return CommonService.postData(methodName, param);
    }

    /**
     * 根据手机号码获取详细信息
     *
     * @param mobile
     * @return
     */
    public static CommonData getUserInfoByMobile(String mobile) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("mobile", mobile);
        return CommonService.postData("GetUserInfoByMobile", param);
    }

    /**
     * 获取订单数量
     *
     * @param name
     * @param isPay 是否是为付款订单
     * @return
     */
    public static CommonData getOrderPayInfo(String name, boolean isPay) {
        // isPay is boxed to a Boolean in the map rather than sent as text, and the name goes under
        // the key "username".
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("username", name);
        param.put("isPay", isPay);
        return CommonService.postData("GetListOfPayOrder", param);
    }


    /**
     * 将服务器请求回来的数据转换成UserInfo对象
     *
     * @param rntData 服务器返回的数据
     * @return UserInfo对象
     */
    public static UserInfo rntDataToUserInfo(String rntData) {
        // fastjson first parses the text into a JSONObject, then JSONProvider maps its fields onto
        // a UserInfo. With no try block, malformed text throws out of this method instead of
        // yielding null.
        JSONProvider<UserInfo> jsonProvider = new JSONProvider<UserInfo>(
                UserInfo.class);
        return jsonProvider.getObject(JSON.parseObject(rntData));
    }

    /**
     * 转换数据格式
     *
     * @param rntData
     * @return
     */
    public static List<ProductOrderInfo> rntDataToProductOrderInfo(
            String rntData) {
        // The anonymous TypeToken subclass keeps the generic element type at runtime; with a raw
        // List the elements would come back as Gson maps, not ProductOrderInfo. Any exception is
        // printed and turned into a new empty ArrayList, so callers cannot tell a parse failure
        // from an empty reply.
        Gson gs = new Gson();
        try {
            List<ProductOrderInfo> info = gs.fromJson(rntData,
                    new TypeToken<List<ProductOrderInfo>>() {}.getType());
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<ProductOrderInfo>();
        }
    }

    /**
     * 获取工种
     *
     * @return
     */
    public static CommonData getListOfWorkId() {
        // Posts an empty map, so the request carries no parameters.
        return CommonService.postData("GetListOfWorkId",
                new HashMap<String, Object>());
    }

    /**
     * 转换数据格式
     *
     * @param rntData
     * @return
     */
    public static List<WorkInfo> rntDataToWorkInfoList(String rntData) {
        // Same pattern as rntDataToProductOrderInfo: any failure yields an empty ArrayList.
        Gson gs = new Gson();
        try {
            List<WorkInfo> infoList = gs.fromJson(rntData,
                    new TypeToken<List<WorkInfo>>() {
                    }.getType());
            return infoList;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<WorkInfo>();
        }
    }

    /**
     * 获得城市的通用信息
     *
     * @param citycode
     * @return
     */
    public static CommonData getCityCommonConfig(String citycode) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        // The key is lowercase "citycode", which getTimeExit spells "cityCode", so the keys are
        // not interchangeable between methods.
        param.put("citycode", citycode);
        return CommonService.postData("GetCityCommonConfig", param);
    }

    public static CommonConfig rntDataToCityCommonConfig(String rntData) {
        // Single-object converters return null, not an empty object, when Gson throws, so callers
        // must null-check the result.
        Gson gs = new Gson();
        try {
            CommonConfig cc = gs.fromJson(rntData, CommonConfig.class);
            return cc;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 请求城市配置信息
     *
     * @param citycode
     * @return
     */
    public static CommonData getCityConfig(String citycode) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("citycode", citycode);
        return CommonService.postData("GetCityConfig", param);
    }

    public static CityConfig rntDataToCityConfig(String rntData) {
        Gson gs = new Gson();
        try {
            // Same null-on-failure rule as rntDataToCityCommonConfig.
            CityConfig cc = gs.fromJson(rntData, CityConfig.class);
            return cc;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获得城市对应的学习的配置信息
     *
     * @param citycode
     * @return
     */
    public static CommonData getCityStudyConfig(String citycode) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("citycode", citycode);
        return CommonService.postData("GetCityStudyConfig", param);
    }

    public static StudyConfig rntDataToCityStudyConfig(String rntData) {
        Gson gs = new Gson();
        try {
            // Same null-on-failure rule; a StudyConfig is built only from well-formed text.
            StudyConfig cc = gs.fromJson(rntData, StudyConfig.class);
            return cc;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获得对某个城市学习退出的配置
     *
     * @param cityCode
     * @return
     */
    public static CommonData getTimeExit(String cityCode) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        // Uses the camel-case key "cityCode", unlike the lowercase "citycode" of the other city
        // requests.
        param.put("cityCode", cityCode);
        return CommonService.postData("GetTimeExit", param);
    }

    /**
     * 获得模拟考试的题目
     *
     * @param workid
     * @param languatetypeid
     * @return
     */
    public static CommonData getAllExercises(int workid, int languatetypeid) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        // Both ints are boxed to Integer. The key keeps the spelling "languatetypeid", and
        // changing it changes what is sent.
        param.put("workid", workid);
        param.put("languatetypeid", languatetypeid);
        return CommonService.postData("GetAllExercises", param);
    }

    /**
     * 转换问题列表
     *
     * @param rntData
     * @return
     */
    public static List<QuestionInfo> rntDataToQuestionInfoList(String rntData) {
        Gson gs = new Gson();
        try {
            // On a parse error the question list comes back empty rather than null.
            List<QuestionInfo> qIList = gs.fromJson(rntData,
                    new TypeToken<List<QuestionInfo>>() {
                    }.getType());
            return qIList;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<QuestionInfo>();
        }
    }

    /**
     * 获得题目
     *
     * @param project
     * @param languatetypeid
     * @param oneortwo
     * @return
     */
    public static CommonData getAllQuestionsByOneortwo(int project,
                                                       int languatetypeid, int oneortwo) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        // All three ints are forwarded without range checks; this method does not look at what
        // project or oneortwo hold.
        param.put("project", project);
        param.put("languatetypeid", languatetypeid);
        param.put("oneortwo", oneortwo);
        return CommonService.postData("GetAllQuestionsByOneortwo", param);
    }

    /**
     * 组装数据
     *
     * @param rntData
     * @return
     */
    public static ExamInfo rntDataToExamInfo(String rntData) {
        JSONProvider<ExamInfo> jsonProvider = new JSONProvider<ExamInfo>(
                ExamInfo.class);
        // Like rntDataToUserInfo, this has no exception handling, so bad text throws to the
        // caller.
        return jsonProvider.getObject(JSON.parseObject(rntData));
    }

    /**
     * 获取手机验证码
     *
     * @param mobile
     * @return
     */
    public static CommonData getAuthCode(String mobile) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("mobile", mobile);
        return CommonService.postData("GetAuthCode", param);
    }

    /**
     * 提交用户支付信息
     *
     * @param pi
     * @return
     */
    public static CommonData savePayInfoByMobile(String pi) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        // pi is one string serialised by the caller; it is sent under "pi" without being
        // inspected.
        param.put("pi", pi);
        return CommonService.postData("SavePayInfoByMobile", param);
    }

    public static CommonData savePayInfoByMobile1(String pi) {
        // Identical to savePayInfoByMobile except that it targets the request name
        // SavePayInfoByMobile1.
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("pi", pi);
        return CommonService.postData("SavePayInfoByMobile1", param);
    }

    /**
     * 支付宝计算签名
     *
     * @param strJson
     * @return
     */
    public static CommonData GetAlipayMessage(String strJson) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        // strJson is forwarded unchanged; nothing is computed locally.
        param.put("strJson", strJson);
        return CommonService.postData("GetAlipayMessage", param);
    }

    /**
     * 获取订单号
     *
     * @return
     */
    public static CommonData getOrderNu(boolean wx) {
        return CommonService.postData("GetOrderNoForWx",
                new HashMap<String, Object>());
    }

    /**
     * 更新密码
     *
     * @param mobile
     * @param newpwd
     * @return
     */
    public static CommonData updatePwdByMobile(String mobile, String newpwd) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        // Both values are sent exactly as given; newpwd is neither checked nor hashed here.
        param.put("mobile", mobile);
        param.put("newpwd", newpwd);
        return CommonService.postData("UpdatePwdByMobile", param);
    }

    /**
     * 快速登录信息保存
     *
     * @param mobile
     * @param key
     * @param value
     * @return
     */
    public static CommonData saveFastRegByApp(String mobile, String key,
                                              String value) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        // The three arguments are joined with commas into the single "content" value. For example,
        // ("a","k","v") becomes "a,k,v". A null argument appears as the text "null", and a comma
        // inside a value adds an extra separator.
        param.put("content", String.format("%s,%s,%s", mobile, key, value));
        return CommonService.postData("SaveFastRegByApp", param);
    }

    /**
     * 更新工种
     *
     * @param content
     * @return
     */
    public static CommonData updateWorkType(String content) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("content", content);
        return CommonService.postData("UpdateWorkType", param);
    }

    /**
     * 查询学习申请是否可更改
     *
     * @param ProjectId
     * @return
     */
    public static CommonData auditStudyApply(String ProjectId) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        // The key is "ProjectId" with a capital P, and the id is a String here but an int in
        // checkExam and checkStudy.
        param.put("ProjectId", ProjectId);
        return CommonService.postData("AuditStudyApply", param);
    }

    /**
     * 查询考试申请是否可更改
     *
     * @param ProjectId
     * @return
     */
    public static CommonData auditExamApply(String ProjectId) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        // Same key and String id as auditStudyApply, differing only in the request name.
        param.put("ProjectId", ProjectId);
        return CommonService.postData("AuditExamApply", param);
    }

    /**
     * 查询考试
     *
     * @param mobile
     * @param ProjectId
     * @return
     */
    public static CommonData checkExam(String mobile, int ProjectId) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        // ProjectId is boxed from an int here, while the audit methods send it as a String.
        param.put("mobile", mobile);
        param.put("ProjectId", ProjectId);
        return CommonService.postData("CheckExam", param);
    }

    /**
     * 查询学习
     *
     * @param mobile
     * @param ProjectId
     * @return
     */
    public static CommonData checkStudy(String mobile, int ProjectId) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("mobile", mobile);
        param.put("ProjectId", ProjectId);
        return CommonService.postData("CheckStudy", param);
    }

    /**
     * 提交考试
     *
     * @param exam
     * @return
     */
    public static CommonData saveExam(String exam) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        // exam is one string prepared by the caller and sent under "exam".
        param.put("exam", exam);
        return CommonService.postData("SaveExam", param);
    }

    /**
     * 判断当前城市是否属于共生地区
     *
     * @param city
     * @return
     */
    public static CommonData isSymbiosisArea(String city) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("city", city);
        return CommonService.postData("IsSymbiosisArea", param);
    }

    /**
     * 判断是否能够进行注册获取验证码
     *
     * @param code
     * @return
     */
    public static CommonData isExistNativePlace(String code) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("code", code);
        return CommonService.postData("IsExistNativePlace", param);
    }

    /**
     * 切换当前项目
     *
     * @param projectid
     * @return
     */
    public static CommonData changeCurProject(String projectid) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        // Uses the all-lowercase key "projectid".
        param.put("projectid", projectid);
        return CommonService.postData("ChangeCurProject", param);
    }

    /**
     * 获取证书信息
     *
     * @param pid
     * @param workid
     * @return
     */
    public static CommonData getCertImgList(String pid, int workid) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        // pid is a String while workid is boxed from an int.
        param.put("pid", pid);
        param.put("workid", workid);
        return CommonService.postData("GetCertImgList", param);
    }

    /**
     * 转换证书信息
     *
     * @param rntData
     * @return
     */
    public static List<CertImgLink> rntDataToCertList(String rntData) {
        Gson gs = new Gson();
        try {
            List<CertImgLink> cert = gs.fromJson(rntData,
                    new TypeToken<List<CertImgLink>>() {
                    }.getType());
            return cert;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<CertImgLink>();
        }

    }

    /**
     * 打印证书
     *
     * @param projectid
     * @param certificatePicUrl
     * @return
     */
    public static CommonData printCert(String projectid,
                                       String certificatePicUrl) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        // Both values are sent under the keys "projectid" and "certificatePicUrl"; the request
        // name PrintCertificate differs from the method name.
        param.put("projectid", projectid);
        param.put("certificatePicUrl", certificatePicUrl);
        return CommonService.postData("PrintCertificate", param);
    }

    /**
     * 判断是否在学习
     *
     * @param citycode
     * @param projectId
     * @param oneortwo
     * @return
     */
    public static CommonData isLearning(String citycode, int projectId,
                                        int oneortwo) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("citycode", citycode);
        // The int projectId goes under the lowercase key "projectid", so the parameter name and
        // the sent key differ.
        param.put("projectid", projectId);
        param.put("oneortwo", oneortwo);
        return CommonService.postData("IsLearning", param);
    }

    /**
     * 获取结业字母
     *
     * @return
     */
    public static CommonData getTrainNum() {
        // No parameters are sent with this request.
        return CommonService.postData("GetTrainNum",
                new HashMap<String, Object>());
    }

    /**
     * 判断结业字母是否正确
     *
     * @param code
     * @return
     */
    public static CommonData isExistTrainNum(String code) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        // The code is sent as given, with no trimming or case change.
        param.put("code", code);
        return CommonService.postData("IsExistTrainNum", param);
    }

    /**
     * 获取海报
     *
     * @return
     */
    public static CommonData getPosters() {
        return CommonService.postData("GetPosters",
                new HashMap<String, Object>());
    }

    /**
     * 获取产品列表
     *
     * @param code
     * @param workid
     * @return
     */
    public static CommonData getListOfProduct(String code, int workid) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        // Sends "code" and the int "workid"; getListOfBook sends the same two keys and differs
        // only in the request name.
        param.put("code", code);
        param.put("workid", workid);
        return CommonService.postData("GetListOfProduct", param);
    }

    /**
     * 获取产品包列表
     *
     * @param code
     * @param workid
     * @return
     */
    public static CommonData getListOfBook(String code, int workid) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("code", code);
        param.put("workid", workid);
        return CommonService.postData("GetListOfBook", param);
    }

    /**
     * 解析产品列表
     *
     * @param rntData
     * @return
     */
    public static ArrayList<ProductInfo> rntDataToProductInfoList(
            String rntData) {
        // Unlike the other list converters this one declares ArrayList, so the TypeToken names
        // ArrayList for Gson to build exactly that type; failures still give an empty list.
        Gson gs = new Gson();
        try {
            ArrayList<ProductInfo> list = gs.fromJson(rntData,
                    new TypeToken<ArrayList<ProductInfo>>() {
                    }.getType());
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<ProductInfo>();
        }
    }

    /**
     * 获取价格信息
     *
     * @param city
     * @param worklist
     * @param learntypes
     * @param isboolcost
     * @return
     */
    public static CommonData getPriceInfo(String city, String worklist,
                                          String learntypes, boolean isboolcost) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        // isboolcost goes out as a Boolean. getPriceInfoByBook sends the same city, worklist and
        // learntypes keys but puts a booklist string in its place.
        param.put("city", city);
        param.put("worklist", worklist);
        param.put("learntypes", learntypes);
        param.put("isboolcost", isboolcost);
        return CommonService.postData("GetPriceInfo", param);
    }

    /**
     * 获取价格信息
     *
     * @param city
     * @param worklist
     * @param learntypes
     * @param booklist
     * @return
     */
    public static CommonData getPriceInfoByBook(String city, String worklist,
                                                String learntypes, String booklist) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("city", city);
        param.put("worklist", worklist);
        param.put("learntypes", learntypes);
        param.put("booklist", booklist);
        return CommonService.postData("GetPriceInfoByBook", param);
    }

    /**
     * 删除订单
     *
     * @param projectId
     * @param workId
     * @param userName
     * @param isUsing
     * @return
     */
    public static CommonData deleteOrder(int projectId, int workId,
                                         String userName, boolean isUsing) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        // Keys are camel-case here (projectId, workId, userName, isUsing), and the request name
        // DeleteProductOrder differs from the method name.
        param.put("projectId", projectId);
        param.put("workId", workId);
        param.put("userName", userName);
        param.put("isUsing", isUsing);
        return CommonService.postData("DeleteProductOrder", param);
    }

    /**
     * 费用信息的转换
     *
     * @param rntData
     * @return
     */
    public static CostInfo rntDataToCostInfo(String rntData) {
        Gson gs = new Gson();
        try {
            // Returns null when Gson throws, so a missing CostInfo and a bad reply look the same
            // to the caller.
            CostInfo hm = gs.fromJson(rntData, CostInfo.class);

            return hm;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 根据projectId获取是否第一次学习判断
     *
     * @param pid 学习项目id
     * @return
     */
    public static CommonData isFirstStudy(String pid) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        // pid is sent as a String under the key "pid".
        param.put("pid", pid);
        return CommonService.postData("IsFirstStudy", param);
    }

    /**
     * 将返回的JSON数组转换成int数组，数组为空时返回null
     *
     * @param rntData
     * @return int l[]
     */
    public static int[] rntDataToCourseHour(String rntData) {
        // fastjson parses the text into a JSONArray. An empty array gives null rather than a
        // zero-length int[], so callers must null-check.
        JSONArray jsonArray = JSON.parseArray(rntData);
        int[] l = null;
        if (jsonArray.size() == 0) {
            return l;
        } else {
            l = new int[jsonArray.size()];
        }
        // getIntValue turns each element into a primitive int, and a JSON null element becomes 0,
        // so "[2,null,5]" yields {2,0,5}.
        for (int i = 0; i < jsonArray.size(); i++) {
            int b = jsonArray.getIntValue(i);
            l[i] = b;
        }
        return l;

    }

    /**
     * 根据学习类型
     **/
    public static CommonData getListByCourse(int eduType, int courseBoxID) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        // Keys are all lowercase (edutype, courseboxid) though the parameters are camel-case.
        param.put("edutype", eduType);
        param.put("courseboxid", courseBoxID);
        return CommonService.postData("GetListByCourse", param);
    }

    /**
     * courseinfo转换成列表
     *
     * @param rntData
     * @return
     */
    public static List<CourseInfo> rntDataToCourseInfos(String rntData) {
        Gson gs = new Gson();
        try {

            // On a parse error the course list comes back empty rather than null.
            List<CourseInfo> courseInfos = gs.fromJson(rntData,
                    new TypeToken<List<CourseInfo>>() {}.getType());
            return courseInfos;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<CourseInfo>();
        }
    }

    /**
     * 获取课程盒子
     *
     * @param eduType
     * @param userID
     */
    public static CommonData getListByCourseBox(int eduType, String userID) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        // Sends the lowercase keys "edutype" and "userid", with eduType boxed to Integer.
        param.put("edutype", eduType);
        param.put("userid", userID);
        return CommonService.postData("GetListByCourseBox", param);
    }

    /**
     * 课程盒子转换成列表
     *
     * @param rntData
     * @return
     */
    public static List<CourseBoxInfo> rntDataToCourseBoxInfos(String rntData) {
        Gson gs = new Gson();

        try {
            // On a parse error the box list comes back empty rather than null.
            List<CourseBoxInfo> boxInfos = gs.fromJson(rntData,
                    new TypeToken<List<CourseBoxInfo>>() {}.getType());
            return boxInfos;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<CourseBoxInfo>();
        }

    }

    /**
     * resourceinfo转换成列表
     *
     * @param rntData
     * @return
     */
    public static List<ResourceInfo> rntDataToResourceInfoList(String rntData) {
        Gson gs = new Gson();
        try {
            // On a parse error the resource list comes back empty rather than null.
            List<ResourceInfo> resourceInfo = gs.fromJson(rntData,
                    new TypeToken<List<ResourceInfo>>() {}.getType());
            return resourceInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<ResourceInfo>();
        }
    }

    /**
     * 获取关联订单
     *
     * @param eduType
     * @param userID
     * @return
     */
    public static CommonData getListByOrderInfo(int eduType, String userID) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("edutype", eduType);
        param.put("userid", userID);
        return CommonService.postData("GetListByCourseBox", param);

    }

    /**
     * orderinfo转换成列表
     *
     * @param rntData
     * @return
     */
    public static List<OrderInfo> rntDataToOrderinfoList(String rntData) {
        Gson gs = new Gson();
        try {
            List<OrderInfo> orderInfo = gs.fromJson(rntData,
                    new TypeToken<List<OrderInfo>>() {}.getType());
            return orderInfo;
        } catch (Exception e) {
            e.printStackTrace();
            // Besides the stack trace, the message is printed to standard output with no trailing
            // newline.
            System.out.print(e.getMessage());
            return new ArrayList<OrderInfo>();
        }
    }

    /**
     * 检测信息是否正确
     *
     * @param mobile
     * @param key
     * @return
     */
    public static CommonData isOnline(String mobile, String key) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        // Sends the mobile and key pair as two separate parameters.
        param.put("mobile", mobile);
        param.put("key", key);
        return CommonService.postData("IsOnline", param);
    }

    /**
     * 获取base64图片
     *
     * @param projectId
     * @return
     */
    public static CommonData getBase64Image(String projectId) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        // The request name is GetBase64ByUrl, though only a projectId is sent.
        param.put("projectId", projectId);
        return CommonService.postData("GetBase64ByUrl", param);
    }

    /**
     * 查询是否已学习
     *
     * @param mobile
     * @param workid
     */
    public static CommonData GetNingXiaIsLearned(String mobile, int workid) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        // workid is boxed from an int; mobile is sent as given.
        param.put("mobile", mobile);
        param.put("workid", workid);
        return CommonService.postData("GetNingXiaIsLearned", param);

    }

    /**
     * 清除缓存
     *
     * @param projectId
     * @return
     */
    public static CommonData ClearCacheTime(int projectId) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        // projectId is boxed from an int under the camel-case key "projectId".
        param.put("projectId", projectId);
        return CommonService.postData("ClearCacheTime", param);
    }
}
