/*
 * Collects per-request timing text in a map kept in the request attribute printMap, but only while
 * the static isDebug switch is on. addHereCostTime either measures against the Date in the
 * startRequestTime attribute or records a given value. printCostTimeMap prints every entry when
 * the whole-request entry exceeds 3000 ms.
 */
package com.mibenex.base.core.utils;

import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.base.core.utils.time.TimeUtil;

import java.util.Date;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * @Description: 调试工具类
 **/
public class DebugUtil {

    /**
     * Off by default, which makes every method return -1 or do nothing.
     */
    public static  boolean isDebug=false;

    /**
     * 记录从请求开始到此处的耗时
     * @param name
     * @param request
     * @return
     */
    public static int addHereCostTime(String name,HttpServletRequest request){

        if(request==null||!isDebug){
            return -1;

        }
        Object printMapObject=request.getAttribute("printMap");

        Object startRequestTimeObject=request.getAttribute("startRequestTime");

        if(printMapObject==null||startRequestTimeObject==null){
            // Both attributes must already be on the request, or nothing is recorded.
            return -1;
        }
        Map<String, String> printMap = ( Map<String, String>)printMapObject;
        Date startRequestTime=( Date )startRequestTimeObject;

        int subTime=TimeUtil.getMillSecondDiff( DateUtil.getCurrentDate(),startRequestTime);
        // Stored as the name, a full-width colon and the milliseconds, e.g. "db：15", under key
        // name, so a repeated name overwrites the earlier entry.
        String result= name+"："+subTime;
        printMap.put(name,result);
        request.setAttribute("printMap",printMap);
        return subTime;
    }

    /**
     * 记录指定的耗时
     *
     * @param name
     * @param hereDateTimeLong
     * @param request
     * @return
     */
    public static int addHereCostTime(String name, int hereDateTimeLong, HttpServletRequest request){
        if(request==null||!isDebug){
            return -1;
        }
        Object printMapObject=request.getAttribute("printMap");
        if(printMapObject==null){
            return -1;
        }
        Map<String, String> printMap = ( Map<String, String>)printMapObject;
        String result= name+"："+hereDateTimeLong;
        printMap.put(name,result);
        request.setAttribute("printMap",printMap);
        return hereDateTimeLong;
    }

    /**
     * 请求总耗时超过3000毫秒时输出耗时记录
     * @param request
     */
    public static void printCostTimeMap(HttpServletRequest request){
        if(request==null||!isDebug){
            return;
        }
        Object printMapObject=request.getAttribute("printMap");
        if(printMapObject==null){
            return;
        }
        Map<String, String> printMap = ( Map<String, String>)printMapObject;
        // Drops the first 9 characters of the entry under 整个请求花费时间 and parses the rest; a missing
        // entry throws NullPointerException.
        int n = Integer.valueOf(printMap.get("整个请求花费时间").toString().substring(9));
        String url= printMap.get("url");
        // Entries print in the map's own iteration order.
        if( n >3000){
            JsonHelper.println("========================");
            for (String key:
                    printMap.keySet()) {
                System.out.println(printMap.get(key));
            }
        }
    }
}
