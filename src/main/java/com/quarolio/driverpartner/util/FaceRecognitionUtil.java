/*
 * Builds request parameter maps for face-recognition and face-image calls and hands each map to
 * CommonService.postData together with an operation name and a result key. Most methods pass their
 * arguments through as-is and return what postData returns. faceRecognitionPhotoByDynamic first
 * strips bracket and quote characters from list-shaped strings, then serializes the whole argument
 * set with Gson into a single "p" entry. saveFaceImageByExamByJson uses a different postData
 * overload that returns a CommonData object rather than a string.
 */
package com.quarolio.driverpartner.util;

import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.service.CommonService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;

public class FaceRecognitionUtil {

	//人脸识别
	public String faceRecognitionByMobile(String mobile, String imgs, int notuse) {
		String jsonStr_CD = "";
		HashMap<String,Object>params= new HashMap<String, Object>();		
		params.put("mobile", mobile);
		params.put("imgs", imgs);
		params.put("flag", notuse);
		// The operation name and the result key passed here always share a prefix, with "Result"
		// added to the key.
		jsonStr_CD=CommonService.postData(params,"FaceRecognitionByMobile", "FaceRecognitionByMobileResult");		
		return jsonStr_CD;
	}

	public String faceRecognitionPhotoByMobile(String mobile, String imgs, int notuse, int workid, int resourceid) {
		String jsonStr_CD = "";
		HashMap<String,Object>params= new HashMap<String, Object>();		
		params.put("mobile", mobile);
		params.put("imgs", imgs);
		// The notuse argument is sent to the service under the key "flag".
		params.put("flag", notuse);
		params.put("workid", workid);
		params.put("resourceid", resourceid);
		jsonStr_CD=CommonService.postData(params,"FaceRecognitionPhotoByMobile", "FaceRecognitionPhotoByMobileResult");
		return jsonStr_CD;
	}
	
	public String faceRecognitionPhotoByDynamic(String mobile, String imgs, String imgList, String randomList, int notuse, int workid, int resourceid) {
		String jsonStr_CD = "";
		
		HashMap<String,Object>arguments= new HashMap<String, Object>();
		// The randomList parameter is expected to be a bracketed number list: "[3,1,2]" splits
		// into "[3", "1" and "2]", which parse to 3, 1 and 2.
		String[] arr = randomList.split(",");
		int[] nums = new int[arr.length];
		if(arr.length>1){
			for(int i=0; i<=arr.length-1; i++){
				if(i==0){
					nums[0]=Integer.parseInt(arr[0].substring(1));
				}else if(i==arr.length-1){
					nums[i]=Integer.parseInt(arr[i].substring(0, arr[i].length()-1));
				}else{
					nums[i]=Integer.parseInt(arr[i]);
				}
			}
		}else{
			// A single-element list such as "[7]" loses both brackets at once and gives 7.
			nums[0]=Integer.parseInt(arr[0].substring(1,arr[0].length()-1));
		}
		
		String[] arrImgList = imgList.split(",");
		String[] newImgList = new String[arrImgList.length];
		if(arrImgList.length>1){
			for(int i=0; i<=arrImgList.length-1; i++){
				if(i==0){
					// Each element is expected to arrive as a quoted string inside brackets. For
					// ["a","b"], the first piece ["a" drops two leading characters and one
					// trailing one, and the last piece "b"] drops one leading and two trailing,
					// giving a and b.
					newImgList[0]=arrImgList[0].substring(2,arrImgList[0].length()-1);
				}else if(i==arrImgList.length-1){
					newImgList[i]=arrImgList[i].substring(1, arrImgList[i].length()-2);
				}else{
					newImgList[i]=arrImgList[i].substring(1, arrImgList[i].length()-1);
				}
			}
		}else{
			// A single element such as ["a"] loses two characters at each end and gives a.
			newImgList[0]=arrImgList[0].substring(2, arrImgList[0].length()-2);
		}
		
		// Drops exactly one character from each end of imgs, for example the surrounding quotes.
		String newimgs=imgs.substring(1,imgs.length()-1);
		
		arguments.put("mobile", mobile);
		arguments.put("imgs", newimgs);
		arguments.put("imgList", newImgList);
		arguments.put("randomList", nums);
		arguments.put("flag", notuse);
		arguments.put("workid", workid);
		arguments.put("resourceid", resourceid);
		
		Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
		
		HashMap<String,Object>arguments_wrapper= new HashMap<String, Object>();
		String jsonStr = gson.toJson(arguments);
		// The service receives the whole argument set as one JSON string under the key "p", not as
		// separate parameters.
		arguments_wrapper.put("p", jsonStr);

		jsonStr_CD=CommonService.postData(arguments_wrapper,"FaceRecognitionPhotoByDynamic", "FaceRecognitionPhotoByDynamicResult");		
		return jsonStr_CD;
	}
	
	public String saveFaceImageByExam(String pid, String imgs) {
		
		String jsonStr_CD = "";
		HashMap<String,Object>params= new HashMap<String, Object>();		
		params.put("pid", pid);
		params.put("imgs", imgs);
		jsonStr_CD=CommonService.postData(params,"SaveFaceImageByExam", "SaveFaceImageByExamResult");		
		return jsonStr_CD;
	}
	
	public CommonData saveFaceImageByExamByJson(String pid, String workid, String imgs) {

		HashMap<String,Object>params= new HashMap<String, Object>();		
		params.put("pid", pid);
		params.put("workid", workid);
		params.put("imgs", imgs);
		// The workid here is a String, unlike the int workid taken by the photo methods.
		CommonData commonData=CommonService.postData("SaveFaceImageByExamByJson",params);		
		return commonData;
	}
		
}
