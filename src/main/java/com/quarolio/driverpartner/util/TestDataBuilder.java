/*
 * Builds in-memory sample data: fixed lists of resources and orders, plus a mutable list of twenty
 * course boxes that can be filtered and updated by status. The resource and order lists come from
 * static methods that create new objects on every call. The course boxes live in one lazily
 * created shared instance, which getCourseBoxInfos and updateCourseBoxInfoStatus both reach
 * through getInstance. Because both work on the same CourseBoxInfo objects, a status change made
 * by updateCourseBoxInfoStatus shows up in later getCourseBoxInfos results.
 */
package com.quarolio.driverpartner.util;

import com.quarolio.driverpartner.model.CourseBoxInfo;
import com.quarolio.driverpartner.model.OrderInfo;
import com.quarolio.driverpartner.model.ResourceInfo;

import java.util.ArrayList;
import java.util.List;

public class TestDataBuilder {
    /**
     * Shared instance, created on the first getInstance call and reused afterwards by the static
     * course-box methods.
     */
    private static TestDataBuilder instance;

    public static TestDataBuilder getInstance()
    {
        if (instance == null)
        {
            instance = new TestDataBuilder();
        }
        return instance;
    }


    /**
     * Filled by initData in the constructor, so it is non-null once construction finishes; the
     * filter and update methods both walk this list.
     */
    private List<CourseBoxInfo> mCourseBoxInfos = null;
    public static List<ResourceInfo> getResourceInfoList()
    {
        // Builds five new resources each call. For i = 2, id and courseId are "2002" and index is
        // "2"; the other fields are the same for every entry.
        List<ResourceInfo> list = new ArrayList<>();
        for (int i = 0; i < 5; i++)
        {
            ResourceInfo info = new ResourceInfo();

            info.setId(Integer.toString(2000 + i));
            info.setCourseId(Integer.toString(2000 + i));
            info.setIndex(Integer.toString(i));
            info.setCourseName(String.format("一、课程名称, 完整性设备管理课程%d", i));
            info.setName(String.format("一、资源名称%d", i));

            info.setLetvvuOfUsing("7264d887e5");
            info.setLearnTypeOfUsing(2725);
            info.setTime(60);
            info.setStudyLanguageTypeId("0");
            info.setWorkId("0");
            info.setIsFinish("false");
            list.add(info);
        }
        return list;
    }

    public static List<OrderInfo> getOrderInfos()
    {
        List<OrderInfo> list = new ArrayList<>();

        // Builds five new orders each call. For i = 4: id 10004, orderNo "10004", userId 104,
        // learnHourId 1004 and level (4 % 3) + 1 = 2, so levels cycle 1, 2, 3, 1, 2.
        for (int i = 0; i < 5; i++)
        {
            OrderInfo info = new OrderInfo();
            info.setId(10000 + i);
            info.setOrderNo(String.valueOf(info.getId()));
            info.setUserId(100 + i);
            info.setPayMentTime("2016-09-07");
            info.setLearnHourId(1000 + i);
            info.setSchoolName("示例培训学院" + i);
            info.setLevel((i % 3) + 1);
            list.add(info);
        }
        return list;
    }

    public static List<CourseBoxInfo> getCourseBoxInfos(int... status)
    {
        // Any number of status codes may be passed; with none, the result is empty.
        return getInstance().doGetCourseBoxInfos(status);
    }
    public static boolean updateCourseBoxInfoStatus(int id, int status)
    {
        // Returns false when no box has the id.
        return getInstance().doUpdateCourseBoxInfoStatus(id, status);
    }

    /**
     * The constructor is public, so a directly created builder gets its own box list, unaffected
     * by updates made through the static methods.
     */
    public TestDataBuilder()
    {
        initData();
    }

    private List<CourseBoxInfo> doGetCourseBoxInfos(int... status)
    {
        // Returns the shared CourseBoxInfo objects themselves in initData order, so changing one
        // through the result changes the stored box.
        List<CourseBoxInfo> list = new ArrayList<>();
        for (int i = 0; i < this.mCourseBoxInfos.size(); i++)
        {
            CourseBoxInfo info = this.mCourseBoxInfos.get(i);
            // The break adds a box once even when its status is listed twice, so
            // getCourseBoxInfos(1, 1) still returns five boxes.
            for (int j = 0; j < status.length; j++)
            {
                if (info.getStatus() == status[j])
                {
                    list.add(info);
                    break;
                }
            }

        }
        return list;
    }
    private boolean doUpdateCourseBoxInfoStatus(int id, int status)
    {
        // Stops at the first box with the id; ids built by initData are distinct, so at most one
        // box changes.
        for (int i = 0; i < this.mCourseBoxInfos.size(); i++)
        {
            CourseBoxInfo info = this.mCourseBoxInfos.get(i);
            if (info.getId() == id)
            {
                info.setStatus(status);
                return true;
            }
        }
        return false;
    }

    private void initData()
    {
        // Rebuilds the list from scratch, so running it again would discard any status updates.
        this.mCourseBoxInfos = new ArrayList<>();
        // statuNames is indexed by status code: entry 1 labels the status 1 boxes, and so on up to
        // 4.
        String[] statuNames = new String[]
                {
                  "",
                        "选择",
                        "取消",
                        "学习中",
                        "已学完"
                };
        // Four blocks of five boxes. Ids are base + i with base 10, 20, 30 and 40, and courseCount
        // is base + i + 1 (id 12 gets 13). Status runs 1 to 4, one per block. Titles are fixed
        // here and do not follow later status updates.
        for (int i = 0; i < 5; i++)
        {
            CourseBoxInfo info = new CourseBoxInfo();
            info.setId(10+i);
            info.setTitle("完备性设备管理课程  " + statuNames[1]);
            info.setCourseCount(10+i+1);
            info.setStatus(1);
            info.setImgUrl("http://b.hiphotos.baidu.com/zhidao/pic/item/2f738bd4b31c8701602bcb59217f9e2f0608fff4.jpg");
            mCourseBoxInfos.add(info);
        }
        for (int i = 0; i < 5; i++)
        {
            CourseBoxInfo info = new CourseBoxInfo();
            info.setId(20+i);
            info.setTitle("完备性设备管理课程  " + statuNames[2]);
            info.setCourseCount(20+i+1);
            info.setStatus(2);
            info.setImgUrl("http://img2.bitautoimg.com/bitauto/2015/08/17/c118aa8d-20c7-4788-9056-5702fdf5d100.jpg");
            mCourseBoxInfos.add(info);
        }
        for (int i = 0; i < 5; i++)
        {
            CourseBoxInfo info = new CourseBoxInfo();
            info.setId(30+i);
            info.setTitle("完备性设备管理课程  " + statuNames[3]);
            info.setCourseCount(30+i+1);
            info.setImgUrl("http://g.hiphotos.baidu.com/zhidao/pic/item/71cf3bc79f3df8dcff8e2959cc11728b46102842.jpg");
            info.setStatus(3);
            mCourseBoxInfos.add(info);
        }
        for (int i = 0; i < 5; i++)
        {
            CourseBoxInfo info = new CourseBoxInfo();
            info.setId(40+i);
            info.setTitle("完备性设备管理课程  " + statuNames[4]);
            info.setCourseCount(40+i+1);
            info.setStatus(4);
            info.setImgUrl("http://bizhi.zhuoku.com/2010/02/0224/Benz/Mercedes-Benz-F800-Style-Concept-2010-12.jpg");
            mCourseBoxInfos.add(info);
        }
    }
}
